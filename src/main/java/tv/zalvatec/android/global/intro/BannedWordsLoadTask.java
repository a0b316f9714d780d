/*
 * Refreshes the live and then the chat banned-word lists through ApiManager, on a thread started
 * when the intro opens the broadcast list.
 */
package tv.zalvatec.android.global.intro;

import kr.co.nowcom.core.util.Logger;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class BannedWordsLoadTask implements Runnable {

	final IntroActivity activity;

	BannedWordsLoadTask(IntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			ApiManager.updateLiveBannedWords(activity.getApplicationContext());
			// Skipped when the live update throws; either failure is only logged.
			ApiManager.updateChatBannedWords(activity.getApplicationContext());
		} catch (ApiException e) {
			Logger.e("IntroActivity", "BannedWords load failed.", e);
		}
	}
}
