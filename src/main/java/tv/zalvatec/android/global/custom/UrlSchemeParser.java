package tv.zalvatec.android.global.custom;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Acts on a link such as a banner's: an app-scheme link whose path names "live" or "vod" goes to
 * the listener with its broadNo or vodNo and userId query values, as CustomSchemeManager reads a
 * deep link; any other link opens in the browser.
 */
public class UrlSchemeParser {

	public interface SchemeListener {
		void onVodRequested(String videoNo, String bjId);

		void onLiveRequested(String broadNo, String bjId);
	}

	private final Context context;
	private final SchemeListener listener;

	public UrlSchemeParser(Context context, SchemeListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void handleUri(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String path = uri.getPath();

		if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else if (path != null && path.indexOf("live") != -1) {
			listener.onLiveRequested(uri.getQueryParameter("broadNo"), uri.getQueryParameter("userId"));
		} else if (path != null && path.indexOf("vod") != -1) {
			listener.onVodRequested(uri.getQueryParameter("vodNo"), uri.getQueryParameter("userId"));
		} else {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				// No installed app opens this scheme.
			}
		}
	}
}
