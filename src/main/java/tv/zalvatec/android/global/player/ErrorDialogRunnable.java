/*
 * Shows a PlayerAlertBuilder dialog with the ApiException's message on the player, unless another
 * alertDialog is already showing. VodUrlLoadThread runs it on the UI thread for API errors it has
 * no subcode case for.
 */
package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.api.ApiException;

class ErrorDialogRunnable implements Runnable {
  	final VodUrlLoadThread owner;
    private final ApiException error;

  	ErrorDialogRunnable(VodUrlLoadThread vodUrlLoadThread,
    		ApiException apiException) {
  		owner = vodUrlLoadThread;
  		error = apiException;
  	}

  	@Override
  	public void run() {
  		if (owner.player.alertDialog == null || !owner.player.alertDialog.isShowing()) {
  			owner.player.alertDialog = new PlayerAlertBuilder(owner.player, 100, error.getMessage()).create();
  			owner.player.alertDialog.show();
  		}

  	}
  }
