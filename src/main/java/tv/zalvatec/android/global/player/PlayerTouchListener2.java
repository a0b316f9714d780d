/*
 * Touch listener that blocks a touch when the stored cookie preference is empty (alert 101) or
 * when handler message 23 is pending (alert 105), consuming the event in both cases. Otherwise it
 * sets chatHeightToggle and returns false, so the view still handles the touch.
 */
package tv.zalvatec.android.global.player;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;

class PlayerTouchListener2 implements View.OnTouchListener {
    final PlayerActivity activity;

    PlayerTouchListener2(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A stored cookie equal to the empty string shows alert 101 and consumes the touch before
        // any other check runs.
        if ("".equals(PreferenceUtil.getString(activity.getApplicationContext(), activity.getString(R.string.pref_key_cookie)))) {
            activity.showAlert(101);
            return true;
        }
        // In portrait the controls are hidden before the message-23 check, so this also happens
        // for touches that go on to be blocked.
        if (activity.orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.hideControls();
        }
        // While message 23 is queued, dumbDialogPending is cleared before alert 105 is shown.
        if (activity.handler.hasMessages(23)) {
            activity.dumbDialogPending = false;
            activity.showAlert(105);
            return true;
        } else {
            Logger.d("PlayerActivity", "isChatOn : " + activity.chatHeightToggle);
            if (!activity.chatHeightToggle) {
                activity.chatHeightToggle = true;
            }
            return false;
        }
    }
}
