/*
 * OK-button handler for ShowAlertResTask's alert, dismissing the host PasswordHelpDialog's shared
 * alertDialog through the task's host field.
 */
package tv.zalvatec.android.global.custom;

import android.content.DialogInterface;

class AlertResOkListener implements DialogInterface.OnClickListener {
	final ShowAlertResTask parent;
	
	AlertResOkListener(ShowAlertResTask p) {
		parent = p;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.host.alertDialog.dismiss();
	}
}
