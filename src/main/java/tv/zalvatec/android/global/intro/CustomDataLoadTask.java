/*
 * Loads category data through CategoryManager on a thread started by startDataLoad; on
 * ApiException it passes id 0 and the exception message to the activity.
 */
package tv.zalvatec.android.global.intro;

import android.os.Bundle;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.custom.CategoryManager;

class CustomDataLoadTask implements Runnable {

	final IntroActivity activity;

	CustomDataLoadTask(IntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		try {
			CategoryManager.getInstance().getCategoryData();
		} catch (ApiException e) {

			// The "message" key is what onCreateDialog reads for id 0, whose confirm button
			// finishes the activity.
			Bundle bundle = new Bundle();
			bundle.putString("message", e.getMessage());
			activity.showBundleDialog(0, bundle);
		}
	}
}
