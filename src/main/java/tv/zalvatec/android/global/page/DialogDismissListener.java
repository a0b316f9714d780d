/*
 * Dialog button listener that dismisses the MyPageActivity dialog whose id was given at
 * construction, whichever button is pressed.
 */
package tv.zalvatec.android.global.page;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	//Member variable
	private final int dialogId;

	//Class
	final MyPageActivity activity;

	//Constructor
	DialogDismissListener(MyPageActivity activity, int id) {
		this.activity = activity;
		dialogId = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog(dialogId);
	}
}
