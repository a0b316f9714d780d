/*
 * Reads the category tree from CategoryManager and stores the number of the sub-category named
 * "More" under the category preference key. An API failure is only logged, so the preference keeps
 * whatever value it had before.
 */
package tv.zalvatec.android.global.studio;

import android.text.TextUtils;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.custom.CategoryManager;
import tv.zalvatec.android.global.model.CategoryInfo;

class CategoryPrefTask implements Runnable {
    final StudioActivity activity;

    CategoryPrefTask(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            CategoryInfo catInfo = CategoryManager.getInstance().getCategoryData();
            if (catInfo != null) {
                for (CategoryInfo sub : catInfo.subCategories) {
                    // The match is exact and case-sensitive, and TextUtils.equals tolerates a null
                    // name; every match is written, so with duplicates the last one wins.
                    if (TextUtils.equals("More", sub.name)) {
                        PreferenceUtil.putString(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.pref_key_category), sub.categoryNo);
                    }
                }
                return;
            }
        } catch (ApiException e) {
            Logger.f("StudioActivity", e.getMessage());
        }
    }
}
