/*
 * When lastLayoutMode is hide-navigation and any other visibility arrives, sends message 2 to the
 * activity's handler and stores the new visibility. After that, further changes do nothing until
 * lastLayoutMode returns to hide-navigation.
 */
package tv.zalvatec.android.global.player;

import android.view.View;

import kr.co.nowcom.core.util.Logger;

class SystemUiVisibilityListener2 implements View.OnSystemUiVisibilityChangeListener {
    final VODPlayerActivity activity;

    SystemUiVisibilityListener2(VODPlayerActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
      Logger.d("VODPlayerActivity", "onSystemUiVisibilityChange : "+visibility);
      if (activity.lastLayoutMode == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //
        && visibility != View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
        activity.handler.sendEmptyMessage(2);
        activity.lastLayoutMode = visibility;
      } // end if
    } // end onSystemUiVisibilityChange
  }
