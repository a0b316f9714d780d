/*
 * Runnable that downloads the user's thumbnail and saves it as myprofile.png in app-private
 * storage. It then sends the decoded bitmap to handler5 as message 4. A decode failure and each
 * caught exception are only logged and send no message.
 */
package tv.zalvatec.android.global.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.model.UserInfo2;

class ProfileImageSaveTask implements Runnable {

	//Member variable
	private final UserInfo2 userInfo;

	//Class
	final MyPageActivity activity;

	//Constructor
	ProfileImageSaveTask(MyPageActivity activity, UserInfo2 info) {
		this.activity = activity;
		userInfo = info;
	}

	@Override
	public void run() {
		FileOutputStream fs = null;
		try {
			URL thumb_u = new URL( userInfo.thumbnailUrl );
			InputStream is = thumb_u.openStream();
			Bitmap bitmap;
			try {
				// The input stream is closed in finally even when decoding throws.
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
			// decodeStream returns null for data it cannot decode, and returning here skips both
			// the file and the message.
			if (bitmap == null) {
				Logger.error("MyPageActivity", "thumbnail image decode failed.");
				return;
			}
			// MODE_PRIVATE replaces any existing file.
			fs = activity.openFileOutput("myprofile.png", Context.MODE_PRIVATE);
			// The quality value is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fs);

			Message msg = activity.handler5.obtainMessage(4, bitmap);
			activity.handler5.sendMessage(msg);
		} catch (MalformedURLException e) {
			Logger.error("MyPageActivity", "thumbnail image load failed.", e);
		} catch (FileNotFoundException e) {
			Logger.error("MyPageActivity", "profile image load failed.", e);
		} catch (IOException e) {
			Logger.error("MyPageActivity", "thumbnail image load failed.", e);
		} finally {
			// The output stream is closed here on every path, including the early return after a
			// failed decode.
			try {
				if (fs != null) {
					fs.close();
				}
			} catch (IOException e) {
				Logger.error("MyPageActivity", "profile image load failed.");
			}
		}
	}
}
