/*
 * Downloads the image at thumbnailUrl and decodes it into a bitmap. If decoding succeeds, it
 * stores the result as player.drawable and posts updateRunnable to the handler, which applies it
 * on the handler's thread.
 */
package tv.zalvatec.android.global.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class LoadThumbnailRunnable implements Runnable {

    private final VodArchivePlayer player;

    LoadThumbnailRunnable(VodArchivePlayer player) {
        this.player = player;
    }

    public void run() {
        try {
            URL localURL = new URL(player.thumbnailUrl);
            InputStream localInputStream = null;

            Bitmap localBitmap = null;
            try {
                // openStream blocks while the connection opens and the data is read.
                localInputStream = localURL.openStream();
                // decodeStream yields null for data it cannot decode, and a null bitmap skips the
                // update below.
                localBitmap = BitmapFactory.decodeStream(localInputStream);

            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                // The stream is closed in finally, whether decoding succeeded or threw.
                if (localInputStream != null) {
                    try {
                        localInputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
            // A failed read or an undecodable image leaves drawable unchanged and posts nothing.
            if (localBitmap != null) {
                player.drawable = new BitmapDrawable(localBitmap);
                player.handler.post(player.updateRunnable);
            }

        } catch (MalformedURLException e2) {
            // A malformed URL is only logged, and nothing is posted.
            e2.printStackTrace();
        }
    }

}
