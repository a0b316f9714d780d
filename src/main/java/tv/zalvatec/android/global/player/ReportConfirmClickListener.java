package tv.zalvatec.android.global.player;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * OnClickListener class which is used by JavaScript confirm dialog on report.
 */
class ReportConfirmClickListener implements DialogInterface.OnClickListener {

    // Field declarations
    private final JsResult result;

    final ReportWebViewController.ReportChromeClient owner;

    /**
     * A constructor of ReportConfirmClickListener Object.
     *
     * @param result JsResult which will be confirmed when the button is clicked.
     * @param owner A parent client.
     */
    ReportConfirmClickListener(final ReportWebViewController.ReportChromeClient owner, final JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // OK is the only choice, so the page's confirm() always returns true.
        result.confirm();
    }
}
