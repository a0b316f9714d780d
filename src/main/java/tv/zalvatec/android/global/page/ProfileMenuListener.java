package tv.zalvatec.android.global.page;

import android.content.DialogInterface;

class ProfileMenuListener implements DialogInterface.OnClickListener {

	//Member variable
	private final int dialogId;

	//Class
	final MyPageActivity activity;

	//Constructor
	ProfileMenuListener(MyPageActivity activity, int id) {
		this.activity = activity;
		dialogId = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// For dialog 100, item 0 calls captureImage(true) and item 1 calls pickThumbnailImage.
		// Other ids call captureImage(false) or pickBackgroundImage. The dialog is dismissed for
		// any item.
		switch (which) {
			case 0:
				if (dialogId == 100) {
					activity.captureImage(true);
				} else {

					activity.captureImage(false);
				}

				break;
			case 1:

				if (dialogId == 100) {

					activity.pickThumbnailImage();
				} else {
					activity.pickBackgroundImage();
				}
				break;
		}
		activity.dismissDialog(dialogId);
	}
}
