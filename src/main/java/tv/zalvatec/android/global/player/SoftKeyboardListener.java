package tv.zalvatec.android.global.player;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PlayerActivity activity;
    private final FrameLayout layout;

    SoftKeyboardListener(PlayerActivity activity, FrameLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        // Runs only in portrait and only while chatHeightToggle is set.
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && this.activity.chatHeightToggle) {
            Rect r = new Rect();
            this.layout.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.bottom - r.top;
            int fullFrameHeight = this.layout.getRootView().getHeight() - r.top;
            // 0 means not yet measured; the first pass seeds it from the root height minus the
            // visible frame's top.
            if (this.activity.layoutHeight == 0) {
                this.activity.layoutHeight = fullFrameHeight;
            }
            // Acts only when the visible height changed since the last pass, then stores the new
            // height for the next comparison. A shrink, or a height below the full frame, keeps
            // the toggle on with chatHeightCompact set to the visible height; otherwise the toggle is
            // turned off.
            if (this.activity.layoutHeight != visibleHeight) {
                if (this.activity.layoutHeight > visibleHeight) {
                    this.activity.chatHeightToggle = true;
                    this.activity.chatHeightCompact = visibleHeight;
                    this.activity.refreshChatHeight();
                } else if (visibleHeight < fullFrameHeight) {
                    this.activity.chatHeightToggle = true;
                    this.activity.chatHeightCompact = visibleHeight;
                    this.activity.refreshChatHeight();
                } else {
                    this.activity.chatHeightToggle = false;
                    this.activity.refreshChatHeight();
                }
                this.activity.layoutHeight = visibleHeight;
            }
        }
    }
}
