/*
 * Like ShowAlertResTask, but takes the message as a ready string. It shares the host's single
 * alertDialog, so a later alert overwrites the message and OK handler of an earlier one; the title
 * is set only when the dialog is first built.
 */
package tv.zalvatec.android.global.custom;

import android.app.AlertDialog;
import android.content.DialogInterface;

import tv.zalvatec.android.global.R;

class ShowAlertTask implements Runnable {
	private final String message;
	final PasswordHelpDialog host;
	
	ShowAlertTask(PasswordHelpDialog parent, String msg) {
		host = parent;
		message = msg;
	}
	
	@Override
	public void run() {
		if (null == host.alertDialog) {
			host.alertDialog = new AlertDialog.Builder(host.activity).create();
			host.alertDialog.setTitle(host.activity.getString(R.string.alert_title_notice));
		}

		host.alertDialog.setCancelable(false);
		host.alertDialog.setMessage(message);
		host.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				host.activity.getString(R.string.button_confirm),
				new AlertOkListener(this));
		host.alertDialog.show();
	}
	
}
