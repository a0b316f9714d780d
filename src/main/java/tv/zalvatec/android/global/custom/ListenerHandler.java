package tv.zalvatec.android.global.custom;

import android.os.Handler;
import android.os.Message;

/**
 * Runs a sign-up dialog's steps on the thread that made it: 0 (the confirmation was accepted)
 * submits the form, 1 (the account was made) shows the completion alert and tells the host.
 */
class ListenerHandler extends Handler {

	final AbstractSignUpDialog dialog;

	ListenerHandler(AbstractSignUpDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			dialog.startSubmit();
			break;
		case 1:
			new SignUpCompletedRunnable(this).run();
			dialog.callback.onSignUpRequested();
			break;
		}
	}
}
