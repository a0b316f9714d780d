/*
 * Passes each message's obj, cast to Drawable, with the stored URL key to the listener;
 * AsyncImageLoader.loadImage makes one of these per cache miss and gives it to its load thread.
 */
package tv.zalvatec.android.global.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import tv.zalvatec.android.global.image.AsyncImageLoader.OnImageLoadedListener;

class DrawableHandler extends Handler {
	final AsyncImageLoader owner;
	private final OnImageLoadedListener listener;
	private final String imageKey;
	
	/**
	 * super() binds this handler to the creating thread's Looper, so the listener is called on
	 * that thread.
	 */
	DrawableHandler(final AsyncImageLoader asyncImageLoader, final OnImageLoadedListener listener, final String imageKey) {
		super();
		this.owner = asyncImageLoader;
		this.listener = listener;
		this.imageKey = imageKey;
	}
	
	@Override
	public void handleMessage(Message message) {
		/* 전달받은 Drawable 객체를 listener 에 넘김. */
		listener.onImageLoaded((Drawable) message.obj, imageKey);
	}
}
