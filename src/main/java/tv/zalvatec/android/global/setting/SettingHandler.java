/*
 * Handler that turns messages from the setting runnables into UI actions. Message 0 applies a
 * ViewportInfo as push settings, message 1 opens studio settings, and messages 2 and 3 pass their
 * error text to DismissDialogRunnable. Other codes are ignored.
 */
package tv.zalvatec.android.global.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import tv.zalvatec.android.global.model.ViewportInfo;

class SettingHandler extends Handler {
    final SettingActivity activity;

    SettingHandler(SettingActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            this.activity.applyPushSettings((ViewportInfo) msg.obj);
            return;
        case 1:
            this.activity.openStudioSettings();
            return;
        case 2:
        case 3:
            Bundle args = new Bundle();
            // String.valueOf turns a null error message into the text "null" instead of throwing.
            args.putString("message", String.valueOf(msg.obj));
            this.activity.runOnUiThread(new DismissDialogRunnable(this, args));
            return;
        default:
            return;
        }
    }
}
