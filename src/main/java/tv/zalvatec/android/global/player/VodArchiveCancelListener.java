/*
 * Dialog cancel listener that finishes the VodArchivePlayer, so cancelling the dialog, for example
 * with the back key, closes the player.
 */
package tv.zalvatec.android.global.player;

import android.content.DialogInterface;

class VodArchiveCancelListener implements DialogInterface.OnCancelListener {
    private final VodArchivePlayer player;

    VodArchiveCancelListener(VodArchivePlayer player) {
        this.player = player;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        player.finish();
    }
}
