/*
 * Builds a CategoryInfo that sets name, nameJa, altName, nameZhCn and nameZhTw to the
 * category_featured string and categoryNo to "0", where AllCategoryInfo uses the empty string.
 */
package tv.zalvatec.android.global.custom;

import android.content.Context;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.model.CategoryInfo;

public class FeaturedCategoryInfo extends CategoryInfo {
	public FeaturedCategoryInfo(Context context) {
		String featured = context.getString(R.string.category_featured);
		name = featured;
		nameJa = featured;
		altName = featured;
		nameZhCn = featured;
		nameZhTw = featured;
		categoryNo = String.valueOf(0);
	}
}
