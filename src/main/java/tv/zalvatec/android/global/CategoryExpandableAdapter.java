/*
 * Adapts a list of CategoryInfo groups, each with an optional subCategories list, to an
 * ExpandableListView, leaving the row views to subclasses. Every lookup goes through getGroupItem,
 * so the group list must be set before the view asks for rows. Ids are plain positions.
 */
package tv.zalvatec.android.global;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import tv.zalvatec.android.global.image.ActivityHelper;
import tv.zalvatec.android.global.model.CategoryInfo;

/**
 * Expandable list of categories: each group is a CategoryInfo and its children are the group's
 * sub-categories. Subclasses build the rows; localeCode is the locale code that picks the names.
 */
public abstract class CategoryExpandableAdapter extends BaseExpandableListAdapter {

	protected final LayoutInflater layoutInflater;
	protected final String localeCode;
	protected ArrayList<CategoryInfo> groupData;

	public CategoryExpandableAdapter(Context context, ExpandableListView expandListView, ArrayList groupData) {
		layoutInflater = LayoutInflater.from(context);
		// The locale is read once here, so a later locale change reaches the rows only through a
		// new adapter.
		localeCode = ActivityHelper.getLocaleCode(context);
		this.groupData = groupData;
	}

	/**
	 * Only swaps the list; the view redraws once the caller notifies the adapter.
	 */
	public void setItems(ArrayList items) {
		groupData = items;
	}

	public CategoryInfo getGroupItem(int groupPosition) {
		return groupData.get(groupPosition);
	}

	public CategoryInfo getChildItem(int groupPosition, int childPosition) {
		// Throws if subCategories is null, but getChildrenCount reports 0 then, so the view never
		// asks for such a child.
		return getGroupItem(groupPosition).subCategories.get(childPosition);
	}

	@Override
	public int getGroupCount() {
		// A null list counts as no groups rather than throwing.
		return groupData == null ? 0 : groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<CategoryInfo> children = getGroupItem(groupPosition).subCategories;
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupItem(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, so they change when the list changes; hasStableIds says so.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
