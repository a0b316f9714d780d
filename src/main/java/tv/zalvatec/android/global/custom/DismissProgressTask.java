/*
 * Runnable that, when run, dismisses the host PasswordHelpDialog's progress dialog.
 */
package tv.zalvatec.android.global.custom;

class DismissProgressTask implements Runnable {

	final PasswordHelpDialog host;
	
	DismissProgressTask(PasswordHelpDialog parent) {
		host = parent;
	}
	
	@Override
	public void run() {
		host.progressDialog.dismiss();
	}
	
}
