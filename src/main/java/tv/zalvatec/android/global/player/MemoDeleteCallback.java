/*
 * Handles memo deletion results. Success shows a confirmation toast and reloads the memo list,
 * completion reloads it with no toast, and an error only shows its cause.
 */
package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.R;

class MemoDeleteCallback implements MemoAdapter.MemoCallback {

    private final VodArchivePlayer player;

    MemoDeleteCallback(VodArchivePlayer player) {
        this.player = player;
    }

    public void onComplete() {
        player.loadMemoList(false);
    }

    public void onSuccess() {
        player.toast.setText(player.getString(R.string.archive_memo_del_success_txt));
        player.toast.show();
        player.loadMemoList(false);
    }

    public void onError(String cause) {
        // No reload happens on error, so the list keeps its current rows.
        player.toast.setText(cause);
        player.toast.show();
    }
}
