/*
 * Dismisses the progress dialog and then shows the text in the player's shared toast. The
 * dismissal runs even when there is no toast.
 */
package tv.zalvatec.android.global.player;

class ShowToastRunnable implements Runnable {

    private final VodArchivePlayer player;
    private final String text;

    ShowToastRunnable(VodArchivePlayer player, String s) {
        this.player = player;
        text = s;
    }

    public void run() {
        player.dismissProgressDialog();
        if (player.toast != null) {
            player.toast.setText(text);
            player.toast.show();
        }
    }

}
