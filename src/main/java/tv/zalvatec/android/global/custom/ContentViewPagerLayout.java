/*
 * Wraps an AutoScrollViewPager in a banner layout, with a row of dot indicators aligned to the
 * bottom. showPage jumps the pager to a page-aligned position deep inside a large looping range
 * and rebuilds one dot per page. It then turns auto-scroll on for more than one page and installs
 * a ContentPageChangeListener bound to this layout. Attaching to and detaching from the window
 * start and stop auto-scroll and update the attached flag, and callers can pause and resume
 * scrolling in between.
 */
package tv.zalvatec.android.global.custom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tv.zalvatec.android.global.R;

public class ContentViewPagerLayout extends RelativeLayout {
	private AutoScrollViewPager pagerView;
	private LinearLayout indexLayout;
	private Context context;
	private int indexLeftMargin = 0;
	private String indexTagPrefix = "INDEXING_IMAGE";
	int pageCount = 0;
	/**
	 * Size of the virtual range that pager positions sit in: 100 * 50 = 5000, so showPage starts
	 * near 2500.
	 */
	public final static int loopOffset = 100 * 50;
	/**
	 * initLayout sets this true before the view reaches a window, so isAttached reports true from
	 * construction until the first detach.
	 */
	private boolean attached = false;
	public ContentViewPagerLayout(Context context) {
		super(context);
		initLayout(context);
	}
	public ContentViewPagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}
	public ContentViewPagerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}
	
	private void initLayout(Context context){
		attached = true;
		this.context = context;
		
		pagerView = new AutoScrollViewPager(context);
		this.addView(pagerView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(R.dimen.content_home_banner_height)));
		
		indexLayout = new LinearLayout(context);
		int indexSize = context.getResources().getDimensionPixelSize(R.dimen.content_view_pager_index_height);
		RelativeLayout.LayoutParams indexViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, indexSize);
		indexViewParams.addRule(ALIGN_PARENT_BOTTOM);
		indexViewParams.addRule(CENTER_HORIZONTAL);
		this.addView(indexLayout, indexViewParams);		
		indexLeftMargin = context.getResources().getDimensionPixelSize(R.dimen.content_view_pager_index_left_margin);
	}
	
	public PagerAdapter getAdapter(){
		return pagerView.getAdapter();
	}
	
	public void setAdapter(PagerAdapter adapter){
		pagerView.setAdapter(adapter);
	}
	
	/**
	 * With 3 pages, 2500 % 3 = 1, so the pager starts at 2499. That is a multiple of 3, which
	 * lines up with page 0 and leaves about 2500 positions to swipe either way. A pageCount of 0
	 * makes the modulo throw ArithmeticException.
	 */
	public void showPage(int pageCount, boolean smoothScroll){
		int currentPosition = 0;
		// start in the middle of the looping range, aligned to the first page
		currentPosition = loopOffset / 2 - (loopOffset / 2) % pageCount;
		
		pagerView.setCurrentItem(currentPosition, smoothScroll);
		// Must be set before rebuildIndex, because highlightIndex loops over this field.
		this.pageCount = pageCount;
		// Dot 0 is highlighted to match the aligned start position.
		rebuildIndex(context, pageCount, 0);
		if(pageCount > 1){
			pagerView.enableAutoScroll();
			indexLayout.setVisibility(View.VISIBLE);				
		}else{
			pagerView.clearPause();
			indexLayout.setVisibility(View.GONE);	
		}
		// Each call installs a new listener, replacing the previous one.
		pagerView.setOnPageChangeListener(new ContentPageChangeListener(this));
	}
	
	/**
	 * Clears all dots and adds one per page, each tagged with the prefix plus its index so that
	 * highlightIndex can find it by tag.
	 */
	private void rebuildIndex(Context context, int pageCount, int firstIndex) {
		indexLayout.removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			ImageView indexImageView = new ImageView(context);
			indexImageView.setTag(new String(indexTagPrefix + i));
			indexLayout.removeView(indexImageView);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			iconParams.setMargins(indexLeftMargin, 0, 0, 0);
			indexImageView.setLayoutParams(iconParams);
			indexImageView.setImageResource(R.drawable.btn_numberdot);
			indexLayout.addView(indexImageView);
		}

		highlightIndex(firstIndex);
	}

	/**
	 * Loops over the pageCount field, not the count rebuildIndex received. A position outside 0 to
	 * pageCount-1 leaves every dot inactive.
	 */
	public void highlightIndex(int position) {
		for (int i = 0; i < pageCount; i++) {
			ImageView image = (ImageView) indexLayout.findViewWithTag(indexTagPrefix + i);
			if (i == position) {
				image.setImageResource(R.drawable.btn_numberdot_active);
			} else {
				image.setImageResource(R.drawable.btn_numberdot);
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		pagerView.stopAutoScroll();
		attached = false;
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onAttachedToWindow() {
		pagerView.startAutoScroll();
		attached = true;
		super.onAttachedToWindow();
	}
	
	/**
	 * Re-enables scrolling only when there is more than one page, matching the check in showPage.
	 */
	public void resumeAutoScroll(){
		if(pageCount > 1)
			pagerView.enableAutoScroll();
	}
	
	public void pauseAutoScroll(){
		pagerView.disableAutoScroll();
	}
	
	public boolean isAttached(){
		return attached;
	}
	
	public void stopAutoScroll(){
		pagerView.stopAutoScroll();
	}
}
