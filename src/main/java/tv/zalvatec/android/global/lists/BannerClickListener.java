package tv.zalvatec.android.global.lists;

import android.view.View;

import tv.zalvatec.android.global.custom.UrlSchemeParser;
import tv.zalvatec.android.global.model.ChannelInfo;

class BannerClickListener implements View.OnClickListener {

	final BannerPagerAdapter adapter;
	private final ChannelInfo banner;

	BannerClickListener(BannerPagerAdapter adapter, ChannelInfo banner)
	{
		this.adapter = adapter;
		this.banner = banner;
	}

	/**
	 * Each click builds a new parser, which treats the banner's linkUrl field as the URI to act on.
	 */
	@Override
	public void onClick(View view) {
		// 배너 동작 처리 핸들러 생성
		BannerActionListener listener = new BannerActionListener(this);
		// URL 핸들러 생성
		UrlSchemeParser parser = new UrlSchemeParser(adapter.context, listener);
		// URL 링크 동작 수행
		parser.handleUri(banner.linkUrl);
	}

}
