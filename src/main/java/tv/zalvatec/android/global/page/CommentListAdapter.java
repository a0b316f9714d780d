/*
 * Backs a comment list with one row per ReplayInfo, kept in a private copy of the caller's list.
 * getView picks a host or guest row layout and styles the bubble by whether the comment is the
 * viewer's, the host's or another user's. It shows the delete control to the page owner or to the
 * comment's writer. The viewer id is read from preferences in the constructor, and the viewer
 * counts as owner when that id equals hostId. Thumbnails load through AsyncImageLoader, whose
 * listener posts results to this adapter's handler, and clicks go back to the hosting page
 * activity.
 */
package tv.zalvatec.android.global.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.AsyncImageLoader;
import tv.zalvatec.android.global.image.DateUtil;
import tv.zalvatec.android.global.image.DisplayUtils;
import tv.zalvatec.android.global.model.ReplayInfo;

public class CommentListAdapter extends BaseAdapter implements View.OnClickListener {

	//Log tag
	private final String logTag = "CommentListAdapter";

	//Class
	private Context context = null;
	/**
	 * Raw list of ReplayInfo; getComment casts each element, so an element of any other type fails
	 * there.
	 */
	private ArrayList comments = null;
	/**
	 * Created in the constructor, so it posts to the constructing thread's looper;
	 * ThumbnailLoadListener uses it to set loaded thumbnails on that thread.
	 */
	Handler handler = null;

	//Member variable
	private boolean isOwner = false;
	/**
	 * Rows whose userId matches this id get the host layout and bubble.
	 */
	private String hostId = null;
	/**
	 * Stays null until loadUserId finds a non-empty stored id.
	 */
	private String userId = null;
	private LayoutInflater inflater = null;
	private AsyncImageLoader imageLoader = null;
	/**
	 * Loaded once in the constructor and passed to every loadImageAsync call.
	 */
	private Drawable defaultThumbnail = null;

