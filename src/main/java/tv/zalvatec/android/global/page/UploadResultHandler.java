package tv.zalvatec.android.global.page;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import tv.zalvatec.android.global.R;

/**
 * Codes come from ImageUploadTask: 0 profile done, 1 background done, 2 profile failed, 3
 * background failed.
 */
class UploadResultHandler extends Handler {

	//Class
	final MyPageActivity activity;

	//Constructor
	UploadResultHandler(MyPageActivity host) {
		activity = host;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// Success and failure both clear photoChanged and delete the temp photo file. Only the
			// success cases call refreshContent first.
			case 0:
				// 프로필 이미지 업로드 완료
				Toast.makeText(activity.getApplicationContext(), R.string.toast_profile_image_upload_complete, Toast.LENGTH_SHORT).show();
				activity.photoChanged = false;
				activity.refreshContent();
				activity.deletePhotoFile();

				break;
			case 1:
				// 배경 이미지 업로드 완료
				Toast.makeText(activity.getApplicationContext(), R.string.toast_background_image_upload_complete, Toast.LENGTH_SHORT).show();
				activity.photoChanged = false;
				activity.refreshContent();
				activity.deletePhotoFile();

				break;
			case 2:
				// 프로필 이미지 업로드 실패
				Toast.makeText(activity.getApplicationContext(), R.string.toast_profile_image_upload_failed, Toast.LENGTH_SHORT).show();
				activity.photoChanged = false;
				activity.deletePhotoFile();
				break;
			case 3:
				// 배경 이미지 업로드 실패
				Toast.makeText(activity.getApplicationContext(), R.string.toast_background_image_upload_failed, Toast.LENGTH_SHORT).show();
				activity.photoChanged = false;
				activity.deletePhotoFile();
				break;
			default:
				break;
		}
	}

}
