/*
 * Intercepts WebView links with scheme enaftv, host browser and path /external, and opens the
 * address in their url query parameter in an outside app through ACTION_VIEW. All other links get
 * WebViewClient's default handling.
 */
package tv.zalvatec.android.global.custom;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.image.UriUtil;

public class ExternalLinkWebViewClient extends WebViewClient {
	private static final String TAG = "AWebViewClient";
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			String host = uri.getHost();
			String path = uri.getPath();
			uri.getQuery();
			
			// All three parts must match exactly and are compared case-sensitively.
			if(TextUtils.equals(scheme, "enaftv") && TextUtils.equals(host, "browser") && TextUtils.equals(path, "/external")) {
				String targetUrl = UriUtil.getLastQueryParameter(uri, "url");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
				view.getContext().startActivity(intent);
				return true;
			}
		} catch(ActivityNotFoundException e) {
			Logger.f(TAG, "", e);
			return true;
		} catch(NullPointerException e) {
			Logger.f(TAG, "", e);
		}
		
		return super.shouldOverrideUrlLoading(view, url);
	}
}
