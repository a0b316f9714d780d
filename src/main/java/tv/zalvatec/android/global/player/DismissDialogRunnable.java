/*
 * Dismisses the activity's loading dialog; PlaybackProgressCallback posts it to the UI thread
 * after finding the dialog showing.
 */
package tv.zalvatec.android.global.player;

  class DismissDialogRunnable implements Runnable {
    final PlaybackProgressCallback owner;

    DismissDialogRunnable(PlaybackProgressCallback playbackProgressCallback) {
  	  owner = playbackProgressCallback;
    }

    @Override
    public void run() {
        owner.activity.loadingDialog.dismiss();
    }
  }
