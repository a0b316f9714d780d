/*
 * Updates the player's chat toggle badge with a chat count; it touches a view, so it is meant to
 * run on the UI thread.
 */
package tv.zalvatec.android.global.player;

import android.text.TextUtils;

import tv.zalvatec.android.global.R;

// ----------------------------------------------------
// 채팅 카운트 보여주기
// ----------------------------------------------------
final class ChatCountRunnable implements Runnable {

	final PlayerActivity	activity;
	private final int			count;

	ChatCountRunnable(PlayerActivity activity , int count) {
		this.activity = activity;
		this.count = count;
	}

	public void run() {
		
		// Empty badge text means no count has been shown yet, so the active background is set only
		// on the first update.
		if(TextUtils.isEmpty(activity.chatToggleInfo.getText().toString())) {
			activity.chatToggleInfo.setBackgroundResource(R.drawable.bt_chatting_active);
		}
		
		// Counts above 50 collapse to "N": for example, 51 shows N while 50 shows 50.
		if(count > 50) {
			activity.chatToggleInfo.setText("N");
		} else {
			activity.chatToggleInfo.setText(String.valueOf(count));
		}
	}
	
}
