/*
 * Turns a banner link's parsed request into a player launch. It casts the click listener's adapter
 * context to BroadListActivity and starts either the VOD player or the broadcast player with the
 * ids the parser supplies.
 */
package tv.zalvatec.android.global.lists;

import android.text.TextUtils;

import tv.zalvatec.android.global.custom.UrlSchemeParser;

class BannerActionListener implements UrlSchemeParser.SchemeListener {

	final BannerClickListener clickListener;

	BannerActionListener(BannerClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	@Override
	public void onVodRequested(String videoNo, String bjId) {
		((BroadListActivity) clickListener.adapter.context).startVodPlayer(videoNo, bjId);
	}

	@Override
	public void onLiveRequested(String channelId, String bjId) {
		// An empty or null channelId leaves broadNo at 0. A non-numeric one makes Integer.valueOf
		// throw NumberFormatException before any player starts.
		int broadNo = 0;
		if (!TextUtils.isEmpty(channelId)) {
			broadNo = Integer.valueOf(channelId).intValue();
		}
		((BroadListActivity) clickListener.adapter.context).startBroadcastPlayer(broadNo, bjId, -1);
	}

}
