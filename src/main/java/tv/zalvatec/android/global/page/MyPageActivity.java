/*
 * The signed-in user's own profile page, built on BasePageActivity. It closes itself when the
 * stored cookie is empty or a request fails. Tapping the thumbnail or the background opens an
 * image menu. The pick and capture methods start outside activities whose results return in
 * onActivityResult: a capture goes on to a crop, and a crop is decoded from photoUri and uploaded
 * on a background thread. photoUri is the temporary file shared by these steps and is kept across
 * saved instance state. photoChanged, set by a crop, stops refreshContent from reloading the
 * profile.
 */
package tv.zalvatec.android.global.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.BitmapUtil;
import tv.zalvatec.android.global.model.UserInfo2;
import tv.zalvatec.android.global.setting.DescriptionActivity;

public class MyPageActivity extends BasePageActivity {

	private static final String TAG = "MyPageActivity";

	/**
	 * Codes 0 and 1 mark a camera capture and codes 2 and 3 a crop; the first of each pair is for
	 * the 1:1 thumbnail and the second for the 2:1 background.
	 */
	private static final int REQUEST_CAPTURE_ASPECT_1 = 0;
	private static final int REQUEST_CAPTURE_ASPECT_2 = 1;
	private static final int REQUEST_CROP_ASPECT_1 = 2;
	private static final int REQUEST_CROP_ASPECT_2 = 3;
	private static final int REQUEST_PICK_CAPTURE_1 = 0;
	private static final int REQUEST_PICK_CAPTURE_2 = 1;
	private static final int REQUEST_PICK_CROP_1 = 2;
	private static final int REQUEST_PICK_CROP_2 = 3;
	/**
	 * Dialog ids for the two image menus; every other id falls through to the base class.
	 */
	private static final int DIALOG_PHOTO_MENU = 100;
	private static final int DIALOG_BACKGROUND_MENU = 101;

	/**
	 * Temporary image file shared by capture, crop and decode. It is replaced by createPhotoUri
	 * and cleared by deletePhotoFile.
	 */
	private Uri photoUri = null;

	/**
	 * Set when a crop result arrives; while it is true, refreshContent skips the base reload of
	 * profile and comments.
	 */
	boolean photoChanged = false;

	Handler messageHandler2 = new UploadResultHandler(this);

	public MyPageActivity() {
	}

	@Override
	protected View createProfileView() {
		return inflater.inflate(R.layout.my_profile, null);
	}

	@Override
	protected void refreshContent() {
		// finish() does not return from this method, so the base reload still runs unless
		// photoChanged is set.
		if ("".equals(PreferenceUtil.getString(this, getString(R.string.pref_key_cookie)))) {
			finish();
		}
		if (!photoChanged) {
			super.refreshContent();
		}
	}

	@Override
	protected void bindUserInfo(UserInfo2 profile) {
		super.bindUserInfo(profile);
		if (!TextUtils.isEmpty(profile.thumbnailUrl)) {
			// The thumbnail is handled by ProfileImageSaveTask only when the profile has a
			// thumbnail URL.
			new Thread(new ProfileImageSaveTask(this, profile)).start();
		}

		// The listeners are set on each bind and lead to this class's onClick, which opens the
		// image menus or the description screen.
		backgroundImage.setOnClickListener(this);
		thumbnailImage.setOnClickListener(this);

		Button descriptionSettingButton = (Button) profileContainer.findViewById(R.id.description_setting_button);
		descriptionSettingButton.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.base_toolbar_title);
		title.setText(getString(R.string.title_my_page));

