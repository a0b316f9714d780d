/*
 * Builds a CategoryInfo that sets name, nameJa, altName, nameZhCn and nameZhTw to the category_all
 * string and categoryNo to the empty string.
 */
package tv.zalvatec.android.global.custom;

import android.content.Context;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.model.CategoryInfo;

public class AllCategoryInfo extends CategoryInfo {
	public AllCategoryInfo(Context context) {
		String all = context.getString(R.string.category_all);
		name = all;
		nameJa = all;
		altName = all;
		nameZhCn = all;
		nameZhTw = all;
		categoryNo = "";
	}
}
