/*
 * Click listener for the plain alert buttons. It closes the dialog whose id it was built with,
 * through the activity's hideDialog.
 */
package tv.zalvatec.android.global;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final BaseActivity2 activity;
	private final int dialogId;
	
	DismissDialogListener(BaseActivity2 activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.hideDialog(dialogId);
	}
	
}
