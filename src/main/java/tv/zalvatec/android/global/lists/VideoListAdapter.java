/*
 * Binds video rows into a list, either as section bars for itemNo -1 or as rows with a thumbnail,
 * category, view count, running time, title and broadcaster name. Every video row is inflated with
 * a fresh VideoViewHolder that is never stored in the tag, so rows are not recycled. Non-bar items
 * are read as ArchiveInfo for their play time. onClick opens either the user's own page or another
 * user's page, using an id carried in the clicked view's tag.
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

import java.util.ArrayList;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.custom.CategoryManager;
import tv.zalvatec.android.global.image.AsyncImageLoader;
import tv.zalvatec.android.global.model.ArchiveInfo;
import tv.zalvatec.android.global.model.StreamInfo;
import tv.zalvatec.android.global.page.MyPageActivity;
import tv.zalvatec.android.global.page.UserPageActivity;

public class VideoListAdapter extends BaseListAdapter implements View.OnClickListener {

    private static final String TAG = "SmallListAdapter";

    /**
     * The context must be an Activity for onClick to start pages.
     */
    public VideoListAdapter(Context context, ArrayList list, AsyncImageLoader imageLoader) {
        super(context, list, imageLoader);
        this.placeholder = this.context.getResources().getDrawable(R.drawable.thumb_small);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View returnedView = null;
        // The video-only fields are reached through the ArchiveInfo cast further down.
        StreamInfo item = getItemAt(position);
        Resources res = context.getResources();

        if (item.itemNo == -1) {
            returnedView = inflater.inflate(R.layout.list_bar, null);
            LinearLayout layout = (LinearLayout) returnedView.findViewById(R.id.list_bar_layout);
            if (item.isFeatured) {
                layout.setBackgroundColor(res.getColor(R.color.list_bar_featured));
            } else {
                layout.setBackgroundColor(res.getColor(R.color.list_bar_default));
            }

            TextView textView = (TextView)returnedView.findViewById(R.id.list_bar_title);
            // The bar title is parsed as HTML, so markup in item.title is rendered.
            textView.setText(Html.fromHtml(item.title));
        } else {
            // 항목 뷰는 재사용하지 않고 매번 새로 만든다.
            convertView = inflater.inflate(R.layout.list_item_video, null);
            // The holder is local and never set as the tag, so the next call inflates again even
            // when handed this view.
            VideoViewHolder holder = new VideoViewHolder(convertView);

            try {
                // Position 0 gets the odd selector, 1 the even one, and so on; section bars count
                // as positions. A failure is logged and binding carries on.
                if (position % 2 == 0) {
                    holder.layout.setBackgroundDrawable(res.getDrawable(R.drawable.selector_list_item_bg_odd));
                } else {
                    holder.layout.setBackgroundDrawable(res.getDrawable(R.drawable.selector_list_item_bg_even));
                }
            } catch (Throwable e) {
                kr.co.nowcom.core.util.Logger.error(TAG, e.toString(), e);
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


            // The count is joined with a localized suffix string: a count of 1234 and a suffix of
            // " views" would show "1234 views".
            holder.viewerCount.setText(item.viewerCount + context.getString(R.string.item_video_viewer_count));
            holder.viewerCount.setVisibility(View.VISIBLE);



            holder.title.setText(item.title);
            // Casts every non-bar item to ArchiveInfo; a plain StreamInfo in the list throws
            // ClassCastException here, so the list must hold ArchiveInfo items.
            holder.runningTime.setText(((ArchiveInfo) item).playTime);

            // The shared builder is cleared so that the previous row's name does not carry over.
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

            // Unlike the small list, this request keeps Glide's default caching and signature, so
            // a repeated address can be served from cache.
            Glide.with(context)
                    .load(item.thumbnail)
                    .placeholder(R.drawable.thumb_small)
                    .into(holder.thumbnail);



            // A featured row replaces the parity background set above. Any other row keeps it.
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
     * Reads the broadcasterId string from the clicked view's tag and compares it with the stored
     * user id; TextUtils.equals treats two nulls as equal. A match opens MyPageActivity, otherwise
     * UserPageActivity, with the id under EXTRA_BJ_ID, started through the context cast to
     * Activity.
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
     * Looks up the row's child views once per inflation; since rows are inflated on every bind,
     * that is once per bind.
     */
    protected final class VideoViewHolder {
        protected LinearLayout layout;
        protected ImageView thumbnail;
        protected TextView category;
        protected TextView title;
        protected TextView viewerCount;
        protected TextView runningTime;
        protected TextView username;
        protected ImageView bottomLine;

        /**
         * A missing id in list_item_video leaves its field null, and the bind that uses it fails.
         */
        protected VideoViewHolder(View v) {
            layout = (LinearLayout) v.findViewById(R.id.list_item_video_layout);
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail_image);
            category = (TextView) v.findViewById(R.id.category);
            title = (TextView) v.findViewById(R.id.title);
            viewerCount = (TextView) v.findViewById(R.id.viewer_count);
            runningTime = (TextView) v.findViewById(R.id.running_time);
            username = (TextView) v.findViewById(R.id.username);
            bottomLine = (ImageView) v.findViewById(R.id.bottom_line);
        }
    }
}
