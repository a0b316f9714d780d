package tv.zalvatec.android.global.player;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import kr.co.nowcom.core.util.DeviceInfo;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.ActivityHelper;
import tv.zalvatec.android.global.image.UserAgentBuilder;

/**
 * A controller class for star web view.
 */
public class StarWebViewController {

    // Field declarations
    PlayerActivity activity = null;
    private FrameLayout starFrameLayout = null;

    public RelativeLayout giftStarLayout = null;
    private WebView giftStarWebView = null;
    private ProgressBar giftStarProgressBar = null;

    private RelativeLayout purchaseStarLayout = null;
    private WebView purchaseStarWebView = null;
    private ProgressBar purchaseStarProgressBar = null;

    boolean loading = false;

    private String uid = null;

    /**
     * Class constructor that initializes and configures the internal WebViews.
     *
     * @param context context.
     */
    public StarWebViewController(final Context context) {
        // The context must be a PlayerActivity; any other type throws ClassCastException here.
        activity = (PlayerActivity) context;

        // Views are looked up in the activity, so its content view must already hold the star
        // layouts before construction.
        this.initViews();

        // createInstance must run before the getInstance() calls in syncCookies() and destroy().
        CookieSyncManager.createInstance(activity);
        CookieSyncManager.getInstance().startSync();
    }


    /*
     * Initialize. Prepare proper data for later usage.
     */

    /**
     * Initializes all views for star.
     */
    private void initViews() {
        // Global star
        starFrameLayout = activity.findViewById(R.id.star_frame_layout);

        giftStarLayout = activity.findViewById(R.id.gift_star_layout);
        giftStarWebView = activity.findViewById(R.id.gift_star_webview);
        giftStarProgressBar = activity.findViewById(R.id.gift_star_progressbar);
        // A scale of 1, together with the wide view port and overview mode, lets the page fit the
        // view width.
        giftStarWebView.setInitialScale(1);
        configureSettings(giftStarWebView.getSettings());
        attachLoadingClient(giftStarWebView, giftStarProgressBar);
        attachChromeClient(giftStarWebView);

        purchaseStarLayout = activity.findViewById(R.id.purchase_star_layout);
        purchaseStarWebView = activity.findViewById(R.id.purchase_star_webview);
        purchaseStarProgressBar = activity.findViewById(R.id.purchase_star_progressbar);
        configureSettings(purchaseStarWebView.getSettings());
        purchaseStarWebView.setInitialScale(1);
        attachLoadingClient(purchaseStarWebView, purchaseStarProgressBar);
        attachChromeClient(purchaseStarWebView);
    }

