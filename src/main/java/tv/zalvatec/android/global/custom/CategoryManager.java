/*
 * Keeps one process-wide copy of the live category tree fetched from the API and turns it into a
 * map from category number to a display label in the user's locale. getCategoryData refetches the
 * copy when it is missing or older than a minute. buildCategoryMap only reads the stored copy, so
 * it returns null until getCategoryData has succeeded at least once. Categories with children
 * produce a "parent child" label keyed by the child's number, and categories without children
 * produce their own name keyed by their own number.
 */
package tv.zalvatec.android.global.custom;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.Constants;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.CategoryInfo;
import tv.zalvatec.android.global.image.ActivityHelper;

public class CategoryManager {
	private static final String TAG = "CategoryManager";

	private static final long CACHE_TTL_MS = 1000 * 60;

	private static CategoryManager instance = null;

	private CategoryInfo categoryData = null;
	private long loadedAt = 0;

	private CategoryManager() {
	}

	public static CategoryManager getInstance() {
		if(instance == null) {
			instance = new CategoryManager();
		}

		return instance;
	}
	
	public CategoryInfo getCategoryData() throws ApiException{
		Logger.d(TAG, "loadCategoryData");
		long current = System.currentTimeMillis();
		// Example: data loaded at t=0 is reused at t=60000 ms, since the difference is not greater
		// than 60000, and is refetched at t=60001. If the API call throws, the old copy and
		// timestamp stay.
		if(categoryData == null || (current - loadedAt) > CACHE_TTL_MS) {
			Logger.d(TAG, "reload categoryData");
			categoryData = ApiManager.getLiveCategories();
			loadedAt = System.currentTimeMillis();
		} 
		return categoryData;
	}
	
	public HashMap getCategoryMap(Context context) {
		return buildCategoryMap(ActivityHelper.getLocaleCode(context));
	}

	public HashMap buildCategoryMap(String locale){
		if(categoryData != null) {
			HashMap categoryMap = new HashMap<String, String>();
			final String separator = " ";
			for (CategoryInfo parentCategory : categoryData.subCategories) {

				if (parentCategory.subCategories != null) {
					// putting subcategories
					for (CategoryInfo subCategory : parentCategory.subCategories) {
						String category = null;
						// Only these three locale constants pick localized names; any other
						// locale, including null, uses the default names.
						if (Constants.LOCALE_SIMPLIFIED_CHINESE.equals(locale))
							category = parentCategory.nameZhCn + separator + subCategory.nameZhCn;
						else if (Constants.LOCALE_TRADITIONAL_CHINESE.equals(locale))
							category = parentCategory.nameZhTw + separator + subCategory.nameZhTw;
						else if (Constants.LOCALE_JAPAN.equals(locale))
							category = parentCategory.nameJa + separator + subCategory.nameJa;
						else
							category = parentCategory.name + separator + subCategory.name;

						// Fall back to the default names when the localized ones are empty
						if(TextUtils.equals(" ", category)){
							category = parentCategory.name + separator + subCategory.name;
						}

						// A child number that appears twice keeps only the label written last.
						categoryMap.put(subCategory.categoryNo, category);// subcategory
					}
				} else {
					String category = null;
					if (Constants.LOCALE_SIMPLIFIED_CHINESE.equals(locale))
						category = parentCategory.nameZhCn;
					else if (Constants.LOCALE_TRADITIONAL_CHINESE.equals(locale))
						category = parentCategory.nameZhTw;
					else if (Constants.LOCALE_JAPAN.equals(locale))
						category = parentCategory.nameJa;
					else
						category = parentCategory.name;

					// Fall back to the default name when the localized one is empty
					if (TextUtils.isEmpty(category)) {
						category = parentCategory.name;
					}

					categoryMap.put(parentCategory.categoryNo, category);// parent category
				}
			}

			return categoryMap;
		} else {
			Logger.d(TAG, "categoryData null");
			// Null here means getCategoryData has not loaded any data yet.
			return null;
		}
	}

}
