package tv.zalvatec.android.global.player;

import android.text.TextUtils;

import java.util.concurrent.ExecutionException;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.ActivityHelper;

final class GatewayConnectRunnable implements Runnable {
	
	final PlayerActivity	activity;
	
	GatewayConnectRunnable(PlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Connects the gateway, resolving the host first when it is a name rather than a numeric address.
	 */
	public void run() {
		String host = activity.broadInfo.gatewayIp;
		int port = activity.broadInfo.gatewayPort;


		if (activity.isHostName(host)) {
			PlayerActivity.HostResolveTask resolver = activity.new HostResolveTask();
			try {
				// get() blocks this thread until the resolver task finishes.
				// On interruption or failure the original host is kept.
				host = resolver.execute(host).get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}

		String localIP = "";
		// Without a local address no connect is attempted.
		try {
			localIP = ActivityHelper.getLocalIpAddress(activity);
		} catch (Exception e1) {
			Logger.warn("PlayerActivity", "", e1);
			return;
		}

        String cookie = PreferenceUtil.getString(activity.getApplicationContext(), activity.getString(R.string.pref_key_cookie));
        boolean result = false;
        // With no stored cookie, a zero length and null data are passed instead.
        if (TextUtils.isEmpty(cookie)) {
        	result = activity.gateway.connect(host, port, localIP, 22, 0, null);
        } else {
        	result = activity.gateway.connect(host, port, localIP, 22,
                    cookie.length(), cookie.getBytes());
        }

		if (result) {
			Logger.warn("PlayerActivity", "[connectGatewayServer] GatewayServer connected / ip : " + host + " / port : " + port);
		}
	}

}