    /**
     * Web view options.
     *
     * @param settings configure web view settings.
     */
    private void configureSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        // No cache is used, so every load and reload fetches the page from the server.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUserAgentString(UserAgentBuilder.buildUserAgent(activity, settings));
    }

    /**
     * Attaches a web view client.
     */
    private void attachLoadingClient(WebView webView, ProgressBar progressBar) {
        // Each WebView gets its own client, bound to its own progress bar.
        webView.setWebViewClient(new StarWebViewClient(this, webView, progressBar));
    }

    /**
     * Attaches a web chrome client.
     */
    private void attachChromeClient(WebView webView) {
        webView.setWebChromeClient(new StarWebChromeClient(this));
    }

    /**
     * Sync cookie. Enables the gift star service.
     */
    private void syncCookies() {
        final CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        // The stored cookie value from preferences is sent as GaftvTicket. It has no expiry, so it
        // lives only as a session cookie.
        final String ticket = PreferenceUtil.getString(activity, activity.getString(R.string.pref_key_cookie));
        // Below Ice Cream Sandwich the domain attribute is written into the cookie string itself.
        // From that version on, the host is given with a leading dot instead.
        if (DeviceInfo.getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            manager.setCookie("videohost.example", "GaftvTicket=" + ticket + ";domain=videohost.example");
        } else {
            manager.setCookie(".videohost.example", "GaftvTicket=" + ticket);
        }
        // sync() pushes the cookie out before the page load that follows.
        CookieSyncManager.getInstance().sync();
    }


    /*
     * Loads proper web page or urls.
     */

    /**
     * Loads gift star web page.
     *
     * @param uid user id.
     * @param bid broadcaster id.
     * @param bno broadcaster number.
     */
    private void loadGiftStarPage(String uid, String bid, String bno) {
        // The layout is shown but the WebView stays hidden until onPageFinished sees loading set.
        // Because the client shows the spinner only while the WebView is visible, the first load
        // shows no spinner.
        giftStarLayout.setVisibility(View.VISIBLE);
        giftStarWebView.setVisibility(View.GONE);
        giftStarProgressBar.setVisibility(View.GONE);

        // uid is kept for showPurchasePage(), which takes no user id of its own.
        this.uid = uid;

        // Parameters are appended as given, so callers pass values that need no URL encoding.
        final StringBuffer params = new StringBuffer();
        params.append("?pt=").append("mobgiftstar");
        params.append("&lc=").append(ActivityHelper.getLocaleCode(activity));
        params.append("&uid=").append(uid);
        params.append("&bid=").append(bid);
        params.append("&bno=").append(bno);

        // Cookies are synced before loadUrl so that the request carries the ticket.
        syncCookies();

        // loading is set just before the load. StarWebViewClient uses it once to reveal the
        // WebView and then clears it.
        loading = true;
        giftStarWebView.loadUrl("https://items.videohost.example/gift_star.php" + params.toString());
    }

    /**
     * Loads purchase star web page.
     */
    final void showPurchasePage() {
        // This uses the same reveal pattern as the gift page: the WebView stays hidden until its
        // first page finishes. Unlike the gift page, cookies are not synced again here.
        purchaseStarLayout.setVisibility(View.VISIBLE);
        purchaseStarWebView.setVisibility(View.GONE);
        purchaseStarProgressBar.setVisibility(View.GONE);

        final StringBuffer params = new StringBuffer();
        params.append("?lc=").append(ActivityHelper.getLocaleCode(activity));
        params.append("&dt=").append("2");
        params.append("&uid=").append(uid);

        loading = true;
        purchaseStarWebView.loadUrl("https://point.videohost.example/view/mobile/purchase/starpurchaseagree.aspx"
                + params.toString());
    }

    /**
     * Hides purchase star web view and reloads gift star web view.
     */
    private void hidePurchaseAndReload() {
        // Only the layout is hidden. The purchase WebView keeps its page until
        // clearPurchaseWebView() runs.
        purchaseStarLayout.setVisibility(View.GONE);
        giftStarWebView.reload();
    }


    /*
     * Clean up when necessary.
     */

    /**
     * Destroys star WebViews and removes cookie data from memory.
     */
    public void destroy() {
        // Both pages are cleared before the cookies go.
        clearPurchaseWebView();
        clearGiftStarWebView();

        final CookieManager manager = CookieManager.getInstance();
        // This removes every session cookie held by CookieManager, which includes the ticket
        // cookie and any cookies the report view set.
        manager.removeSessionCookie();

        // This pairs with startSync in the constructor. syncCookies() still works after it,
        // because it calls sync() directly.
        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * Checks current visibility of gift star.
     *
     * @return true for visible. false for not visible.
     */
    public boolean isGiftStarShowing() {
        // isShown also requires every ancestor, including starFrameLayout, to be visible.
        return giftStarLayout.isShown() || purchaseStarLayout.isShown();
    }

    /**
     * Stops the page, wipes its history and cache, and loads about:blank so the old page neither
     * keeps running nor shows on the next open.
     */
    public void clearGiftStarWebView() {
        giftStarWebView.stopLoading();
        giftStarWebView.clearHistory();
        giftStarWebView.clearCache(true);
        giftStarWebView.clearView();
        giftStarWebView.loadUrl("about:blank");
        giftStarLayout.setVisibility(View.GONE);
    }

    /**
     * This does the same teardown as clearGiftStarWebView, applied to the purchase page.
     */
    public void clearPurchaseWebView() {
        purchaseStarWebView.stopLoading();
        purchaseStarWebView.clearHistory();
        purchaseStarWebView.clearCache(true);
        purchaseStarWebView.clearView();
        purchaseStarWebView.loadUrl("about:blank");
        purchaseStarLayout.setVisibility(View.GONE);
    }


    /*
     * Process events.
     */

    /**
     * Shows gift star on media broadcasting. Re-attach the whole gift star service by
     * calling loadGiftStarPage() right before view is shown.
     *
     * @param uid user id.
     * @param bid broadcaster id.
     * @param bno broadcaster number.
     */
    public void showGiftStar(String uid, String bid, String bno) {
        // The frame is made visible first so the gift layout inside it can be seen once
        // loadGiftStarPage shows it.
        starFrameLayout.setVisibility(View.VISIBLE);
        loadGiftStarPage(uid, bid, bno);
    }

    /**
     * Close gift star on media broadcasting. Release all attached service before view is hidden by
     * calling destroy().
     */
    public void closeGiftStar() {
        // destroy() hides both page layouts and drops the session cookies. Reopening therefore
        // depends on loadGiftStarPage syncing the ticket again.
        destroy();
        starFrameLayout.setVisibility(View.GONE);
    }

    /**
     * Handles a close request. Hides the purchase star web view if it is shown, otherwise
     * lets the activity close the star page.
     */
    public void handleBack() {
        // A close while the purchase page is up returns to the gift page. Otherwise only chat
        // input is unlocked.
        if (purchaseStarLayout.isShown()) {
            hidePurchaseAndReload();
        } else {
            activity.unlockChatInput();
        }
    }

    /**
     * Reloads gift star web page.
     */
    public void reloadGiftStar() {
        // This reloads whatever page the gift WebView currently holds. It does not rebuild the
        // parameters.
        giftStarWebView.reload();
    }

}
