/*
 * Shared base for list adapters over StreamInfo items. It holds the context, item list, image
 * loader, a Handler, the category map from CategoryManager and a reusable SpannableStringBuilder
 * for subclasses, and it supplies counting and lookup over the list. getView here returns null, so
 * a usable list needs a subclass that overrides it.
 */
package tv.zalvatec.android.global.lists;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import tv.zalvatec.android.global.custom.CategoryManager;
import tv.zalvatec.android.global.image.AsyncImageLoader;
import tv.zalvatec.android.global.model.StreamInfo;

public class BaseListAdapter extends BaseAdapter {

    private static final String TAG = "BaseListAdapter";

    protected Context context                           = null;
    // List of streams shared by the adapter
    protected ArrayList items                           = null;
    protected AsyncImageLoader imageLoader              = null;
    protected Handler handler                           = null;
    protected Drawable placeholder                      = null;

    protected HashMap categoryMap							= null;

    protected SpannableStringBuilder textBuilder    = null;

    @Override
    public Object getItem(int i) {
    	return getItemAt(i);
    }

    /**
     * Constructor
     * @param context The context of the activity
     * @param items A list of streams for the adapter to populate data from
     * @param imageLoader The image loader responsible for providing images
     */
    public BaseListAdapter(Context context, ArrayList items, AsyncImageLoader imageLoader) {
        this.context = context;
        this.items = items;
        this.imageLoader = imageLoader;
        // Created in the constructor, so the Handler binds to the looper of the thread that builds
        // the adapter.
        handler = new Handler();

        categoryMap = CategoryManager.getInstance().getCategoryMap(context);

        textBuilder = new SpannableStringBuilder(); // 검색어 SpannableStringBuilder 오브젝트 생성
    }

    public void setItems(ArrayList items)
    {
    	// Only the reference is replaced. A caller must still call notifyDataSetChanged for the
    	// list to redraw, as BroadListUpdater does.
    	this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    public StreamInfo getItemAt(int i) {
        // Items are cast to StreamInfo. An index outside the list throws
        // IndexOutOfBoundsException, and a null list gives null.
        return items != null ? (StreamInfo) items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertview, ViewGroup viewgroup) {
    	return null;
    }
}
