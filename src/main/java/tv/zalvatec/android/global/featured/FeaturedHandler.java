/*
 * Carries a finished load from FeaturedLoader's worker thread onto the handler's thread, then
 * fills the header, regroups the rows and refreshes the list; bindFeaturedItem runs first so
 * categoryNames is ready, and other what codes are ignored.
 */
package tv.zalvatec.android.global.featured;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class FeaturedHandler extends Handler {
    final FeaturedActivity activity;

    FeaturedHandler(FeaturedActivity featuredActivity) {
        super();
        activity = featuredActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.bindFeaturedItem();
                activity.groupIntoRows((ArrayList) msg.obj);
                activity.adapter.notifyDataSetChanged();
                break;
        }
    }

}
