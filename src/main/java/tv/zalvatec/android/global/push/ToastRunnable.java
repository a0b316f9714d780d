/*
 * Fills in and shows the shared custom toast for one push message. The view and the Toast are
 * created on first use and then reused through the controller's fields.
 */
package tv.zalvatec.android.global.push;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import tv.zalvatec.android.global.R;

class ToastRunnable implements Runnable {

	private final PushMessage pushMsg;
	private final Context ctx;

	final PushUIController	controller;

	ToastRunnable(PushUIController controller , Context ctx, PushMessage pushMsg) {
		this.controller = controller;
		this.ctx = ctx;
		this.pushMsg = pushMsg;
	}

	public void run() {
		// Inflated once; later messages rewrite the same views, so a toast still on screen changes
		// its text in place.
		if (controller.toastView == null) {
			controller.toastView = View.inflate(ctx, R.layout.custom_toast, null);
		}

		TextView toastTitle = ((TextView) controller.toastView.findViewById(R.id.custom_toast_title));

        // Featured pushes use the app name as title; others use the sender name, or the sender id
        // when the name is empty.
        if (TextUtils.equals(pushMsg.type, "featured"))
            toastTitle.setText(ctx.getString(R.string.app_name));
        else {
            String title = pushMsg.senderName;
            toastTitle.setText(TextUtils.isEmpty(title) ? pushMsg.senderId : title);
        }

		TextView toastMsg = ((TextView) controller.toastView.findViewById(R.id.custom_toast_msg));
		// Clearing before appending replaces any text left from the previous message.
		toastMsg.setText("");
		toastMsg.append(pushMsg.text);

		// Toast settings are applied only at creation: long duration, centered with no offset.
		if (controller.toast == null) {
			controller.toast = new Toast(ctx);
			controller.toast.setView(controller.toastView);
			controller.toast.setDuration(Toast.LENGTH_LONG);
			controller.toast.setGravity(Gravity.CENTER, 0, 0);
		}
		controller.toast.show();
	}

}
