/*
 * Dialog button listener that dismisses the page's dialog with the stored id and then finishes the
 * activity, for any button.
 */
package tv.zalvatec.android.global.page;

import android.content.DialogInterface;

class DismissAndFinishListener implements DialogInterface.OnClickListener {

	//Member variable
	private final int dialogId;

	//Class
	final BasePageActivity page;

	//Constructor
	DismissAndFinishListener(BasePageActivity activity, int id) {
		page = activity;
		dialogId = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.dismissDialog(dialogId);
		page.finish();
	}
}
