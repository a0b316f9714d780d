/*
 * Turns messages posted to the search activity's handler into UI updates on that activity.
 * message.what picks the branch: 0 and 2 refresh the result loader, 2 also sets the live and video
 * labels from arg1 and arg2, 1 opens dialog 1002 and 3 shows the empty result.
 */
package tv.zalvatec.android.global.lists;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {

    final SearchActivity activity;

    SearchHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {

        // Runs before the switch, so load-more stops even for unrecognised what values.
        activity.stopLoadingMore();

        switch (message.what) {
        case 0:
            activity.clearEmptyText();
            activity.resultLoader.refresh(activity, activity.handler);
            activity.hideProgress();
            break;
        case 1:
            activity.hideProgress();
            activity.clearEmptyText();
            activity.showDialog(1002);
            break;
        case 2:
            activity.clearEmptyText();
            activity.resultLoader.refresh(activity, activity.handler);
            activity.updateLiveLabel(message.arg1);
            activity.updateVideoLabel(message.arg2);
            activity.hideProgress();
            break;
        case 3:
            activity.hideProgress();
            activity.showEmptyResult();
            break;
        default:
            break;
        }
    }
}
