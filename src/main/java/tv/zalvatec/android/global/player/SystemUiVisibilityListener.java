package tv.zalvatec.android.global.player;

import android.view.View;

import kr.co.nowcom.core.util.Logger;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final PlayerActivity activity;

    SystemUiVisibilityListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        Logger.d("PlayerActivity", "onSystemUiVisibilityChange");
        // The stored flag changes only inside this branch, so other changes leave it as it was.
        if (this.activity.systemUiFlag == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION && visibility != View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
            this.activity.showControls();
            this.activity.systemUiFlag = visibility;
        }
    }
}