		Handler handler = new Handler();
		// The Handler binds to the current thread's looper. Because bindUserInfo runs from
		// PageHandler, the task runs on the main thread after this bind returns.
		handler.post(new MyPageRefreshTask(this));
	}

	@Override
	protected void updateSignInState() {
		super.updateSignInState();
		// Signing out while this page is open closes it.
		if ("".equals(PreferenceUtil.getString(this, getString(R.string.pref_key_cookie)))) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.host_thumbnail:
				showDialog(DIALOG_PHOTO_MENU);
				break;

			case R.id.bg_photo:
				showDialog(DIALOG_BACKGROUND_MENU);
				break;

			case R.id.description_setting_button:
				startActivity(new Intent(this, DescriptionActivity.class));
				break;

			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int dialogId, Bundle arg1) {
		Dialog dialog = null;
		switch (dialogId) {
			case DIALOG_PHOTO_MENU:
				// Both menus use the same items; only the dialog id given to ProfileMenuListener
				// marks which image the choice is for.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.alert_title_image_tool);
				builder.setItems(R.array.image_tool, new ProfileMenuListener(this, dialogId));
				builder.setNegativeButton(R.string.button_cancel, new DialogDismissListener(this, dialogId));
				dialog = builder.create();
				break;

			case DIALOG_BACKGROUND_MENU:
				builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.alert_title_image_tool);
				builder.setItems(R.array.image_tool, new ProfileMenuListener(this, dialogId));
				builder.setNegativeButton(R.string.button_cancel, new DialogDismissListener(this, dialogId));
				dialog = builder.create();
				break;

			default:
				dialog = super.onCreateDialog(dialogId, arg1);
				break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped here without reaching the base class, whatever
		// their request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CAPTURE_ASPECT_1:
					// A photo taken with the camera is sent to the crop action, which reads and
					// writes the same photoUri.
					cropImage("com.android.camera.action.CROP", true);
					break;

				case REQUEST_CAPTURE_ASPECT_2:
					cropImage("com.android.camera.action.CROP", false);
					break;

				case REQUEST_CROP_ASPECT_1:
					// The flag is set before processing, so any later refreshContent leaves the
					// new image in place rather than reloading the profile.
					photoChanged = true;
					processCroppedImage(true);
					break;

				case REQUEST_CROP_ASPECT_2:
					photoChanged = true;
					processCroppedImage(false);
					break;

				default:
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// photoUri is saved so the path is still known if the activity is rebuilt while the camera
		// or crop screen is open.
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		photoUri = savedInstanceState.getParcelable("photoUri");
	}

	@Override
	protected void onRequestError(Exception e) {
		super.onRequestError(e);
		// Any request error closes this page, after the base class has handled the error.
		finish();
	}

	public void pickThumbnailImage() {
		cropImage("android.intent.action.PICK", true);
	}

	public void pickBackgroundImage() {
		cropImage("android.intent.action.PICK", false);
	}

	public void captureImage(boolean isThumbnail) {
		// Each capture makes a new temporary file and asks the camera to write its picture there.
		Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		createPhotoUri();
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		if (isThumbnail) {
			startActivityForResult(captureIntent, REQUEST_CAPTURE_ASPECT_1);
		} else {
			startActivityForResult(captureIntent, REQUEST_CAPTURE_ASPECT_2);
		}
	}

	private void createPhotoUri() {
		// For example, a call at millisecond 1700000000000 names the file tmp_1700000000000.png in
		// the external storage root.
		String filename = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".png";
		photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename));
	}

	/**
	 * Deletes the temporary file if it exists and forgets the Uri; with no Uri set it does
	 * nothing.
	 */
	final void deletePhotoFile() {
		if (photoUri != null) {
			File file = new File(photoUri.getPath());
			if (file.exists()) {
				file.delete();
			}
			photoUri = null;
		}
	}

	private void cropImage(String action, boolean isThumbnail) {
		Intent intent = new Intent(action);
		// A pick makes a new output file and asks the gallery to crop. A crop after capture uses
		// the captured file as input, and the EXTRA_OUTPUT below makes it the output too.
		if ("android.intent.action.PICK".equals(action)) {
			createPhotoUri();
			intent.setType("image/*");
			intent.putExtra("crop", "true");
		} else {
			intent.setDataAndType(photoUri, "image/*");
		}

		int requestCode = 0;
		// The thumbnail is asked for at 1:1 and the background at 2:1; aspectY is 1 in both cases.
		if (isThumbnail) {
			intent.putExtra("aspectX", 1);
			requestCode = REQUEST_CROP_ASPECT_1;
		} else {
			intent.putExtra("aspectX", 2);
			requestCode = REQUEST_CROP_ASPECT_2;
		}
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		if ("android.intent.action.PICK".equals(action)) {
			intent.putExtra("noFaceDetection", true);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, requestCode);
	}

	private void processCroppedImage(boolean isThumbnail) {
		Bitmap croppedImage = null;
		if (isThumbnail) {
			// Bounds of 324x324 and 640x320 keep the 1:1 and 2:1 shapes asked for in cropImage.
			// RGB_565 uses two bytes per pixel and has no alpha.
			croppedImage = BitmapUtil.decodeSampledBitmap(photoUri.getPath(), 324, 324, Bitmap.Config.RGB_565);
		} else {
			croppedImage = BitmapUtil.decodeSampledBitmap(photoUri.getPath(), 640, 320, Bitmap.Config.RGB_565);
		}
		uploadImage(isThumbnail, croppedImage);
	}

	private void uploadImage(boolean isThumbnail, Bitmap source) {
		// The upload runs on its own thread with the decoded bitmap and the thumbnail flag.
		new Thread(new ImageUploadTask(this, isThumbnail, source)).start();
	}
}
