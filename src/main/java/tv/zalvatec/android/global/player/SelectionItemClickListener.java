/*
 * Item click listener for the quality list. It passes the clicked position to selectQuality,
 * dismisses the dialog and clears both the dialog and its builder.
 */
package tv.zalvatec.android.global.player;

import android.view.View;
import android.widget.AdapterView;

class SelectionItemClickListener implements AdapterView.OnItemClickListener {
    final PlayerActivity activity;

    SelectionItemClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectQuality(position);
        // qualityDialog must still be set when a click arrives, because it is dismissed before it
        // is cleared.
        activity.qualityDialog.dismiss();
        activity.qualityDialogBuilder = null;
        activity.qualityDialog = null;
    }
}