	/**
	 * Copies the list like setComments, so later changes to the caller's list are not seen. It
	 * must run on a thread with a Looper because of new Handler(). loadUserId runs last because it
	 * compares against hostId, which must already be set.
	 */
	public CommentListAdapter(Context context, ArrayList comments, String hostId, AsyncImageLoader imageLoader) {
		this.context = context;
		this.comments = new ArrayList(comments);
		this.hostId = hostId;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
		this.handler = new Handler();
		this.defaultThumbnail = this.context.getResources().getDrawable(R.drawable.profile_default1);

		loadUserId();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	public ReplayInfo getComment(int position) {
		return (ReplayInfo)comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a slot rather than a comment and shifts when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = this.inflater;
		final CommentViewHolder holder;
		final AsyncImageLoader imageLoader = this.imageLoader;
		final ReplayInfo info = getComment(position);

		// A recycled view is reused only if it carries a holder tag and its username text equals
		// info.nickname. Otherwise a fresh host or guest layout is inflated, chosen by comparing
		// hostId with info.userId.
		if (convertView == null) {
			if ( TextUtils.equals(hostId, info.userId) ) {
				convertView = inflater.inflate(R.layout.comment_list_item_host, null);
			} else {
				convertView = inflater.inflate(R.layout.comment_list_item_guest, null);
			}
			holder = new CommentViewHolder(convertView);
		} else {
			Object tag = convertView.getTag();
			if (tag == null) {
				if ( TextUtils.equals(hostId, info.userId) ) {
					convertView = inflater.inflate(R.layout.comment_list_item_host, null);
				} else {
					convertView = inflater.inflate(R.layout.comment_list_item_guest, null);
				}
				holder = new CommentViewHolder(convertView);
			} else {
				// The holder's username still shows the nickname of the comment last bound to this
				// row.
				String prevUserName = ((CommentViewHolder) tag).username.getText().toString();
				if ( TextUtils.equals(prevUserName, info.nickname) ) {
					holder = (CommentViewHolder) tag;
				} else {
					if ( TextUtils.equals(hostId, info.userId) ) {
						convertView = inflater.inflate(R.layout.comment_list_item_host, null);
					} else {
						convertView = inflater.inflate(R.layout.comment_list_item_guest, null);
					}
					holder = new CommentViewHolder(convertView);
				}
			}
		}

		holder.comment.setText( info.comment );
		Logger.debug(logTag,  info.comment );
		final Context context = this.context;

		// The viewer's own comments are checked first, so an owner's comment on their own page
		// gets a _me bubble, not the host one. textbox1_me and textbox2 get 6 dp left and 14 dp
		// right padding, textbox2_me and textbox1 the reverse, and top and bottom stay 2 dp.
		if ( TextUtils.equals(userId, info.userId) ) {
			// 내 글일 경우

			holder.comment.setTextColor(context.getResources().getColor(R.color.comment_mine));
			if (isOwner) {
				holder.comment.setBackgroundResource(R.drawable.textbox1_me);
				holder.comment.setPadding(DisplayUtils.dpToPx(context,6), DisplayUtils.dpToPx(context, 2), DisplayUtils.dpToPx(context, 14), DisplayUtils.dpToPx(context, 2));
			} else {
				holder.comment.setBackgroundResource(R.drawable.textbox2_me);
				holder.comment.setPadding(DisplayUtils.dpToPx(context,14), DisplayUtils.dpToPx(context, 2), DisplayUtils.dpToPx(context, 6), DisplayUtils.dpToPx(context, 2));
			}
		} else if ( TextUtils.equals(hostId, info.userId) ) {
			// 방송인의 글일 경우
			holder.comment.setBackgroundResource(R.drawable.textbox2);
			holder.comment.setPadding(DisplayUtils.dpToPx(context,6), DisplayUtils.dpToPx(context, 2), DisplayUtils.dpToPx(context, 14), DisplayUtils.dpToPx(context, 2));
		} else {
			holder.comment.setBackgroundResource(R.drawable.textbox1);
			holder.comment.setPadding(DisplayUtils.dpToPx(context,14), DisplayUtils.dpToPx(context, 2), DisplayUtils.dpToPx(context, 6), DisplayUtils.dpToPx(context, 2));
		}

		holder.username.setText( info.nickname );
		// onClick reads this tag to choose between MyPageActivity and UserPageActivity.
		holder.username.setTag(info.userId);
		holder.username.setOnClickListener(this);

		// A null or empty time shows blank text instead of a relative label.
		if ( !TextUtils.isEmpty(info.writtenTime) ) {
			holder.writtenTime.setText( formatWrittenTime(info.writtenTime) );
		} else {
			holder.writtenTime.setText("");
		}

		holder.deleteButton.setOnClickListener(this);
		// The page owner sees delete on every comment. Other users see it only on comments whose
		// userId equals their own userId.
		if (isOwner) {
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else if (  TextUtils.equals(userId, info.userId) ) {
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			holder.deleteButton.setVisibility(View.GONE);
		}
		// onClick unboxes this tag as an Integer and passes it to deleteComment.
		holder.deleteButton.setTag(info.commentNo); //set commentNo

		// The ImageView's tag holds the URL last requested for it, and a load starts only when
		// that tag is empty or differs from info.thumbnail. For example, a row last bound to URL A
		// and bound to A again skips loading; bound to B, it requests B and retags.
		String tag = (String) holder.thumbnail.getTag();
		if ( !TextUtils.isEmpty(tag) ) {
			if ( !TextUtils.equals(tag, info.thumbnail) ) {
				AsyncImageLoader.OnImageLoadedListener imageListener = new ThumbnailLoadListener(this, holder);
				Drawable drawable = imageLoader.loadImageAsync(this.context, info.thumbnail,
						imageListener, 1, defaultThumbnail );

				// Shows what loadImageAsync returns at once; ThumbnailSetTask later replaces it
				// with the loaded image.
				holder.thumbnail.setImageDrawable(drawable);
				holder.thumbnail.setTag(info.thumbnail);
			}
		} else {
			AsyncImageLoader.OnImageLoadedListener imageListener = new ThumbnailLoadListener (this, holder);
			Drawable drawable = imageLoader.loadImageAsync(this.context, info.thumbnail,
					imageListener, 1, defaultThumbnail );

			holder.thumbnail.setImageDrawable(drawable);
			holder.thumbnail.setTag(info.thumbnail);
		}

		// Stored so the next getView call on this recycled view finds the holder.
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * isOwner is only ever set to true here, so calling this again never clears it; an empty
	 * stored id leaves both userId and isOwner unchanged.
	 */
	public void loadUserId() {
		final Context context = this.context;

		String user_id = PreferenceUtil.getString(context, context.getString(R.string.pref_key_user_id));

		if ( !"".equals(user_id) ) {
			userId = user_id;
			if (TextUtils.equals(userId, hostId)) {
				isOwner = true;
			}
		}
	}

	/**
	 * Takes a copy: the page's list changes on worker threads, the adapter's only here, on the UI
	 * thread. The list view redraws after notifyDataSetChanged.
	 */
	public void setComments(ArrayList comments) {
		this.comments = new ArrayList(comments);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comment_delete_button:
				// The context must be a BasePageActivity, or the cast below throws.
				int index = (Integer) v.getTag();
				BasePageActivity basePage = (BasePageActivity) context;
				basePage.deleteComment(index);
				break;
			case R.id.username:
				String userId = (String) v.getTag();

				Intent intent = null;
				final Context context = this.context;
				// The login id is reread from preferences at click time instead of using the
				// cached userId.
				String loginUserId = PreferenceUtil.getString(context, context.getString(R.string.pref_key_user_id));

				if ( TextUtils.equals(userId, loginUserId) ) {
					intent = new Intent(context, MyPageActivity.class);
					intent.putExtra("EXTRA_BJ_ID", loginUserId);
				} else {
					intent = new Intent(context, UserPageActivity.class);
					intent.putExtra("EXTRA_BJ_ID", userId);
				}

				// The adapter's context must be an Activity, because startActivity is called on it
				// directly.
				Activity act = (Activity) context;
				act.startActivity(intent);

				break;
			default:
				break;
		}
	}

	/**
	 * Builds a label from whole minutes elapsed: more than 7 days shows yyyy.MM.dd, 1 to 7 days a
	 * day count, 1 to 23 hours an hour count, and less than an hour a minute count. Division
	 * truncates, so 90 minutes gives 1 hour, 59 minutes gives 59 minutes, and 7 days 23 hours
	 * still gives 7 days.
	 */
	private String formatWrittenTime(String createTime) {
		final String format = "yyyy.MM.dd";
		final StringBuffer value = new StringBuffer();

		long nowTime = System.currentTimeMillis();
		long writtenTime = DateUtil.toMillis(createTime);
		long diff = (nowTime - writtenTime) / (1000*60);
		int hour = (int) diff / 60;
		int day = hour / 24;

		if ( day > 7 ) {
			String strDate = DateUtil.formatDate(createTime, format);
			value.append(strDate);
		} else if ( day > 0 ) {
			value.append( context.getString(R.string.comment_left_day, day) );
		} else if ( hour > 0) {
			value.append( context.getString(R.string.comment_left_hour, hour) );
		} else {
			int intDiff = (int) diff;
			value.append( context.getString(R.string.comment_left_min, intDiff) );
		}

		return value.toString();
	}

	/**
	 * Looks up a row's child views once per inflated row. thumbnail is package-visible so that
	 * ThumbnailSetTask can set it from outside this class.
	 */
	final class CommentViewHolder {

		//View
		ImageView thumbnail;
		private TextView comment;
		private TextView writtenTime;
		private LinearLayout deleteButton;
		private TextView username;

		//Constructor
		private CommentViewHolder(View view) {
			this.thumbnail  = (ImageView) view.findViewById(R.id.thumbnail);
			this.comment     = (TextView) view.findViewById(R.id.comment);
			this.writtenTime = (TextView) view.findViewById(R.id.written_time);
			this.deleteButton = (LinearLayout) view.findViewById(R.id.comment_delete_button);
			this.username = (TextView) view.findViewById(R.id.username);
		}
	}
}
