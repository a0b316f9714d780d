/*
 * Fetches the featured list off the main thread, keeps its first entry as the activity's header
 * item and sends the remaining entries to the activity's handler with what 0. A null or empty
 * list, or an ApiException (only printed), sends nothing, so the screen keeps what it showed.
 */
package tv.zalvatec.android.global.featured;

import android.os.Message;

import java.util.ArrayList;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.StreamInfo;

class FeaturedLoader implements Runnable {

    final FeaturedActivity activity;

    FeaturedLoader(FeaturedActivity featuredActivity) {
        activity = featuredActivity;
    }

    @Override
    public void run() {
        try {
            ArrayList featuredList = ApiManager.getFeaturedList();
            if (featuredList != null && featuredList.size() > 0) {
                activity.featuredItem = (StreamInfo) featuredList.get(0);
                // Removing the header entry means ten fetched entries become one header plus nine,
                // which groupIntoRows makes into three rows.
                featuredList.remove(0);
                Message msg = activity.handler2.obtainMessage(0, featuredList);
                activity.handler2.sendMessage(msg);
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

}
