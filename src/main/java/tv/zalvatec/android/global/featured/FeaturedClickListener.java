/*
 * Opens the StreamInfo stored as a clicked view's tag through the adapter's activity;
 * FeaturedListAdapter attaches one of these to each shown element's root.
 */
package tv.zalvatec.android.global.featured;

import android.view.View;

import tv.zalvatec.android.global.model.StreamInfo;

class FeaturedClickListener implements View.OnClickListener {
    final FeaturedListAdapter adapter;

    FeaturedClickListener(final FeaturedListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(final View v) {
        final StreamInfo selectedItem = (StreamInfo)v.getTag();
        adapter.activity.openItem(selectedItem);
    }
}
