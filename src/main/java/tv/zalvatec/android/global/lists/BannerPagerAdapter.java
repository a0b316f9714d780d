/*
 * Feeds a ViewPager with banner pages built from a list of ChannelInfo entries, wrapping so that
 * the banners repeat as the user keeps swiping. getCount reports a fixed large page count, and
 * instantiateItem maps each position onto the list with a modulo. Each page inflates a banner
 * image, sets its background colour, loads the picture with Glide and attaches a
 * BannerClickListener, which routes taps through the URL scheme parser. The context must be an
 * Activity, because the constructor casts it to get a layout inflater.
 */
package tv.zalvatec.android.global.lists;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.model.ChannelInfo;

/*
 * 리스트 화면 배너 슬라이드 관리
 * */
public class BannerPagerAdapter extends PagerAdapter {

	private static final String TAG = "BannerPagerAdapter";

	/**
	 * This page count is reported to the pager whatever the number of banners, and instantiateItem
	 * wraps each position back onto the list.
	 */
	public static final int PAGE_COUNT = 5000;

	Context context;
	/**
	 * Holds ChannelInfo entries, which instantiateItem reads by cast. setItems swaps the list
	 * without notifying the pager.
	 */
	private ArrayList items;
	private LayoutInflater inflater;

    private final class BannerHolder {
        private ImageView image;

        private BannerHolder(View view) {
            this.image = (ImageView) view.findViewById(R.id.image_banner);
        }
    }

	public BannerPagerAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;

		this.inflater = ((Activity) context).getLayoutInflater();
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public int getItemCount() {
		return items.size();
	}

	public void setItems(ArrayList items)
	{
		this.items = items;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
        int count = getItemCount();
        if (count > 0) {
        	// Example: with 3 banners, position 2500 gives 2500 % 3 = 1, so the second banner is
        	// shown.
        	int current = position % count;

    		view = inflater.inflate(R.layout.item_banner, null);
            final BannerHolder holder = new BannerHolder(view);

            final ChannelInfo banner = (ChannelInfo) items.get(current);
            // bgColor holds the background colour string. It must be in a form Color.parseColor
            // accepts, or it throws IllegalArgumentException. Empty or null falls back to black.
            if (!TextUtils.isEmpty(banner.bgColor)) {
	            holder.image.setBackgroundColor(Color.parseColor(banner.bgColor));
            } else {
            	holder.image.setBackgroundColor(Color.BLACK);
            }

            Glide.with(context).load(banner.imageUrl).into(holder.image);

            // 배너 클릭시에 URL 이동 동작 정의
            holder.image.setOnClickListener(new BannerClickListener(this, banner));

            ((ViewPager) container).addView(view);
        }
        // With an empty list no view is inflated or added, and null is returned for that position.
        return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager keeps no adapter state across saves.
		return null;
	}

}
