/*
 * Shows one web page chosen by the "EXTRA_SETTING_WEBVIEW_REQUEST" extra. initLayout, run from
 * SettingBaseActivity.onCreate, sets the toolbar title and loads the matching page; anything not
 * recognised falls back to the notice page. The archive request first installs a stored login
 * cookie. ProgressWebViewClient shows a progress dialog during each page load, back navigation
 * walks the WebView history before closing, and onDestroy clears cached data and, for the archive,
 * the session cookies.
 */
package tv.zalvatec.android.global.setting;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import kr.co.nowcom.core.util.DeviceUtil;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.custom.ExternalLinkWebViewClient;
import tv.zalvatec.android.global.image.UserAgentBuilder;

public class SettingWebviewActivity extends SettingBaseActivity {

	/**
	 * Set in initLayout and used by the later callbacks; requestType stays null when the intent
	 * has no extra, which selects the notice page.
	 */
	private WebView webView = null;
	private ProgressDialog progressDialog = null;
	private String requestType = null;

	@Override
	protected void initLayout() {
		setContentView(R.layout.setting_webview);
		
		TextView title = (TextView) findViewById(R.id.setting_toolbar_title);
		requestType = getIntent().getStringExtra("EXTRA_SETTING_WEBVIEW_REQUEST");
		if(TextUtils.equals("IS_OPENSOURCE_INFO", requestType)) {
			title.setText(getString(R.string.setting_opensource_info));
		}
		else if(TextUtils.equals("IS_ARCHIVE_SETTING", requestType)) {
			title.setText(getString(R.string.setting_archive_admin));
			
			// createInstance must come before CookieSyncManager.getInstance, which the sync below
			// and onDestroy both use.
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance(); 
			
			//컨텐츠 로딩시 쿠키 이용하여 인증처리
			String cookie = PreferenceUtil.getString(this, getString(R.string.pref_key_cookie));

			// Below API 14 the domain goes in as an attribute inside the cookie string; from 14 on
			// it is given as a leading-dot host, so the cookie also covers subdomains.
			if(DeviceUtil.getSdkVersion() < 14) {
				cookieManager.setCookie("streaming.example", "GaftvTicket=" + cookie + ";domain=" + "streaming.example" + ";secure");
			}
			else {
				cookieManager.setCookie("." + "streaming.example" , "GaftvTicket=" + cookie + ";secure");
			}
			
			CookieSyncManager.getInstance().sync();
			
		}
		else if(TextUtils.equals("IS_TERMS_OF_SERVICE", requestType)) {
			title.setText(getString(R.string.setting_terms_of_service));
		}
		else if(TextUtils.equals("IS_PRIVACY_POLICY", requestType)) {
			title.setText(getString(R.string.setting_privacy_policy));
		}
		else if(TextUtils.equals("IS_PAID_SERVICE_POLICY", requestType)) {
			title.setText(getString(R.string.setting_paid_service_policy));
		}
		else if(TextUtils.equals("IS_PLAY_MUSIC_POLICY", requestType)) {
			title.setText(getString(R.string.setting_play_music_policy));
		}
		else {
			// 그 밖의 요청은 공지사항 노출
			title.setText(getString(R.string.menu_notice));
		}

		webView = (WebView) findViewById(R.id.setting_notice_webview);
        WebSettings webSettings = webView.getSettings();

		// Scripts are enabled and caching is turned off so each visit fetches fresh content under
		// the app's own user agent.
		webSettings.setJavaScriptEnabled(true);
        
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUserAgentString(UserAgentBuilder.getUserAgent(this));
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new ProgressWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        
        // Created once and reused for every page; the client shows it on each page start and
        // dismisses it on finish.
        progressDialog = new ProgressDialog(SettingWebviewActivity.this);
        progressDialog.setMessage(getString(R.string.on_loading));
        
        // 캐시는 무조건 리프레쉬 한다.
        webView.clearCache(true);
        // History is cleared along with the cache so back navigation starts from the first page
        // loaded here.
        webView.clearHistory();
        webView.clearView();
        
        if(TextUtils.equals("IS_OPENSOURCE_INFO", requestType)) {
			webView.loadUrl("http://mobile.streaming.example/open_source.html");
		}
		else if(TextUtils.equals("IS_ARCHIVE_SETTING", requestType)) {
			// These pages are requested as POST with no body, while the open-source and notice
			// pages use a plain GET through loadUrl.
			webView.postUrl("https://mobile.streaming.example/video_list.php", null);
		}
		else if(TextUtils.equals("IS_TERMS_OF_SERVICE", requestType)) {
			webView.postUrl("http://mobile.streaming.example/terms_of_service.html", null);
		}
		else if(TextUtils.equals("IS_PRIVACY_POLICY", requestType)) {
			webView.postUrl("http://mobile.streaming.example/privacy_policy.html", null);
		}
		else if(TextUtils.equals("IS_PAID_SERVICE_POLICY", requestType)) {
			webView.postUrl("http://mobile.streaming.example/payment_terms.html", null);
		}
		else if(TextUtils.equals("IS_PLAY_MUSIC_POLICY", requestType)) {
			webView.postUrl("http://mobile.streaming.example/use_music_report.html", null);
		}
		else {
			webView.loadUrl("http://mobile.streaming.example/notice.php");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// 캐시는 무조건 리프레쉬 한다.
		webView.clearCache(true);
        // Cache and history are cleared again on exit.
        webView.clearHistory();
        webView.clearView();
        
		// Only the archive request installed a cookie, so only it removes session cookies and
		// stops the sync started in initLayout.
		if(TextUtils.equals("IS_ARCHIVE_SETTING", requestType)) {
			CookieManager.getInstance().removeSessionCookie();
			CookieSyncManager.getInstance().stopSync();
        }
	}
	
	@Override
	public void onBackPressed() {
		// 웹뷰 내부의 백 히스토리를 관리해야 한다!
		if(webView.canGoBack()) {
			webView.goBack();
		}
		else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch(id) {
		case R.id.setting_toolbar_menubutton:
			// Here the toolbar button acts like the back key, in place of the base class's plain
			// finish.
			if(webView.canGoBack()) {
				webView.goBack();
			}
			else {
				finish();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	/**
	 * Ties the shared progressDialog to page loads; onPageFinished dismisses it only when it is
	 * showing, so a finish without a matching start does no harm.
	 */
	private class ProgressWebViewClient extends ExternalLinkWebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressDialog.show();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		    
            if (progressDialog.isShowing()) {
            	progressDialog.dismiss();
            }
		}
	}

}
