/*
 * Updates the playlist navigation UI. With more than one file, it shows the prev and next buttons
 * along with the position and info texts, and gives those buttons alternative images at the first
 * and last file. With one file or no playlist, these views are hidden.
 */
package tv.zalvatec.android.global.player;

import android.view.View;

import tv.zalvatec.android.global.R;

class FileListInfoRunnable implements Runnable {

    private final VodArchivePlayer player;
    private final boolean showTotalParts;

    FileListInfoRunnable(VodArchivePlayer player, boolean showTotalParts) {
        this.player = player;
        this.showTotalParts = showTotalParts;
    }

    public void run() {
        if (player.playlist != null && player.playlist.size() > 1) {
            player.nextButton.setVisibility(View.VISIBLE);
            player.prevButton.setVisibility(View.VISIBLE);
            player.playlistPositionText.setVisibility(View.VISIBLE);
            player.playlistInfoText.setVisibility(View.VISIBLE);
            // The position is one-based; for example, index 2 of 5 files shows "3/5".
            player.playlistPositionText.setText(String.format("%s/%s", player.playlistIndex + 1, player.playlist == null ? "1" : player.playlist.size()));

            // showTotalParts selects the total-count text; otherwise the current file number is
            // shown.
            if (showTotalParts) {
                player.playlistInfoText.setText(player.getString(R.string.archive_file_list_info_txt, player.playlist.size()));
            } else {
                player.playlistInfoText.setText(player.getString(R.string.archive_file_list_info_count_txt, player.playlistIndex + 1));
            }

            // Both buttons are reset to their selector images first, so the end-of-list images
            // below apply only to the current position. Without this reset, a button would keep an
            // end image after moving away from that end.
            player.prevButton.setBackgroundDrawable(player.getResources().getDrawable(R.drawable.selector_btn_vod_prev_play));
            player.nextButton.setBackgroundDrawable(player.getResources().getDrawable(R.drawable.selector_btn_vod_next_play));
            // Last file: for example, index 4 of 5 gives 4 + 1 == 5, so next gets the end image.
            if (player.playlistIndex + 1 == player.playlist.size()) {
                player.nextButton.setBackgroundDrawable(player.getResources().getDrawable(R.drawable.btn_vod_next_play3));
            }

            // First file, index 0. With exactly 2 files, index 0 or 1 sets one end image per
            // button.
            if (player.playlistIndex + 1 == 1) {
                player.prevButton.setBackgroundDrawable(player.getResources().getDrawable(R.drawable.btn_vod_prev_play3));
            }

        } else {
            player.nextButton.setVisibility(View.GONE);
            player.prevButton.setVisibility(View.GONE);
            // The position text becomes INVISIBLE, keeping its space, while the other three views
            // become GONE.
            player.playlistPositionText.setVisibility(View.INVISIBLE);
            player.playlistInfoText.setVisibility(View.GONE);
        }
    }

}
