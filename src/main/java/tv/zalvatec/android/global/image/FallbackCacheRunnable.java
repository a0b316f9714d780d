/*
 * Fetches one URL at full size through the shared loader and caches the bitmap if one arrives. It
 * then posts either a drawable built from it or the caller's default to the handler as message 0,
 * the same contract the sampled runnable uses.
 */
package tv.zalvatec.android.global.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import kr.co.nowcom.core.util.Logger;

/**
 * Like the sampled variant, but downloads at full size with the JPG flag always false.
 */
class FallbackCacheRunnable implements Runnable {

    private final Context context;
    private final Drawable defaultDrawable;
    private final Handler handler;
    private final String url;
    final AsyncImageLoader loader;

    FallbackCacheRunnable(AsyncImageLoader loader, String url, Context context, Drawable defaultDrawable, Handler handler) {
        this.loader = loader;
        this.url = url;
        this.context = context;
        this.defaultDrawable = defaultDrawable;
        this.handler = handler;
    }

    @Override
    public void run() {
        Logger.d("AsyncImageLoader", "Loading Image Cache!!!!!!!!");
        // Full-size download; the second argument is fixed at false for every request made through
        // this runnable.
        Bitmap bitmap = loader.downloadBitmap(url, false);
        Drawable drawable;
        if (bitmap != null) {
            loader.saveBitmap(context, bitmap, url);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } else {
            drawable = defaultDrawable;
        }
        // Only obj is read by the receiving handler; the what value of 0 is not checked.
        handler.sendMessage(handler.obtainMessage(0, drawable));
    }
}
