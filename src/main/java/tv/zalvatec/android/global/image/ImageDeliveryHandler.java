/*
 * Hands each incoming message's drawable, together with the URL fixed at construction, to its
 * listener on the creating thread's looper.
 */
package tv.zalvatec.android.global.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class ImageDeliveryHandler extends Handler {

    private final AsyncImageLoader.OnImageLoadedListener callback;
    private final String url;
    final AsyncImageLoader loader;

    ImageDeliveryHandler(AsyncImageLoader loader, AsyncImageLoader.OnImageLoadedListener callback, String url) {
        this.loader = loader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void handleMessage(Message message) {
        // The message's what value is ignored; obj must hold a Drawable or null.
        callback.onImageLoaded((Drawable) message.obj, url);
    }
}
