/*
 * Downloads one URL on its own thread through the shared loader and caches any bitmap it gets.
 * Unlike the runnables, it never posts the caller's default: on failure it decodes the bundled
 * small thumbnail, so the handler always receives a drawable built here.
 */
package tv.zalvatec.android.global.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.R;

class ImageLoadThread extends Thread {
    final AsyncImageLoader loader;
    private final Context context;
    private final Handler handler;
    private final boolean isJPG;
    private final String url;

    ImageLoadThread(AsyncImageLoader loader, String url, boolean isJPG, Context context, Handler handler) {
        this.loader = loader;
        this.url = url;
        this.isJPG = isJPG;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bitmap;
        Logger.d("AsyncImageLoader", "Loading Image Cache!!!!!!!!");
        // Second argument is the isJPG flag given to the constructor.
        Bitmap downloaded = this.loader.downloadBitmap(this.url, this.isJPG);
        if (downloaded != null) {
            this.loader.saveBitmap(this.context, downloaded, this.url);
            Logger.d("AsyncImageLoader", "writeImageCache~~~!!!");
            bitmap = downloaded;
        } else {
            // The fallback is decoded from the loader's own context rather than the one passed in,
            // through its application context.
            bitmap = BitmapFactory.decodeResource(this.loader.context.getApplicationContext().getResources(), R.drawable.thumb_small);
            Logger.d("AsyncImageLoader", "default???~~~!!!");
        }
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        // Sent as message 0 with the drawable in obj, the form the image handlers unpack.
        this.handler.sendMessage(this.handler.obtainMessage(0, drawable));
    }
}
