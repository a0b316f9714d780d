/*
 * Runs on a worker thread: it reads the image at url, writes it as myprofile.png in the app's
 * private storage, then posts the bitmap to the side menu's profile icon.
 */
package tv.zalvatec.android.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import kr.co.nowcom.core.util.Logger;

/**
 * Downloads the signed-in user's picture, saves it as myprofile.png and shows it in the side menu.
 */
class ProfileImageSaver implements Runnable {

	final BaseActivity activity;
	private final String url;

	ProfileImageSaver(BaseActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		FileOutputStream fs = null;
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			final Bitmap bitmap = BitmapFactory.decodeStream(in);
			// Undecodable data leaves both the file and the icon as they were; the finally block
			// still closes the input.
			if (bitmap == null) {
				return;
			}
			// Overwrites any earlier picture of the same name.
			fs = activity.openFileOutput("myprofile.png", Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fs);

			// The view may only be touched on the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.profileIcon.setImageBitmap(bitmap);
				}
			});
		} catch (IOException e) {
			Logger.e("BaseActivity", "profile image load failed.", e);
		} finally {
			// Each stream is closed in its own try, so a failure closing one still closes the
			// other.
			try {
				if (fs != null) {
					fs.close();
				}
			} catch (IOException e) {
				Logger.e("BaseActivity", "profile image save failed.", e);
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Logger.e("BaseActivity", "profile image load failed.", e);
			}
		}
	}
}
