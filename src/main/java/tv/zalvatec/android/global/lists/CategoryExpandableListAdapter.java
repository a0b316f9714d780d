/*
 * Renders the two levels of a category tree with localized titles. Each child and group view picks
 * nameZhCn, nameZhTw or nameJa when the inherited localeCode equals the matching Constants value,
 * and falls back to name otherwise. Group rows that have children get " -" when expanded and " +"
 * when collapsed.
 */
package tv.zalvatec.android.global.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.nowcom.core.log.Logger;
import tv.zalvatec.android.global.CategoryExpandableAdapter;
import tv.zalvatec.android.global.Constants;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.model.CategoryInfo;

public class CategoryExpandableListAdapter extends CategoryExpandableAdapter {

	private static final String TAG = "CategoryExpandableListAdapter";

	public CategoryExpandableListAdapter(Context context,
								ExpandableListView expandListView,
								ArrayList groupData) {
		super(context, expandListView, groupData);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new row view is inflated every time the list asks for one.
		View view = layoutInflater.inflate(R.layout.category_item_child, null);
		TextView titleText = (TextView) view.findViewById(R.id.category_title);

		CategoryInfo info = getChildItem(groupPosition, childPosition);
		// The constant is on the left of equals, so a null localeCode falls through to the default
		// name without an exception.
		if (Constants.LOCALE_SIMPLIFIED_CHINESE.equals(localeCode))
		{
			titleText.setText(info.nameZhCn);
		}
		else if (Constants.LOCALE_TRADITIONAL_CHINESE.equals(localeCode))
		{
			titleText.setText(info.nameZhTw);
		}
		else if (Constants.LOCALE_JAPAN.equals(localeCode))
		{
			titleText.setText(info.nameJa);
		}
		else {
			titleText.setText(info.name);
		}

		return view;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Logger.d("CategoryExpandableListAdapter", "getGroupView");
		final View view = layoutInflater.inflate(R.layout.category_item_parent, null);
		TextView titleText = (TextView) view.findViewById(R.id.category_title);

		CategoryInfo info = getGroupItem(groupPosition);
		String title = "";
		if (Constants.LOCALE_SIMPLIFIED_CHINESE.equals(localeCode))
		{
			title = info.nameZhCn;
		}
		else if (Constants.LOCALE_TRADITIONAL_CHINESE.equals(localeCode))
		{
			title = info.nameZhTw;
		}
		else if (Constants.LOCALE_JAPAN.equals(localeCode))
		{
			title = info.nameJa;
		}
		else {
			title = info.name;
		}

		// Example: a collapsed group "Games" with two children shows "Games +", and a group with
		// no children shows just "Games".
		if (getChildrenCount(groupPosition) > 0) {
			if (isExpanded) {
				title += " -";
			}
			else {
				title += " +";
			}
		}
		titleText.setText(title);

		return view;
	}

}
