/*
 * Contract for a paged item list that loads pages off the UI thread, reports to a handler, and
 * pushes its items to a view on request.
 */
package tv.zalvatec.android.global.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public interface FeedSource{

	public abstract FeedType getType();
	public abstract void updateView(Activity activity);
	public abstract void load(Context context, String keyword, Handler handler);	
	public abstract ArrayList getItems();
	public abstract String getName();
	public abstract int getCount();
	public abstract void clear();
	public abstract void nextPage();
	public abstract int getPage();
	public abstract boolean hasMore();
}
