package tv.zalvatec.android.global.player;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * OnClickListener class which is used by JavaScript confirm dialog on star.
 */
class JsConfirmClickListener implements DialogInterface.OnClickListener {

    // Field declarations
    private final JsResult result;

    final StarWebChromeClient owner;

    /**
     * A constructor of JsConfirmClickListener Object.
     *
     * @param result JsResult which will be confirmed when the button is clicked.
     * @param owner A parent client.
     */
    JsConfirmClickListener(final StarWebChromeClient owner, final JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The result is confirmed first so the page's confirm() returns true. Then the chat input
        // locked by the gift page is released.
        result.confirm();
        owner.owner.activity.unlockChatInput();
    }
}
