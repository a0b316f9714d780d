/*
 * Replaces JavaScript alerts and confirms from the star WebViews with native notice dialogs built
 * on the controller's activity. Each dialog is non-cancelable with a single OK button whose
 * listener confirms the result and unlocks chat input.
 */
package tv.zalvatec.android.global.player;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import tv.zalvatec.android.global.R;

/**
 * A web chrome client for star.
 */
class StarWebChromeClient extends WebChromeClient {

    // Field declarations
    final StarWebViewController owner;

    /**
     * A constructor of StarWebChromeClient Object.
     *
     * @param owner A parent controller object.
     */
    StarWebChromeClient(final StarWebViewController owner) {
        super();
        this.owner = owner;
    }

    /*
     * Implements handler.
     */

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Uses the controller's activity as dialog context, so both star WebViews share this one
        // behaviour.
        final AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setTitle(R.string.alert_title_notice);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new JsAlertClickListener(this, result));
        builder.setCancelable(false);
        builder.create().show();

        // True means the app handles the dialog and the page waits for the listener's confirm.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setTitle(R.string.alert_title_notice);
        builder.setMessage(message);
        // With no negative button, the page's confirm is always accepted.
        builder.setPositiveButton(android.R.string.ok, new JsConfirmClickListener(this, result));
        builder.setCancelable(false);
        builder.create().show();

        return true;
    }
}
