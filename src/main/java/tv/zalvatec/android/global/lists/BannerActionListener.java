package tv.zalvatec.android.global.lists;

import android.text.TextUtils;

import tv.zalvatec.android.global.custom.UrlSchemeParser;

class BannerActionListener implements UrlSchemeParser.SchemeListener {

	final BannerClickListener clickListener;

	BannerActionListener(BannerClickListener adapter)
	{
		this.clickListener = adapter;
	}

	@Override
	public void onVodRequested(String bjID, String title) {
		((BroadListActivity) clickListener.adapter.context).startVodPlayer(bjID, title);
	}

	@Override
	public void onLiveRequested(String channelId, String title) {
		int startIndex = 0;
		// An empty or null channel id starts at 0. A non-numeric id throws NumberFormatException.
		if (!TextUtils.isEmpty(channelId)) {
			startIndex = Integer.valueOf(channelId).intValue();
		}
		((BroadListActivity) clickListener.adapter.context).startBroadcastPlayer(startIndex, title, -1);
	}

}
