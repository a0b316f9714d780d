/*
 * Downloads the profile's background image URL on a background thread, decodes it and posts it as
 * message 3 to the activity's handler5, so setBackgroundImage runs on the main thread. Failures
 * are only logged and post no message, so the background view stays unchanged.
 */
package tv.zalvatec.android.global.page;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.model.UserInfo2;

class ThumbnailLoader implements Runnable {

	private static final String TAG = "BasePageActivity";

	final BasePageActivity activity;
	private final UserInfo2 profile;

	ThumbnailLoader(BasePageActivity activity, UserInfo2 profile) {
		this.activity = activity;
		this.profile = profile;
	}

	@Override
	public void run() {
		try {
			URL url = new URL(profile.backgroundUrl);
			InputStream in = url.openStream();
			Bitmap backgroundImage;
			try {
				// decodeStream returns null for data it cannot decode, and that null is still
				// posted and set as the image.
				backgroundImage = BitmapFactory.decodeStream(in);
			} finally {
				// The stream is closed even if decoding throws.
				in.close();
			}

			// The bitmap goes in msg.obj; PageHandler casts it back to Bitmap for code 3.
			Message msg = activity.handler5.obtainMessage(3, backgroundImage);
			activity.handler5.sendMessage(msg);
		} catch (MalformedURLException e) {
			Logger.error(TAG, "background image load failed.", e);
		} catch (IOException e) {
			Logger.error(TAG, "background image load failed.", e);
		}
	}
}
