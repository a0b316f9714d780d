/*
 * Image-load callback for one comment row. It posts a ThumbnailSetTask carrying the loaded
 * drawable to the adapter's handler, so the ImageView is set on that handler's thread.
 */
package tv.zalvatec.android.global.page;

import android.graphics.drawable.Drawable;

import tv.zalvatec.android.global.image.AsyncImageLoader;

class ThumbnailLoadListener implements AsyncImageLoader.OnImageLoadedListener {

	//Class
	final CommentListAdapter adapter;
	private final CommentListAdapter.CommentViewHolder holder;

	//Constructor
	ThumbnailLoadListener(CommentListAdapter parent, CommentListAdapter.CommentViewHolder viewHolder) {
		adapter = parent;
		holder = viewHolder;
	}

	@Override
	public void onImageLoaded(Drawable result, String arg) {
		// The second argument is not used.
		adapter.handler.post(new ThumbnailSetTask(this, holder, result));
	}
}
