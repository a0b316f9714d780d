/*
 * Binds StreamInfo rows into a list as either section bars or compact stream rows with a
 * thumbnail, category, viewer count, title and broadcaster name. getView inflates a fresh bar for
 * itemNo -1. Otherwise it reuses a row through the SmallViewHolder kept in the view tag, then
 * resets the per-item properties because rows are recycled. The detail button carries the row's
 * broadcasterId as its tag, and onClick reads it back to open either the user's own page or
 * another user's page. The category map and the text builder come from the base adapter and are
 * shared by every bind.
 */
package tv.zalvatec.android.global.lists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.util.ArrayList;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.custom.CategoryManager;
import tv.zalvatec.android.global.image.AsyncImageLoader;
import tv.zalvatec.android.global.model.StreamInfo;
import tv.zalvatec.android.global.page.MyPageActivity;
import tv.zalvatec.android.global.page.UserPageActivity;

public class SmallListAdapter extends BaseListAdapter implements View.OnClickListener {

    private static final String TAG = "SmallListAdapter";

    /**
     * The context is used later for the inflater, resources, preferences and an Activity cast in
     * onClick, so it must be an Activity for clicks to work.
     */
    public SmallListAdapter(Context context, ArrayList list, AsyncImageLoader imageLoader) {
        super(context, list, imageLoader);
        this.placeholder = this.context.getResources().getDrawable(R.drawable.thumb_small);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Stays null until one of the two branches assigns it; both do, so a view is always
        // returned.
        View returnedView = null;
        StreamInfo item = getItemAt(position);
        Resources res = context.getResources();

        // itemNo -1 marks a section bar. A new bar is inflated every time and convertView is
        // ignored. Bars carry no tag, so a recycled bar fails the holder check below and is
        // replaced.
        if (item.itemNo == -1) {
            returnedView = inflater.inflate(R.layout.list_bar, null);
            LinearLayout layout = (LinearLayout) returnedView.findViewById(R.id.list_bar_layout);
            if (item.isFeatured) {
                layout.setBackgroundColor(res.getColor(R.color.list_bar_featured));
            } else {
                layout.setBackgroundColor(res.getColor(R.color.list_bar_default));
            }

            TextView textView = (TextView) returnedView.findViewById(R.id.list_bar_title);
            // The bar title is parsed as HTML, so markup in item.title is rendered rather than
            // shown as text.
            textView.setText(Html.fromHtml(item.title));
        } else {
            SmallViewHolder holder = null;
            // A null convertView means the list has no row to recycle, so a new row and holder are
            // built.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_small, null);
                holder = new SmallViewHolder(convertView);
            } else {
                Object store = convertView.getTag();
                if (store != null && (store instanceof SmallViewHolder)) {
                    holder = (SmallViewHolder) store;
                } else {
                    convertView = inflater.inflate(R.layout.list_item_small, null);
                    holder = new SmallViewHolder(convertView);
                }
            }

            // The holder is stored back on every path so that a later call with this view as
            // convertView finds it and skips the findViewById lookups.
            convertView.setTag(holder);

            try {
                // Position parity alternates the row backgrounds: position 0 gets the odd
                // selector, 1 the even one, 2 the odd one again. Section bars take positions too,
                // so a bar between rows shifts the pattern. The catch logs any failure and binding
                // continues with the old background.
                if (position % 2 == 0) {
                    holder.layout.setBackgroundDrawable(res.getDrawable(R.drawable.selector_list_item_bg_odd));
                } else {
                    holder.layout.setBackgroundDrawable(res.getDrawable(R.drawable.selector_list_item_bg_even));
                }
            } catch (Throwable e) {
                Logger.error(TAG, e.toString(), e);
            }

            // A deviceType above zero shows the mobile icon, and zero or below hides it. Both
            // branches set visibility because holders are recycled.
            if (item.deviceType > 0) {
                holder.mobileIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mobileIcon.setVisibility(View.GONE);
            }

            // The category map is fetched once and kept in categoryMap. On a null map, a missing key
            // or an empty name, the raw item.categoryNo is shown.
            if (categoryMap == null) categoryMap = CategoryManager.getInstance().getCategoryMap(context);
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

            // Prefixing an empty string turns viewerCount into a String before it is set.
            // Visibility is set on each bind because the row may be a recycled one.
            holder.viewerCount.setText("" + item.viewerCount);
            holder.viewerCount.setVisibility(View.VISIBLE);
            holder.title.setText(item.title);

            // textBuilder is one builder shared by all binds; clearing it first keeps the previous
            // row's name out of this one.
            SpannableStringBuilder sb = textBuilder;
            sb.clear();

            // A non-empty item.nickname is shown in the nickname color. Otherwise
            // item.broadcasterId is shown in the id color.
            if (!TextUtils.isEmpty(item.nickname)) {
                SpannableString name = new SpannableString(item.nickname);
                name.setSpan(new ForegroundColorSpan(res.getColor(R.color.player_bj_nickname)), 0, name.length(), 0);
                sb.append(name);
            } else {
                SpannableString id = new SpannableString(item.broadcasterId);
                id.setSpan(new ForegroundColorSpan(res.getColor(R.color.player_bj_id)), 0, id.length(), 0);
                sb.append(id);
            }
            holder.username.setText(sb);

            // hasPassword 0 loads item.thumbnail with a new time-based signature and no memory
            // or disk cache, so every bind fetches again. Other values never request
            // item.thumbnail and show thumb_small_pw.
            if(item.hasPassword == 0){
                Glide.with(context)
                        .load(item.thumbnail)
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                        .placeholder(R.drawable.thumb_small)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true).into(holder.thumbnail);
            }else{
                Glide.with(context)
                        .load("")
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                        .placeholder(R.drawable.thumb_small_pw)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true).into(holder.thumbnail);
            }


            // The tag is the broadcasterId string that onClick casts back; the adapter itself is
            // the listener, so one listener serves every row.
            holder.detailButton.setTag(item.broadcasterId);
            holder.detailButton.setOnClickListener(this);

            // A featured row replaces the parity background set above. Text colors and the bottom
            // line are reset on both paths because holders are recycled.
            if (item.isFeatured) {
                holder.layout.setBackgroundColor(res.getColor(R.color.list_featured_bg));
                holder.bottomLine.setBackgroundResource(R.drawable.line_list_black);
                holder.category.setTextColor(res.getColor(R.color.list_featured_category));
                holder.title.setTextColor(Color.WHITE);
            } else {
                holder.bottomLine.setBackgroundResource(R.drawable.line_list);
                holder.category.setTextColor(res.getColor(R.color.item_list_info_small));
                holder.title.setTextColor(res.getColor(R.color.item_list_title));
            }

            returnedView = convertView;
        }

        return returnedView;
    }

    /**
     * Opens the profile of the broadcaster whose id the clicked view carries as its tag. The id is
     * compared with the user id stored in preferences; TextUtils.equals treats two nulls as equal
     * and a null against a string as different. A match opens MyPageActivity, anything else opens
     * UserPageActivity, both with the id in EXTRA_BJ_ID. The context is cast to Activity to start
     * it.
     */
    @Override
    public void onClick(View view) {
        String id = (String) view.getTag();
        String myId = PreferenceUtil.getString(context, context.getString(R.string.pref_key_user_id));

        Intent intent = null;
        if (TextUtils.equals(myId, id)) {
            intent = new Intent(context, MyPageActivity.class);
            intent.putExtra("EXTRA_BJ_ID", myId);
        } else {
            intent = new Intent(context, UserPageActivity.class);
            intent.putExtra("EXTRA_BJ_ID", id);
        }
        ((Activity)context).startActivity(intent);
    }


    /**
     * Holds the row's child views, looked up once when the row is inflated and then reused through
     * the view tag on every later bind.
     */
    protected final class SmallViewHolder {
        protected LinearLayout layout;
        protected ImageView thumbnail;
        protected ImageView liveImage;
        protected ImageView mobileIcon;
        protected TextView category;
        protected TextView viewerCount;
        protected TextView title;
        protected TextView username;
        protected ImageView detailButton;
        protected ImageView bottomLine;

        /**
         * Every id must exist in list_item_small; a missing one leaves that field null, and the
         * first bind that uses it fails.
         */
        protected SmallViewHolder(View v) {
            layout = (LinearLayout) v.findViewById(R.id.list_item_small_layout);
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail_image);
            liveImage = (ImageView) v.findViewById(R.id.live_image);
            mobileIcon = (ImageView) v.findViewById(R.id.mobile);
            category = (TextView) v.findViewById(R.id.category);
            viewerCount = (TextView) v.findViewById(R.id.viewer_count);
            title = (TextView) v.findViewById(R.id.title);
            username = (TextView) v.findViewById(R.id.username);
            detailButton = (ImageView) v.findViewById(R.id.detail_button);
            bottomLine = (ImageView) v.findViewById(R.id.bottom_line);
        }
    }
}
