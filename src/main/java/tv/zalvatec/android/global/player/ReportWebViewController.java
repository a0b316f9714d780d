/*
 * Finds the report WebView in the hosting activity, configures it once, and drives a report page
 * through it. sendReport shows the view, builds a form body of locale, device id, broadcaster id
 * and a broadcast or VOD number, copies the stored ticket into the shared CookieManager and posts
 * the body. closeReport stops and wipes the view, drops session cookies, stops cookie syncing and
 * hides it; the page can also trigger it by navigating to the close scheme URL. JavaScript alerts
 * and confirms from the page become native dialogs whose OK button confirms the result.
 */
package tv.zalvatec.android.global.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.apache.http.util.EncodingUtils;

import kr.co.nowcom.core.util.DeviceInfo;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.custom.ExternalLinkWebViewClient;
import tv.zalvatec.android.global.image.ActivityHelper;
import tv.zalvatec.android.global.image.UserAgentBuilder;

/**
 * A controller class for report web view.
 */
public class ReportWebViewController {

    // Field declarations
    private Context context = null;
    /**
     * Assigned once in initWebView, which the constructor calls, and dereferenced by every public
     * method.
     */
    private WebView reportWebView = null;

    /**
     * A constructor of ReportWebViewController Object.
     *
     * @param context A parent context
     */
    public ReportWebViewController(final Context context) {
        this.context = context;
        initWebView();
    }

    private void initWebView() {
        // The cast requires the context to be an Activity; a layout without this id leaves the
        // field null and the next line fails.
        reportWebView = (WebView) ((Activity) context).findViewById(R.id.report_webview);
        reportWebView.setInitialScale(1);

        final WebSettings settings = reportWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // No cache, so each report load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUserAgentString(UserAgentBuilder.getUserAgent(context));
        // One client handles navigation, including the close URL; the chrome client below handles
        // JavaScript dialogs.
        reportWebView.setWebViewClient(new ReportWebViewClient());
        reportWebView.setWebChromeClient(new ReportChromeClient());
    }

    /**
     * Sync cookie.
     */
    private void syncCookies() {
        // CookieManager is a process-wide singleton, so the ticket set here is shared with every
        // other WebView in the app.
        final CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        final String ticket = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        // Older platforms get the domain inside the cookie string; newer ones get a leading-dot
        // host so the cookie also applies to subdomains.
        if (DeviceInfo.getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            manager.setCookie("videohost.example", "GaftvTicket=" + ticket + ";domain=videohost.example");
        } else {
            manager.setCookie(".videohost.example", "GaftvTicket=" + ticket);
        }
        // Flushes the cookie before the post, so the request can carry the ticket.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Reports broadcast.
     *
     * @param bid broadcaster id.
     * @param number broadcaster number.
     * @param isBroadcast true for service. false for vod.
     */
    public void sendReport(String bid, String number, boolean isBroadcast) {
        // The view is shown before the parameters are built. If the device id lookup fails, the
        // view is hidden again and the method returns with nothing loaded.
        reportWebView.setVisibility(View.VISIBLE);

        // For example, bid "abc", number "42" and isBroadcast true give
        // "lc=<locale>&di=<device>&bid=abc&bno=42"; with isBroadcast false the last pair becomes
        // "&vno=42".
        final StringBuffer params = new StringBuffer();
        params.append("lc=").append(ActivityHelper.getLocaleCode(context));

        final String deviceId;
        try {
            // Any exception from this lookup aborts the report.
            deviceId = ActivityHelper.getDeviceId(context);
        } catch (Exception e) {
            reportWebView.setVisibility(View.GONE);
            return;
        }

        params.append("&di=").append(deviceId);
        params.append("&bid=").append(bid);
        params.append(isBroadcast ? "&bno=" : "&vno=").append(number);

        syncCookies();

        // Post WebView
        reportWebView.postUrl("https://mobile.videohost.example/report.php",
                EncodingUtils.getBytes(params.toString(), "BASE64"));
    }

    public void closeReport() {
        // Stops the load, then clears history and cache and leaves a blank page, so a later report
        // starts from an empty view.
        reportWebView.stopLoading();
        reportWebView.clearHistory();
        reportWebView.clearCache(true);
        reportWebView.clearView();
        reportWebView.loadUrl("about:blank");

        final CookieManager manager = CookieManager.getInstance();
        // The ticket cookie is set without an expiry, so it is a session cookie and is removed
        // here for every WebView using the shared manager.
        manager.removeSessionCookie();

        // CookieSyncManager.getInstance needs createInstance to have run first, which
        // StarWebViewController's constructor does.
        CookieSyncManager.getInstance().stopSync();

        reportWebView.setVisibility(View.GONE);
    }

    public boolean isReportShowing() {
        // isShown is true only when the view and all its ancestors are visible and attached.
        return reportWebView.isShown();
    }

    /**
     * A web view client for report.
     */
    private class ReportWebViewClient extends ExternalLinkWebViewClient {

        /*
         * Implements handler.
         */

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            boolean result;

            // Prefix match, so the close URL with any suffix also closes; returning true stops the
            // WebView from loading it.
            if (url.startsWith("enaftv://browser/close")) {
                closeReport();
                result = true;
            } else {
                // All other URLs go to ExternalLinkWebViewClient.
                result = super.shouldOverrideUrlLoading(view, url);
            }

            return result;
        }
    }

    /**
     * A web chrome client for report.
     */
    class ReportChromeClient extends WebChromeClient {
        /**
         * Private, so only the outer controller creates it.
         */
        private ReportChromeClient() {
        }

        /**
         * Returning true tells the WebView the app shows the dialog; the page's script waits until
         * the listener confirms the result.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.alert_title_notice);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new ReportAlertClickListener(this, result));
            // Not cancelable, so the OK button is the only way to close the dialog and release the
            // page.
            builder.setCancelable(false);
            builder.create().show();

            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.alert_title_notice);
            builder.setMessage(message);
            // Only an OK button is offered and its listener confirms, so the page's confirm always
            // reports acceptance.
            builder.setPositiveButton(android.R.string.ok, new ReportConfirmClickListener(this, result));
            builder.setCancelable(false);
            builder.create().show();

            return true;
        }
    }
}
