/*
 * Runnable that shows a notice alert whose message is read from a string resource, reusing the
 * host PasswordHelpDialog's alertDialog. The dialog is created and titled only on first use; each
 * run makes it non-cancelable, replaces the message and OK button, then shows it.
 */
package tv.zalvatec.android.global.custom;

import android.app.AlertDialog;
import android.content.DialogInterface;

import tv.zalvatec.android.global.R;

class ShowAlertResTask implements Runnable {
	private final int messageResId;
	final PasswordHelpDialog host;
	
	ShowAlertResTask(PasswordHelpDialog parent, int msResId) {
		host = parent;
		messageResId = msResId;
	}
	
	@Override
	public void run() {
		if (null == host.alertDialog) {
			host.alertDialog = new AlertDialog.Builder(host.activity).create();
			host.alertDialog.setTitle(host.activity.getString(R.string.alert_title_notice));
		}
		
		host.alertDialog.setCancelable(false);
		host.alertDialog.setMessage(host.activity.getString(messageResId));
		host.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				host.activity.getString(R.string.button_confirm),
				new AlertResOkListener(this));
		host.alertDialog.show();
	}
	
}
