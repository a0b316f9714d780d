/*
 * Runnable that creates the host PasswordHelpDialog's progress dialog on first use, then sets the
 * given message and shows it; DismissProgressTask closes it.
 */
package tv.zalvatec.android.global.custom;

import android.app.ProgressDialog;

class ShowProgressTask implements Runnable {
	private final String message;
	final PasswordHelpDialog host;
	
	ShowProgressTask(PasswordHelpDialog parent, String msg) {
		host = parent;
		message = msg;
	}
	
	@Override
	public void run() {
		if(null == host.progressDialog) {
			host.progressDialog = new ProgressDialog(host.activity);
		}
		
		host.progressDialog.setMessage(message);
		host.progressDialog.show();
	}
	
}
