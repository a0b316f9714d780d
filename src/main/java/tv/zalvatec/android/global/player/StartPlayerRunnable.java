/*
 * Starts the chat connection for the current broadcast from the broadcast info and stored login
 * preferences. It picks between the two chatNet entry points by whether a cookie is saved.
 */
package tv.zalvatec.android.global.player;

import android.text.TextUtils;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;

import tv.zalvatec.android.global.R;

final class StartPlayerRunnable implements Runnable {

	final PlayerActivity	activity;
	
	StartPlayerRunnable(PlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		String ip = activity.broadInfo.chatIp;
		int port = activity.broadInfo.chatPort;
		int room = activity.broadInfo.chatRoomNo;
		// Both preference lookups pass an empty default for an unset value.
		String id = PreferenceUtil.getString(activity, activity.getString(R.string.pref_key_user_id), "");
		String password = activity.broadInfo.password;
        String cookie = PreferenceUtil.getString(activity, activity.getString(R.string.pref_key_cookie), "");
        
        Logger.debug("PlayerActivity", "ip : " + ip + ", port : " + port + ", no : " + room);

        // With no cookie, Start gets only the user id; otherwise userId is recorded on the
        // activity and StartVT gets the cookie, the id as bytes and the broadcast password.
        if (TextUtils.isEmpty(cookie)) {
        	activity.chatNet.Start(ip, port, room, id);
        } else {
        	activity.userId = id;
        	activity.chatNet.StartVT(ip, port, room, cookie, id.getBytes(), password);
		}
	}

}
