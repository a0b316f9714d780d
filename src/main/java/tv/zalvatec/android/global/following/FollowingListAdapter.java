/*
 * Draws each followed broadcaster in the all list with a name, live styling, an avatar, an
 * unfollow button and a push toggle. Clicks on the button and the toggle come back to this
 * adapter's onClick. onClick takes the row's broadcasterId from the view tag, records it on the
 * FollowingActivity context, and then either shows dialog 61 or starts a push update. The context
 * passed in must be a FollowingActivity for those casts to succeed.
 */
package tv.zalvatec.android.global.following;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.AsyncImageLoader;
import tv.zalvatec.android.global.lists.BaseListAdapter;
import tv.zalvatec.android.global.model.StreamInfo;

public class FollowingListAdapter extends BaseListAdapter implements View.OnClickListener
{	
	public FollowingListAdapter(Context context, ArrayList resourceList, AsyncImageLoader imageLoader)
	{
		super(context, resourceList, imageLoader);
		this.placeholder = this.context.getResources().getDrawable(R.drawable.profile_default2);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		FollowingItemHolder holder;
		View v;
		Resources resources = context.getResources();
		
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.follow_list_item, null);
			holder = new FollowingItemHolder(v);
		}
		else
		{
			// A recycled view whose tag is not a FollowingItemHolder is not reused; a fresh row is
			// inflated instead.
			Object tag = convertView.getTag();
			if (tag != null && tag instanceof FollowingItemHolder)
			{
				holder = (FollowingItemHolder) tag;
				v = convertView;
			}
			else
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.follow_list_item, null);
				holder = new FollowingItemHolder(v);
			}
		}
		// The tag is set on every path, including fresh inflations, so later recycling finds the
		// holder.
		v.setTag(holder);
		
		StreamInfo item = getItemAt(position);
		
		// textBuilder is shared across calls and cleared first, so the previous row's name does
		// not remain in it.
		SpannableStringBuilder builder = textBuilder;
		builder.clear();

		// A non-empty nickname is shown as the name in one color. Otherwise broadcasterId is
		// shown in another color.
		if(!TextUtils.isEmpty(item.nickname))
		{
			SpannableString nickSpan = new SpannableString(item.nickname);
			nickSpan.setSpan(new ForegroundColorSpan(resources.getColor(R.color.player_bj_nickname)), 0, nickSpan.length(), 0);
			builder.append(nickSpan);
		}
		else
		{
			SpannableString idSpan = new SpannableString(item.broadcasterId);
			idSpan.setSpan(new ForegroundColorSpan(resources.getColor(R.color.player_bj_id)), 0, idSpan.length(), 0);
			builder.append(idSpan);
		}
		
		holder.nameText.setText(builder);
		
		// Both branches set the background, text color and live icon, so a recycled row does not
		// keep the other state.
		if (!item.isLive)
		{
			holder.background.setBackgroundColor(Color.WHITE);
			holder.nameText.setTextColor(resources.getColor(R.color.following_name_offline));
			holder.liveImage.setVisibility(View.GONE);
		}
		else
		{
			holder.background.setBackgroundColor(resources.getColor(R.color.following_item_background));
			holder.nameText.setTextColor(resources.getColor(R.color.following_name_live));
			holder.liveImage.setVisibility(View.VISIBLE);
		}
		
		// Items whose hasPassword is not 0 get a fixed drawable instead of the avatar.
		if (item.hasPassword == 0)
		{
			Glide.with(context)
					.load(item.thumbnail)
					.placeholder(R.drawable.profile_default2)
					.into(holder.userImage);
		}
		else
		{
			holder.userImage.setImageResource(R.drawable.thumb_small_pw);
		}
		
		// The broadcasterId is stored as the tag on both controls so that onClick knows which row
		// was pressed.
		holder.unfollowButton.setOnClickListener(this);
		holder.unfollowButton.setTag(item.broadcasterId);
		// isPushEnabled is rewritten by updatePushState after a push request succeeds or fails,
		// and the next bind shows that value.
		holder.pushToggle.setChecked(item.isPushEnabled);
		holder.pushToggle.setTag(item.broadcasterId);
		holder.pushToggle.setOnClickListener(this);
		
		return v;
	}

	public void onClick(View v)
	{
		if(v.getId() == R.id.button_unfollow)
		{
			// Only the id is recorded here; the unfollow request waits until dialog 61 is
			// confirmed.
			FollowingActivity parent = ((FollowingActivity) context);
			parent.selectedBjId = (String) v.getTag();
			parent.showDialog(61);
		}
		else if(v.getId() == R.id.togglebutton_push)
		{
			ToggleButton button = (ToggleButton) v;
			FollowingActivity parent = ((FollowingActivity) context);
			// isChecked already holds the new state after the click, so pushEnabled receives the
			// requested value.
			parent.selectedBjId = (String) v.getTag();
			parent.pushEnabled = button.isChecked();
			parent.requestPushUpdate();
		}
	}
	
	/**
	 * Caches the six child views of one follow_list_item row.
	 */
	final protected class FollowingItemHolder
	{
		protected LinearLayout background;
		protected ImageView userImage;
		protected ImageView liveImage;
		protected TextView nameText;
		protected TextView unfollowButton;
		protected ToggleButton pushToggle;
		
		protected FollowingItemHolder(View v)
		{
			this.background = (LinearLayout) v.findViewById(R.id.following_item_background);
			this.userImage = (ImageView) v.findViewById(R.id.following_user_image);
			this.liveImage = (ImageView) v.findViewById(R.id.following_live_image);
			this.nameText = (TextView) v.findViewById(R.id.following_username);
			this.unfollowButton = (TextView) v.findViewById(R.id.button_unfollow);
			this.pushToggle = (ToggleButton) v.findViewById(R.id.togglebutton_push);
		}
	}
}
