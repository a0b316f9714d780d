/*
 * Runnable whose run does nothing; it only holds a reference to the player.
 */
package tv.zalvatec.android.global.player;

  class NoOpRunnable implements Runnable {
    final VodArchivePlayer player;

    NoOpRunnable(VodArchivePlayer vodArchivePlayer) {
      player = vodArchivePlayer;
    }

    @Override
    public void run() {
      // empty
    }
  }
