/*
 * Drives the pager's auto-scroll loop. Each empty message has arg1 0, so each one advances the
 * owner one page with animation while autoScrolling is set, then queues the next message after
 * scrollDelay ms.
 */
package tv.zalvatec.android.global.custom;

import android.os.Handler;
import android.os.Message;

/**
 * {@link AutoScrollViewPager#scrollHandler}
 *
 */
class AutoScrollHandler extends Handler {
    final AutoScrollViewPager owner;

    AutoScrollHandler(AutoScrollViewPager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.arg1) {
            case 0:
                // Updates the pager when the autoScrolling is not paused
                if(owner.autoScrolling) {
                    owner.setCurrentItem(owner.getCurrentItem() + 1, true);
                }
                // Re-queueing does not depend on autoScrolling, so the loop keeps ticking while
                // paging is off until stopAutoScroll removes the pending message.
                if(owner.scrollHandler != null) {
                    // Schedule to move next page
                    owner.scrollHandler.sendEmptyMessageDelayed(0, owner.scrollDelay);
                }
                break;
        }
    }
}
