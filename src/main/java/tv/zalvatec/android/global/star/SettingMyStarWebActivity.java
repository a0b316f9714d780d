/*
 * Shows a web page in the settings screen: it reads a URL and an optional query from the intent,
 * sets the saved login value as a GaftvTicket cookie for that URL, then loads the page in a web
 * view with JavaScript on and no cache. The back key and the toolbar's menu button step back
 * through the web view's history before falling through to the base behaviour, and session cookies
 * are removed when the screen is destroyed.
 */
package tv.zalvatec.android.global.star;

import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.custom.ExternalLinkWebViewClient;
import tv.zalvatec.android.global.image.UserAgentBuilder;
import tv.zalvatec.android.global.setting.SettingBaseActivity;

/**
 * Star page in a web view: loads EXTRA_WEBVIEW_URL, with EXTRA_GET_PARAMS as its query when given,
 * carrying the login ticket as a cookie on the page's host.
 */
public class SettingMyStarWebActivity extends SettingBaseActivity {
	private WebView webView = null;

	@Override
	protected void initLayout() {
		setContentView(R.layout.setting_webview);

		TextView title = (TextView) findViewById(R.id.setting_toolbar_title);
		title.setText(getString(R.string.setting_star));

		String url = getIntent().getStringExtra("EXTRA_WEBVIEW_URL");
		String params = getIntent().getStringExtra("EXTRA_GET_PARAMS");

		CookieSyncManager.createInstance(this);
		String cookie = PreferenceUtil.getString(this, getString(R.string.pref_key_cookie));
		// The cookie is set for the page's own URL and before the load below, so the first request
		// already carries the ticket.
		CookieManager.getInstance().setCookie(url, "GaftvTicket=" + cookie);
		CookieSyncManager.getInstance().sync();

		webView = (WebView) findViewById(R.id.setting_notice_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUserAgentString(UserAgentBuilder.getUserAgent(this));
		webView.setWebViewClient(new ExternalLinkWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());

		webView.loadUrl(TextUtils.isEmpty(params) ? url : url + "?" + params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ticket cookie is set without an expiry, so it is a session cookie and is cleared
		// here.
		CookieManager.getInstance().removeSessionCookie();
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// The menu button goes back only while there is history; any other click, or one with no
		// history, goes to the base class.
		if (v.getId() == R.id.setting_toolbar_menubutton && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onClick(v);
		}
	}
}
