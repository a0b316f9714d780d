/*
 * Handles navigation and loading for both star WebViews. Custom scheme URLs become actions on the
 * controller and activity, and other URLs go to ExternalLinkWebViewClient. Page start and finish
 * toggle this view's progress bar. While the controller's shared loading flag is set, a finished
 * page reveals its view, and the first finish clears the flag for both views.
 */
package tv.zalvatec.android.global.player;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.custom.ExternalLinkWebViewClient;

/**
 * A web view client for star.
 */
class StarWebViewClient extends ExternalLinkWebViewClient {

    // Field declarations
    private final WebView webView;
    /**
     * This client's own progress bar, paired with the WebView given to the constructor.
     */
    private final ProgressBar progressBar;

    final StarWebViewController owner;

    /**
     * A constructor of StarWebViewClient Object.
     *
     * @param owner A parent controller object.
     * @param webView The web view that owns this client.
     * @param progressBar The progress bar of this view.
     */
    StarWebViewClient(final StarWebViewController owner, final WebView webView, final ProgressBar progressBar) {
        super();
        this.owner = owner;
        this.webView = webView;
        this.progressBar = progressBar;
    }

    /*
     * Implements handler.
     */

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Starts true, so each custom scheme branch consumes the URL and only the fallback lets
        // the superclass decide.
        boolean result = true;

        if (url.startsWith("enaftv://browser/close")) {
            owner.handleBack();
        } else if (url.startsWith("enaftv://item/giftBalloonClose")) {
            owner.activity.unlockChatInput();
        } else if (url.startsWith("enaftv://item/infoBalloon")) {
            Toast.makeText(owner.activity, R.string.toast_star_learn_more, Toast.LENGTH_LONG).show();
        } else if (TextUtils.equals(url, "enaftv://item/buyBalloon")) {
            owner.showPurchasePage();
        } else if (TextUtils.equals(url, "enaftv://item/buyBalloonClose")) {
            owner.handleBack();
        } else {
            result = super.shouldOverrideUrlLoading(view, url);
        }

        return result;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Only during a load begun by the controller: the gift view hides the screen star button
        // while its page comes up.
        if (owner.loading) {
            switch (view.getId()) {
                case R.id.gift_star_webview:
                    owner.activity.screenStarButton.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }

        // The spinner appears only while this WebView is on screen.
        if (webView.isShown()) {
            if (!progressBar.isShown()) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webView.isShown()) {
            if (progressBar.isShown()) {
                progressBar.setVisibility(View.GONE);
            }
        }

        // The controller hides the WebView before loading, so its first finished page makes it
        // visible; the gift view also locks chat input. Clearing the flag keeps later reloads from
        // repeating this.
        if (owner.loading) {
            view.setVisibility(View.VISIBLE);
            switch (view.getId()) {
                case R.id.gift_star_webview:
                    owner.activity.lockChatInput();
                    break;

                default:
                    break;
            }
            owner.loading = false;
        }

        super.onPageFinished(view, url);
    }

    /**
     * Ignoring of the form resubmission dialog.
     */
    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Resends the form data at once instead of asking the user.
        resend.sendToTarget();
    }
}
