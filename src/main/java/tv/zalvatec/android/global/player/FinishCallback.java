/*
 * Notice-dialog listener whose confirmation closes the player activity by calling finish on it.
 */
package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.custom.NoticeDialogBuilder;

class FinishCallback implements NoticeDialogBuilder.NoticeListener {

    private final VodArchivePlayer player;

    FinishCallback(VodArchivePlayer player) {
        this.player = player;
    }

    @Override
    public void onConfirmed() {
        player.finish();
    }
}
