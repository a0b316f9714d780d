/*
 * Runnable that uploads a bitmap as either the profile thumbnail or the background image and
 * reports the outcome to messageHandler2. It sends 0 or 1 for profile or background success and 2
 * or 3 for their failures.
 */
package tv.zalvatec.android.global.page;

import android.graphics.Bitmap;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class ImageUploadTask implements Runnable {

	//Member variable
	private final boolean isProfile;
	private final Bitmap bitmap;

	//Class
	final MyPageActivity activity;

	//Constructor
	ImageUploadTask(MyPageActivity activity, boolean profileUpload, Bitmap result) {
		this.activity = activity;
		isProfile = profileUpload;
		bitmap = result;
	}

	@Override
	public void run() {
		try {
			if (isProfile) {
				int result = ApiManager.uploadThumbnail(activity.getApplicationContext(), bitmap);
				// Any result other than 1 counts as failure.
				if (result == 1) {
					activity.messageHandler2.sendEmptyMessage(0);
				} else {
					activity.messageHandler2.sendEmptyMessage(2);
				}
			} else {
				int result = ApiManager.uploadBackground(activity.getApplicationContext(), bitmap);
				if (result == 1) {
					activity.messageHandler2.sendEmptyMessage(1);
				} else {
					activity.messageHandler2.sendEmptyMessage(3);
				}
			}
		} catch (ApiException e) {
			// An ApiException sends none of the four messages; only showMessage runs.
			activity.showMessage(0, e.getMessage());
		}
	}
}
