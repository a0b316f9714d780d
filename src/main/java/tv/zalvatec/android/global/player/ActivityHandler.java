/*
 * Runs on this handler's looper and turns message codes into actions on the shared
 * VODPlayerActivity, whose fields playerView, loadingDialog and loadingCancelled it reads and
 * clears. Codes with no case fall to default and are ignored.
 */
package tv.zalvatec.android.global.player;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ActivityHandler extends Handler {
    final VODPlayerActivity activity;

    ActivityHandler(VODPlayerActivity activity) {
      this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case -1:
        {
          // arg1 is a string resource id; the toast is skipped once loadingCancelled is set.
          if (!activity.loadingCancelled) {
            Toast.makeText(activity.getApplicationContext(), msg.arg1, Toast.LENGTH_SHORT).show();
          }
          // playerView is released and set to null before finish, so code that checks playerView
          // for null skips it from then on.
          if (activity.playerView != null) {
            activity.playerView.release(true);
            activity.playerView = null;
          }
          activity.finish();
          break;
        }

        case 1:
        {
          // Sent once the video is prepared or failed to prepare: the loading dialog closes.
          if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
          }
          break;
        }

        case 2:
        {
          activity.showMediaController();
          break;
        }

        case 3:
        {
          activity.hideMediaController();
          break;
        }

        case 10:
        {
          // Code 10 applies ratio 0 directly, while code 20 first asks detectAspectRatio for a
          // value.
          activity.applyAspectRatio(0);
          break;
        }

        case 20:
        {
          final int ratio = activity.detectAspectRatio();
          activity.applyAspectRatio(ratio);
          // Code 20 also closes the loading dialog, as code 1 does, once the ratio has been
          // applied.
          if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
          }
          break;
        }

        default:
          break;
      } // end switch msg.what
    } // end handleMessage
  }
