/*
 * Dialog confirmation callback that closes the player screen by finishing the PlayerActivity it
 * holds once the notice is confirmed.
 */
package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.custom.NoticeDialogBuilder;

final class CloseListener implements NoticeDialogBuilder.NoticeListener {

	final PlayerActivity	activity;
	
	CloseListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmed() {
		activity.finish();
	}
}
