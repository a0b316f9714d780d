/*
 * Side-menu entry view that inflates menu_item, adds it to itself and sets up its icon, title and
 * count from XML attributes. The icon is hidden when its attribute is absent or resolves to no
 * drawable. The title keeps the layout's text when no title is given. At runtime, showProgress and
 * showBroadcastCount swap the progress bar and the count, while showTransparentProgress and
 * hideProgress leave the count untouched.
 */
package tv.zalvatec.android.global.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.zalvatec.android.global.R;

public class SideMenuItem extends LinearLayout {
	private ImageView iconView = null;
	private TextView titleView = null;
	private TextView broadcastCountView = null;
	private ProgressBar progressBar = null;

	public SideMenuItem(Context context) {
		super(context);
		initView(context, null);
	}

	public SideMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		View itemView = null;

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemView = mInflater.inflate(R.layout.menu_item, null);

		iconView = (ImageView) itemView.findViewById(R.id.menu_icon);
		titleView = (TextView) itemView.findViewById(R.id.menu_title);
		broadcastCountView = (TextView) itemView.findViewById(R.id.broadcast_count);
		progressBar = (ProgressBar) itemView.findViewById(R.id.progress);

		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_menu_item));
		addView(itemView);

		// With attrs null, as from the one-argument constructor, only theme values can reach this
		// array. Without them, the icon is hidden and the title and count keep their layout
		// defaults.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SideMenuItem);
		if (typedArray.hasValue(R.styleable.SideMenuItem_menuIcon)) {
			Drawable icon = typedArray.getDrawable(R.styleable.SideMenuItem_menuIcon);
			if (icon != null) {
				iconView.setImageDrawable(icon);
			} else {
				iconView.setVisibility(View.GONE);
			}
		} else {
			iconView.setVisibility(View.GONE);
		}

		if (typedArray.hasValue(R.styleable.SideMenuItem_menuTitle)) {
			String title = typedArray.getString(R.styleable.SideMenuItem_menuTitle);
			if (title != null) {
				titleView.setText(title);
			}
		}

		// This flag only makes the broadcast count visible; the progress bar is left as it is.
		if (typedArray.hasValue(R.styleable.SideMenuItem_showCount)) {
			boolean showCount = typedArray.getBoolean(R.styleable.SideMenuItem_showCount, false);
			if (showCount) {
				broadcastCountView.setVisibility(View.VISIBLE);
			}
		}

		// Recycled once every attribute has been read; the array must not be used after this.
		typedArray.recycle();
	}

	public TextView getBroadcastCount() {
		return broadcastCountView;
	}

	/**
	 * Progress and count replace each other here and in showBroadcastCount.
	 */
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
		broadcastCountView.setVisibility(View.GONE);
	}

	public void showBroadcastCount() {
		broadcastCountView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Unlike showProgress, this leaves the count visible and also clears the bar's background to
	 * transparent.
	 */
	public void showTransparentProgress() {
		progressBar.setBackgroundColor(Color.TRANSPARENT);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}
}
