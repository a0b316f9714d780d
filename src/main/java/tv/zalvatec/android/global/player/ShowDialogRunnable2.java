/*
 * Shows a NoticeDialogBuilder dialog built from what, args and player.callback, unless the
 * player's alertDialog is already showing, in which case nothing is built.
 */
package tv.zalvatec.android.global.player;

import android.os.Bundle;

import tv.zalvatec.android.global.custom.NoticeDialogBuilder;

  class ShowDialogRunnable2 implements Runnable {
    final VodArchivePlayer player;
    private final int what;
    private final Bundle args;

    ShowDialogRunnable2(VodArchivePlayer vodArchivePlayer,
      int which, Bundle arguments) {
      player = vodArchivePlayer;
      what = which;
      args = arguments;
    }

    @Override
    public void run() {
      if (player.alertDialog == null || !player.alertDialog.isShowing()) {
        player.alertDialog = new NoticeDialogBuilder(player, what, args, player.callback).create();
        player.alertDialog.show();
      }
    }
  }
