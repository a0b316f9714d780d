/*
 * Dispatches the messages that background tasks send to BasePageActivity.handler5, on the
 * handler's thread: 0 binds a profile, 1 updates the list with the page size in arg1, 2 updates it
 * with size zero, 3 sets the background and 4 the thumbnail bitmap; other codes are ignored.
 */
package tv.zalvatec.android.global.page;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import tv.zalvatec.android.global.model.UserInfo2;

class PageHandler extends Handler {

	final BasePageActivity activity;

	PageHandler(BasePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0: {
				activity.bindUserInfo((UserInfo2) msg.obj);
				break;
			}

			case 1: {
				activity.updateCommentList(msg.arg1);
				break;
			}

			case 2: {
				// Size zero makes CommentListUpdater turn off paging, since 0 is under its 20-item
				// threshold.
				activity.updateCommentList(0);
				break;
			}

			case 3: {
				activity.setBackgroundImage((Bitmap) msg.obj);
				break;
			}

			case 4: {
				activity.setThumbnailImage((Bitmap) msg.obj);
				break;
			}

			default:
				break;
		}
	}
}
