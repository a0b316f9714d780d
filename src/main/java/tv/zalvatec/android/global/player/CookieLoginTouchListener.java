/*
 * Blocks touches until the user is logged in. When the stored cookie preference equals "", it
 * opens the login dialog and returns true to consume the touch; otherwise it returns false so the
 * touch proceeds normally.
 */
package tv.zalvatec.android.global.player;

import android.view.MotionEvent;
import android.view.View;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;

class CookieLoginTouchListener implements View.OnTouchListener {

    private final VodArchivePlayer player;

    CookieLoginTouchListener(VodArchivePlayer player) {
        this.player = player;
    }

    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        boolean result = false;

        if ("".equals(PreferenceUtil.getString(player.getApplicationContext(), player.getString(R.string.pref_key_cookie)))) {
            player.showLoginDialog();
            result = true;
        }

        return result;
    }
}
