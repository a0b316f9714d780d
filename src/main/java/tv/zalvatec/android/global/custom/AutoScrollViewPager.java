package tv.zalvatec.android.global.custom;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 
 * auto scroll viewpager
 *
 */
public class AutoScrollViewPager extends ViewPager {

	private final int INITIAL_PAGE = 0;
	/**
	 * Milliseconds between automatic page moves.
	 */
	private final int AUTO_SCROLL_INTERVAL = 5000;
	Handler scrollHandler = new AutoScrollHandler(this);
	boolean autoScrolling = false;
	private boolean userTouching = false;

	/**
	 * Stays 0 until startAutoScroll runs; it is also the delay used when a touch re-arms the
	 * handler.
	 */
	int scrollDelay = 0;

	private Context context = null;

	public AutoScrollViewPager(Context context) {
		super(context);
		this.context = context;
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private void scheduleNextPage() {
		scrollHandler.sendEmptyMessageDelayed(0, scrollDelay);
	}

	/**
	 * Sets the 5000 ms delay, enables paging through enableAutoScroll, then queues the first
	 * message. After that the handler re-queues itself.
	 */
	public void startAutoScroll() {
		scrollDelay = AUTO_SCROLL_INTERVAL;
		enableAutoScroll();
		scheduleNextPage();
	}

	/**
	 * autoScrolling set to true is what lets AutoScrollHandler advance the page. userTouching set
	 * to true makes touches postpone the next move.
	 */
	protected void enableAutoScroll() {
		autoScrolling = true;
		userTouching = true;
	}

	protected void disableAutoScroll() {
		autoScrolling = false;
	}

	/**
	 * Disables paging and removes the pending message, which ends the handler's repeating loop.
	 */
	protected void stopAutoScroll() {
		disableAutoScroll();
		scrollDelay = 0;
		if(scrollHandler != null){
			scrollHandler.removeMessages(0);
		}
	}

	protected void clearPause() {
		autoScrolling = false;
		userTouching = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean isIntercepted = false;

		if(userTouching) {
			scrollHandler.removeMessages(0);
	
			// if you again touch the screen, scroll after the amount of time the message will be sent to scroll to the next page.
			if(scrollDelay > 0) {
				scrollHandler.sendEmptyMessageDelayed(0, scrollDelay);
			}
			isIntercepted = super.onInterceptTouchEvent(event);
		}
		
		return isIntercepted;
	}
}
