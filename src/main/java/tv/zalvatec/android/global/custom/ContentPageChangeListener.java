/*
 * Keeps the owner's page indicator in step with the pager by highlighting the selected position
 * modulo pageCount.
 */
package tv.zalvatec.android.global.custom;

import android.support.v4.view.ViewPager;

class ContentPageChangeListener implements ViewPager.OnPageChangeListener {
    final ContentViewPagerLayout owner;

    ContentPageChangeListener(ContentViewPagerLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        // Position 7 with 5 pages highlights slot 2; a pageCount of 0 throws ArithmeticException.
        owner.highlightIndex(position % owner.pageCount);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}
}
