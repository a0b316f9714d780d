/*
 * Draws the side menu's category rows and keeps two kinds of selection. One is a position pair,
 * set by setSelectedPosition and applied whenever getGroupView or getChildView builds a row. The
 * other holds the row views last passed to updateSelectedLayout and marks them at once.
 * clearSelectedPosition resets both and asks the list to redraw.
 */
package tv.zalvatec.android.global;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.zalvatec.android.global.model.CategoryInfo;

/**
 * The side menu's category list: each row shows the category's name in the user's language and
 * its broadcast count. The category being shown (setSelectedPosition) and a row just tapped
 * (updateSelectedLayout) are drawn selected until clearSelectedPosition.
 */
public class SideMenuAdapter extends CategoryExpandableAdapter {

	/**
	 * -1 means nothing selected; selectedChild -1 with a valid group means the group row itself.
	 */
	private int selectedGroup = -1;
	private int selectedChild = -1;
	private LinearLayout tappedGroup = null;
	private LinearLayout tappedChild = null;

	public SideMenuAdapter(Context context, ExpandableListView expandListView, ArrayList groupData) {
		super(context, expandListView, groupData);
	}

	/**
	 * childPosition -1 selects the group itself.
	 */
	public void setSelectedPosition(int groupPosition, int childPosition) {
		selectedGroup = groupPosition;
		selectedChild = childPosition;
	}

	public void clearSelectedPosition() {
		// The tapped rows are unmarked first, since redrawing alone would not reach views kept
		// here.
		updateSelectedLayout(null, null);
		selectedGroup = -1;
		selectedChild = -1;
		// Rebuilds the visible rows so none keeps the old position's selected state.
		notifyDataSetChanged();
	}

	/**
	 * Marks the tapped group or child row at once; null leaves that kind unmarked.
	 */
	public void updateSelectedLayout(LinearLayout group, LinearLayout child) {
		// Unmarking the previous rows first keeps at most one group and one child row marked.
		if (tappedGroup != null) {
			tappedGroup.setSelected(false);
		}
		if (tappedChild != null) {
			tappedChild.setSelected(false);
		}
		tappedGroup = group;
		tappedChild = child;
		if (group != null) {
			group.setSelected(true);
		}
		if (child != null) {
			child.setSelected(true);
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.menu_item, parent, false);
		fillRow(view, getGroupItem(groupPosition));
		view.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		// setSelectedPosition(2, -1) marks group 2; setSelectedPosition(2, 0) marks only child 0
		// of group 2, not its group.
		view.findViewById(R.id.menu_item).setSelected(groupPosition == selectedGroup && selectedChild == -1);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.menu_subitem, parent, false);
		fillRow(view, getChildItem(groupPosition, childPosition));
		view.findViewById(R.id.menu_subitem).setSelected(groupPosition == selectedGroup && childPosition == selectedChild);
		return view;
	}

	private void fillRow(View view, CategoryInfo info) {
		String title = info.name;
		// Only the three listed locale codes use a localized name, and an empty one falls back to
		// info.name; with localeCode "ja" and nameJa "", the row shows info.name.
		if (Constants.LOCALE_SIMPLIFIED_CHINESE.equals(localeCode)) {
			title = info.nameZhCn;
		} else if (Constants.LOCALE_TRADITIONAL_CHINESE.equals(localeCode)) {
			title = info.nameZhTw;
		} else if (Constants.LOCALE_JAPAN.equals(localeCode)) {
			title = info.nameJa;
		}
		((TextView) view.findViewById(R.id.menu_title)).setText(TextUtils.isEmpty(title) ? info.name : title);

		TextView count = (TextView) view.findViewById(R.id.broadcast_count);
		count.setText(String.valueOf(info.broadCount));
		count.setVisibility(View.VISIBLE);
	}
}
