/*
 * Displays a list whose rows each hold up to three StreamInfo entries, drawn in three fixed slots
 * of one row layout. Each item of the backing list is itself an ArrayList for one row. getView
 * hides all three slots, then bindElement fills and reveals as many slots as the row has entries,
 * loading thumbnails with Glide and tagging each slot with its entry. A click on a shown slot
 * reaches FeaturedClickListener, which calls back into activity to open the tagged entry.
 */
package tv.zalvatec.android.global.featured;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.util.ArrayList;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.model.ArchiveInfo;
import tv.zalvatec.android.global.model.StreamInfo;

public class FeaturedListAdapter extends BaseAdapter
{
	/**
	 * Package-visible so that FeaturedClickListener can reach openItem through the adapter.
	 */
	FeaturedActivity activity = null;
	
	/**
	 * Each element is an ArrayList of StreamInfo for one row, so getCount counts rows, not
	 * entries.
	 */
	private ArrayList items = null;
	private LayoutInflater inflater = null;

	public FeaturedListAdapter(FeaturedActivity activity, ArrayList items)
	{
		this.activity = activity;
		this.items = items;
		// The inflater is taken once from the activity and reused for every new row.
		inflater = activity.getLayoutInflater();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount()
	{
		return items.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position)
	{
		// Returns the whole row list, not a single entry.
		return getItemList(position);
	}
	
	public ArrayList getItemList(int position)
	{
		return (ArrayList) items.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position)
	{
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		FeaturedItemHolder holder;
		View v = convertView;
		if (v == null)
		{
			v = inflater.inflate(R.layout.item_featured_list, null);
			holder = new FeaturedItemHolder(v);
			// The holder is stored in the tag so a recycled row can skip the findViewById lookups.
			v.setTag(holder);
		}
		else
		{
			holder = (FeaturedItemHolder) v.getTag();
		}
		
		// A recycled row may still show slots from a longer row. Hiding all three first means a
		// 2-entry row that reuses a 3-entry view leaves the third slot blank and unclickable.
		holder.firstElement.setShown(false);
		holder.secondElement.setShown(false);
		holder.thirdElement.setShown(false);
		
		ArrayList rowList = getItemList(position);
		// Sizes other than 1 to 3 match no case, so an empty row, or one with more than three
		// entries, leaves all three slots hidden.
		switch(rowList.size())
		{
		case 3:
			bindElement((StreamInfo) rowList.get(0), holder.firstElement);
			bindElement((StreamInfo) rowList.get(1), holder.secondElement);
			bindElement((StreamInfo) rowList.get(2), holder.thirdElement);
			break;
		case 2:
			bindElement((StreamInfo) rowList.get(0), holder.firstElement);
			bindElement((StreamInfo) rowList.get(1), holder.secondElement);
			break;
		case 1:
			bindElement((StreamInfo) rowList.get(0), holder.firstElement);
			break;
		}
		
		return v;
	}
	
	private void bindElement(StreamInfo item, FeaturedItemHolder.FeaturedElementHolder element)
	{
		// setShown(true) makes both liveIcon and playTime visible; setPlayTime below then hides
		// one of the two again.
		element.setShown(true);

		// Items whose hasPassword is not 0 get a fixed drawable instead of a loaded thumbnail.
		if (item.hasPassword == 0)
		{
			if(item instanceof ArchiveInfo)
			{
				// Archive thumbnails load with Glide's default caching.
				Glide.with(activity)
						.load(item.thumbnail)
						.into(element.thumbnail);
			}
			else
			{
				// Other entries get a signature built from the current time and skip both the disk
				// and memory caches, so each bind requests the image again instead of reusing an
				// earlier copy.
				Glide.with(activity)
						.load(item.thumbnail)
						.signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
						.placeholder(R.drawable.thumb_small)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true)
						.into(element.thumbnail);
			}
		}
		else
		{
			element.thumbnail.setImageResource(R.drawable.thumb_small_pw);
		}
		
		// Archive entries show their playTime in the playTime text. Other entries pass null,
		// which shows liveIcon. An archive with an empty playTime also shows liveIcon.
		if(item instanceof ArchiveInfo)
		{
			ArchiveInfo archiveInfo = (ArchiveInfo) item;
			element.setPlayTime(archiveInfo.playTime);
		}
		else
		{
			element.setPlayTime(null);
		}
		
		// FeaturedClickListener reads this tag on click; a new listener object is created on every
		// bind.
		element.root.setTag(item);
		element.root.setOnClickListener(new FeaturedClickListener(this));
	}
	
	/**
	 * Holds the three slot holders, found by fixed ids in item_featured_list.
	 */
	private class FeaturedItemHolder
	{
		private FeaturedElementHolder firstElement;
		private FeaturedElementHolder secondElement;
		private FeaturedElementHolder thirdElement;
		
		private FeaturedItemHolder(View v)
		{
			firstElement = new FeaturedElementHolder(v.findViewById(R.id.featured_element_1));
			secondElement = new FeaturedElementHolder(v.findViewById(R.id.featured_element_2));
			thirdElement = new FeaturedElementHolder(v.findViewById(R.id.featured_element_3));
		}
		
		private class FeaturedElementHolder
		{
			private LinearLayout root;
			private FrameLayout frame;
			private ImageView thumbnail;
			private ImageView liveIcon;
			private TextView playTime;
			
			private FeaturedElementHolder(View v)
			{
				// The slot view itself must be a LinearLayout, or this cast fails.
				root = (LinearLayout) v;
				frame = (FrameLayout) v.findViewById(R.id.featured_element_frame);
				thumbnail = (ImageView) v.findViewById(R.id.thumbnail_image);
				liveIcon = (ImageView) v.findViewById(R.id.live_image);
				playTime = (TextView) v.findViewById(R.id.video_play_time);
			}
			
			private void setPlayTime(String time)
			{
				if (TextUtils.isEmpty(time))
				{
					liveIcon.setVisibility(View.VISIBLE);
					playTime.setVisibility(View.GONE);
				}
				else
				{
					liveIcon.setVisibility(View.GONE);
					playTime.setVisibility(View.VISIBLE);
					playTime.setText(time);
				}
			}
			
			/**
			 * Hidden slots use INVISIBLE, not GONE, so they keep their space in the row and the
			 * visible slots keep their positions; they also stop being clickable.
			 */
			private void setShown(boolean shown)
			{
				if (shown)
				{
					root.setBackgroundColor(Color.BLACK);
					root.setClickable(true);
					frame.setVisibility(View.VISIBLE);
					thumbnail.setVisibility(View.VISIBLE);
					liveIcon.setVisibility(View.VISIBLE);
					playTime.setVisibility(View.VISIBLE);
				}
				else
				{
					root.setBackgroundColor(Color.TRANSPARENT);
					root.setClickable(false);
					frame.setVisibility(View.INVISIBLE);
					thumbnail.setVisibility(View.INVISIBLE);
					liveIcon.setVisibility(View.INVISIBLE);
					playTime.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}
