/*
 * Binds StreamInfo rows into fixed-size thumbnail tiles half the screen wide, with section bars
 * for itemNo -1 and tiles whose text group is hidden for itemNo -2. The constructor derives the
 * tile size once, and each ThumbnailViewHolder applies it to its tile when a row is inflated.
 * Thumbnails load through the async image loader. The tile's image view is tagged with the item's
 * address, and a ThumbnailImageCallback bound to the holder posts the result through the adapter
 * handler. There, a tag check drops images meant for an earlier item.
 */
package tv.zalvatec.android.global.lists;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.AsyncImageLoader;
import tv.zalvatec.android.global.image.DisplayUtils;
import tv.zalvatec.android.global.model.StreamInfo;

public class ThumbnailListAdapter extends BaseListAdapter {

    private static final String TAG = "ThumbnailListAdapter";

    /**
     * Both start at -1 and are set in the constructor before any holder reads them.
     */
    private int columnWidth = -1;
    private float aspectRatio = -1;

    public ThumbnailListAdapter(Context context, ArrayList list, AsyncImageLoader imageLoader) {
        super(context, list, imageLoader);
        this.placeholder = this.context.getResources().getDrawable(R.drawable.thumb_big);
        // The tile's height-to-width ratio comes from the placeholder's intrinsic size: a 320 by
        // 180 placeholder gives 180/320 = 0.5625. The float casts avoid integer division, which
        // would give 0 here.
        this.aspectRatio = (float) placeholder.getIntrinsicHeight() / (float) placeholder.getIntrinsicWidth();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Half the display width in pixels: a 1080 px screen gives 540 px tiles. The context must
        // be an Activity for the window manager cast above.
        this.columnWidth = metrics.widthPixels / 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View returnedView = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources res = context.getResources();
        StreamInfo item = getItemAt(position);

        // Bars are inflated fresh and get no tag, so a recycled bar fails the holder check below
        // and a tile is inflated instead.
        if (item.itemNo == -1) {
            returnedView = inflater.inflate(R.layout.list_bar, null);
            LinearLayout layout = (LinearLayout) returnedView.findViewById(R.id.list_bar_layout);
            if (item.isFeatured) {
                layout.setBackgroundColor(res.getColor(R.color.list_bar_featured));
            } else {
                layout.setBackgroundColor(res.getColor(R.color.list_bar_default));
            }

            // An empty item.title leaves the layout's own title. The title is plain text here,
            // not HTML.
            if(!TextUtils.isEmpty(item.title)) {
                TextView titleTextView = (TextView) returnedView.findViewById(R.id.list_bar_title);
                titleTextView.setText(item.title);
            }

        } else {
            ThumbnailViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_big_frame, null);
                holder = new ThumbnailViewHolder(convertView);
            } else {
                Object store = convertView.getTag();
                if (store != null && (store instanceof ThumbnailViewHolder)) {
                    holder = (ThumbnailViewHolder) store;
                } else {
                    convertView = inflater.inflate(R.layout.item_big_frame, null);
                    holder = new ThumbnailViewHolder(convertView);
                }
            }
            convertView.setTag(holder);

            // Even positions take 4 dp of padding on the left and odd ones 4 dp on the right, with
            // 2 dp on the other sides. Section bars count as positions, so a bar changes which
            // side later tiles pad.
            if (position % 2 == 0) {
                holder.layout.setPadding(DisplayUtils.dpToPx(context, 4), DisplayUtils.dpToPx(context, 2), DisplayUtils.dpToPx(context, 2), DisplayUtils.dpToPx(context, 2));
            } else {
                holder.layout.setPadding(DisplayUtils.dpToPx(context, 2), DisplayUtils.dpToPx(context, 2), DisplayUtils.dpToPx(context, 4), DisplayUtils.dpToPx(context, 2));
            }

            // Backgrounds are set on both paths because tiles are recycled.
            if (item.isFeatured) {
                holder.layout.setBackgroundColor(res.getColor(R.color.list_featured_bg));
            } else {
                holder.layout.setBackgroundColor(res.getColor(R.color.list_background));
            }

            // itemNo -2 hides the value group, and nothing below is bound for that item.
            if (item.itemNo == -2) {
                holder.valueLayout.setVisibility(View.GONE);
            } else {
                holder.valueLayout.setVisibility(View.VISIBLE);

                // categoryMap is only read here, never loaded. A null map, a missing key or an empty
                // name falls back to item.categoryNo.
                if (categoryMap != null) {
                    String convertCategoryName = (String) categoryMap.get(item.categoryNo);
                    if (!TextUtils.isEmpty(convertCategoryName)) {
                        holder.category.setText(convertCategoryName);
                    } else {
                        holder.category.setText(item.categoryNo);
                    }
                } else {
                    holder.category.setText(item.categoryNo);
                }

                holder.title.setText(item.title);

                // A non-null return is shown at once. Otherwise the placeholder stays until the
                // callback delivers the image for the address that the tag holds.
                holder.thumbnail.setTag(item.thumbnail);
                // Each bind creates a new callback bound to this holder. If the holder is rebound
                // before the image arrives, its tag no longer matches and the late image is
                // dropped.
                Drawable cachedImage = imageLoader.loadImageAsync(context, item.thumbnail, new ThumbnailImageCallback(this, holder), 1, placeholder);
                if (cachedImage != null) {
                    holder.thumbnail.setImageDrawable(cachedImage);
                } else {
                    holder.thumbnail.setImageDrawable(placeholder);
                }
            }

            returnedView = convertView;
        }

        return returnedView;
    }


    protected final class ThumbnailViewHolder {
        protected LinearLayout layout;
        protected LinearLayout valueLayout;
        protected ImageView thumbnail;
        protected ImageView liveImage;
        protected TextView category;
        protected TextView title;

        protected ThumbnailViewHolder(View v) {
            layout = (LinearLayout) v.findViewById(R.id.thumbnail_layout);
            // Fixes the tile at columnWidth by columnWidth times aspectRatio, truncated: 540 px
            // and 0.5625 give 540 by 303. Tiles are sized only when a row is inflated, so recycled
            // tiles keep their size.
            layout.setLayoutParams(new AbsListView.LayoutParams(columnWidth, (int)(columnWidth * aspectRatio)));
            valueLayout = (LinearLayout) v.findViewById(R.id.thumbnail_value_layout);
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail_image);
            liveImage = (ImageView) v.findViewById(R.id.live_image);
            category = (TextView) v.findViewById(R.id.category);
            title = (TextView) v.findViewById(R.id.title);
        }
    }
}
