/*
 * Runnable, posted by ThumbnailLoadListener, that puts a loaded drawable into one row holder's
 * thumbnail view when the adapter's handler runs it.
 */
package tv.zalvatec.android.global.page;

import android.graphics.drawable.Drawable;

class ThumbnailSetTask implements Runnable {

	//Member variable
	private final CommentListAdapter.CommentViewHolder holder;
	private final Drawable drawable;

	//Class
	final ThumbnailLoadListener listener;

	//Constructor
	ThumbnailSetTask(ThumbnailLoadListener parent, CommentListAdapter.CommentViewHolder viewHolder, Drawable result) {
		// Stored only; run uses just holder and drawable.
		listener = parent;
		holder = viewHolder;
		drawable = result;
	}

	@Override
	public void run() {
		holder.thumbnail.setImageDrawable(drawable);
	}
}
