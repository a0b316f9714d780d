/*
 * Forwards the drawable carried in each message, with the URL captured at construction, to one
 * listener on the thread of the looper the handler was created on.
 */
package tv.zalvatec.android.global.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class ImageCallbackHandler extends Handler {
    private final AsyncImageLoader.OnImageLoadedListener callback;
    final AsyncImageLoader loader;
    private final String url;

    ImageCallbackHandler(AsyncImageLoader loader, AsyncImageLoader.OnImageLoadedListener callback, String url) {
        this.loader = loader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void handleMessage(Message message) {
        // The cast assumes every sender puts a Drawable, or null, in obj.
        this.callback.onImageLoaded((Drawable) message.obj, this.url);
    }
}
