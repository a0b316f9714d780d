/*
 * Handles taps on subcategory rows of the side menu: a row with a category number is highlighted
 * through the activity's menu adapter and opened with openCategoryList, using the name for the
 * locale code given at construction.
 */
package tv.zalvatec.android.global;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import tv.zalvatec.android.global.model.CategoryInfo;

class SideMenuChildClickListener implements ExpandableListView.OnChildClickListener {

    final BaseActivity activity;
    private final String lang;

    SideMenuChildClickListener(BaseActivity activity, String lang) {
        this.activity = activity;
        this.lang = lang;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        CategoryInfo child = (CategoryInfo) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);

        if (child.categoryNo != null) {
            String name = child.name;

            // Simplified Chinese, traditional Chinese and Japanese use their own name fields; any
            // other locale keeps the default name.
            if (Constants.LOCALE_SIMPLIFIED_CHINESE.equals(lang)) {
                name = child.nameZhCn;
            } else if (Constants.LOCALE_TRADITIONAL_CHINESE.equals(lang)) {
                name = child.nameZhTw;
            } else if (Constants.LOCALE_JAPAN.equals(lang)) {
                name = child.nameJa;
            }

            // 선택 색깔이 바뀌는 부분 이때 같이 바꾼다
            LinearLayout selectedItem = (LinearLayout) v.findViewById(R.id.menu_subitem);
            activity.menuAdapter.updateSelectedLayout(null, selectedItem);

            activity.openCategoryList(child.categoryNo, name, child.videoCount, groupPosition, childPosition);
        }

        // Returning false reports the click as unhandled, also for rows without a category number.
        return false;
    }
}
