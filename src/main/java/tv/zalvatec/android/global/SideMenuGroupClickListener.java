/*
 * Handles taps on top-level side menu groups: only a group whose subcategory list is null or empty
 * opens its category directly, with a locale-specific name, the group row highlighted and child
 * position -1.
 */
package tv.zalvatec.android.global;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tv.zalvatec.android.global.model.CategoryInfo;

class SideMenuGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final BaseActivity activity;
    private final String lang;

    SideMenuGroupClickListener(BaseActivity activity, String lang) {
        this.activity = activity;
        this.lang = lang;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        CategoryInfo group = (CategoryInfo) parent.getExpandableListAdapter().getGroup(groupPosition);

        ArrayList<CategoryInfo> list = group.subCategories;
        // 서브 셀이 없는(즉 종료 메뉴) 경우만 처리
        if (list == null || (list != null && list.size() == 0)) {
            String categoryName = group.name;

            if (Constants.LOCALE_SIMPLIFIED_CHINESE.equals(lang)) {
                categoryName = group.nameZhCn;
            } else if (Constants.LOCALE_TRADITIONAL_CHINESE.equals(lang)) {
                categoryName = group.nameZhTw;
            } else if (Constants.LOCALE_JAPAN.equals(lang)) {
                categoryName = group.nameJa;
            }

            // 선택 색깔이 바뀌는 부분 이때 같이 바꾼다
            LinearLayout selectedItem = (LinearLayout) v.findViewById(R.id.menu_item);
            // Passes the group row and a null child row, the reverse of the child listener.
            activity.menuAdapter.updateSelectedLayout(selectedItem, null);

            activity.openCategoryList(group.categoryNo, categoryName, group.videoCount, groupPosition, -1);
        }

        // Returning false lets ExpandableListView run its own expand or collapse, so a group with
        // subcategories just toggles.
        return false;
    }
}
