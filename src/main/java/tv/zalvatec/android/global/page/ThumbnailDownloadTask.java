/*
 * Runnable that downloads and decodes the user's thumbnail URL and sends the bitmap to handler5 as
 * message 4; URL and I/O errors are only logged.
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

class ThumbnailDownloadTask implements Runnable {

	//Member variable
	private final UserInfo2 userInfo;

	//Class
	final UserPageActivity activity;

	//Constructor
	ThumbnailDownloadTask(UserPageActivity activity, UserInfo2 info) {
		this.activity = activity;
		userInfo = info;
	}

	@Override
	public void run() {
		try {
			URL thumb_u = new URL(userInfo.thumbnailUrl);
			InputStream in = thumb_u.openStream();
			Bitmap bitmap;
			try {
				// Undecodable data yields null from decodeStream, and that null is still sent, so
				// the receiver of message 4 must accept a null bitmap.
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				// Closed in finally so the stream is released even if decoding throws.
				in.close();
			}

			Message msg = activity.handler5.obtainMessage(4, bitmap);
			activity.handler5.sendMessage(msg);
		} catch ( MalformedURLException e ) {
			Logger.error( "UserPageActivity", "thumbnail image load failed.", e );
		} catch (IOException e) {
			Logger.error( "UserPageActivity", "thumbnail image load failed.", e );
		}
	}
}
