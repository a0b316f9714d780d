package tv.zalvatec.android.global.player;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * OnClickListener class which is used by JavaScript alert dialog on star.
 */
class JsAlertClickListener implements DialogInterface.OnClickListener {

    // Field declarations
    private final JsResult result;

    final StarWebChromeClient owner;

    /**
     * A constructor of JsAlertClickListener Object.
     *
     * @param result JsResult which will be confirmed when the button is clicked.
     * @param owner A parent client.
     */
    JsAlertClickListener(final StarWebChromeClient owner, final JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The result is confirmed first so the page resumes. Then the chat input that the gift
        // page locked on load is released.
        result.confirm();
        owner.owner.activity.unlockChatInput();
    }
}
