/*
 * Shows the notice page in a WebView that fills the base activity's content area, and sets the
 * toolbar title to the notice string. createContentView builds the WebView with JavaScript on, a
 * custom user agent and a progress dialog. refreshContent wipes the view and loads the notice URL.
 * The inner client shows the dialog while a page loads. createContentView must run before
 * refreshContent, because refreshContent uses webView without a null check.
 */
package tv.zalvatec.android.global.notice;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.zalvatec.android.global.BaseActivity;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.custom.ExternalLinkWebViewClient;
import tv.zalvatec.android.global.image.UserAgentBuilder;

public class NoticeActivity extends BaseActivity {

	private static final String TAG = "NoticeActivity";

	private WebView webView = null;
	private ProgressDialog progressDialog = null;

	public NoticeActivity() {
	}

	@Override
	protected View createContentView() {
		webView = new WebView(this);

		// The toolbar title view comes from the base layout, so this lookup works only if the base
		// activity has set its content view before calling createContentView.
		TextView title = (TextView) findViewById(R.id.base_toolbar_title);
		title.setText(R.string.menu_notice);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		webView.getSettings().setJavaScriptEnabled(true);
		// The user agent comes from the shared builder, so the notice server sees the same agent
		// string as the app's other web requests.
		webView.getSettings().setUserAgentString(UserAgentBuilder.getUserAgent(this));

		webView.setVerticalScrollbarOverlay(true);
		webView.setWebViewClient(new ProgressWebClient());

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.on_loading));

		return webView;
	}

	@Override
	protected void refreshContent() {
		// Clearing history and the shown page before each load means a refresh starts blank, and
		// Back cannot step into pages from an earlier refresh.
		webView.clearHistory();
		webView.clearView();

		String url = "https://mobile.service.example/notice.php";
		webView.loadUrl(url);
	}

	/**
	 * Each override calls super first, so the parent client's link handling still runs before the
	 * dialog is shown or hidden.
	 */
	private class ProgressWebClient extends ExternalLinkWebViewClient {
		public ProgressWebClient() {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressDialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// hide() leaves the same dialog object in place, so the next onPageStarted can show it
			// again.
			progressDialog.hide();
		}
	}
}
