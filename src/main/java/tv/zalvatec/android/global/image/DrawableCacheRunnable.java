/*
 * Fetches one URL at a reduced sample size through the shared loader and writes any bitmap it gets
 * to the loader's cache. It then sends a drawable to the handler as message 0, so the listener
 * runs on the handler's thread rather than the worker's.
 */
package tv.zalvatec.android.global.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import kr.co.nowcom.core.util.Logger;

/**
 * Downloads a bitmap sampled down by sampleSize, caches it and posts a drawable; on failure posts
 * the caller's default drawable.
 */
class DrawableCacheRunnable implements Runnable {
    final AsyncImageLoader loader;
    private final Context context;
    private final Drawable defaultDrawable;
    private final Handler handler;
    private final int sampleSize;
    private final String url;

    DrawableCacheRunnable(AsyncImageLoader loader, String url, int sampleSize, Context context, Drawable defaultDrawable, Handler handler) {
        this.loader = loader;
        this.url = url;
        this.sampleSize = sampleSize;
        this.context = context;
        this.defaultDrawable = defaultDrawable;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public void run() {
        Drawable drawable;
        Logger.d("AsyncImageLoader", "Loading Image Cache!!!!!!!!");
        // A null bitmap is treated as a failed download; nothing is cached in that case.
        Bitmap bitmap = this.loader.downloadSampledBitmap(this.url, this.sampleSize);
        if (bitmap != null) {
            // The bitmap is saved before the message is sent, so the cache write has finished
            // before the listener is called.
            this.loader.saveBitmap(this.context, bitmap, this.url);
            drawable = new BitmapDrawable(this.context.getResources(), bitmap);
        } else {
            drawable = this.defaultDrawable;
        }
        // Message what is 0 and obj carries the drawable, which the image handlers cast back to
        // Drawable. A null default drawable is posted as null.
        this.handler.sendMessage(this.handler.obtainMessage(0, drawable));
    }
}
