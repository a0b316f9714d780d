package tv.zalvatec.android.global.player;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * OnClickListener class which is used by JavaScript alert dialog on report.
 */
class ReportAlertClickListener implements DialogInterface.OnClickListener {

    // Field declarations
    private final JsResult result;

    final ReportWebViewController.ReportChromeClient owner;

    /**
     * A constructor of ReportAlertClickListener Object.
     *
     * @param result JsResult which will be confirmed when the button is clicked.
     * @param owner A parent client.
     */
    ReportAlertClickListener(final ReportWebViewController.ReportChromeClient owner, final JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // OK is the only choice. Chat input is not touched because the report page never locks it.
        result.confirm();
    }
}
