/*
 * Sends message 2 to the player's handler when the system UI becomes fully visible while
 * controllerContainer is not visible. SYSTEM_UI_FLAG_VISIBLE is 0, so any set flag counts as a
 * non-match and is ignored.
 */
package tv.zalvatec.android.global.player;

import android.view.View;

import kr.co.nowcom.core.util.Logger;

class VodSystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
	final VodArchivePlayer player;

	VodSystemUiVisibilityListener(VodArchivePlayer vodArchivePlayer) {
		player = vodArchivePlayer;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		Logger.d("SystemUi", "onSystemUiVisibilityChange~~::" + visibility);
		if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
			if (player.controllerContainer.getVisibility() != View.VISIBLE) {
				player.handler.sendEmptyMessage(2);
			}
		}

	}
}
