/*
 * Builds the intro's non-cancelable notice dialogs and handles their buttons itself: type 0 shows
 * an error message, 3 asks about push notifications, and 99999999 shows the device code. Confirm
 * on 0 or cancel on 99999999 finishes the activity, while either button on 3 stores the choice,
 * registers push and opens the broadcast list.
 */
package tv.zalvatec.android.global.intro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import kr.co.nowcom.core.util.PreferenceUtil;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.ActivityHelper;

public class IntroDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener {
	private IntroActivity activity = null;
	private int dialogType = -1;
	private String message = null;

	public IntroDialogBuilder(final Context context, int id, final String message) {
		super(context);
		// The context must be an IntroActivity, or this cast throws ClassCastException.
		activity = (IntroActivity) context;
		dialogType = id;
		this.message = message;
	}

	public IntroDialogBuilder(final Context context, int id) {
		super(context);
		activity = (IntroActivity) context;
		dialogType = id;
	}

	@Override
	public AlertDialog create() {
		setTitle(R.string.alert_title_notice);
		// With cancel off, only the buttons can close the dialog, so every path goes through
		// onClick.
		setCancelable(false);

		switch (dialogType) {
			case 0:
				setMessage(message);
				setPositiveButton(R.string.button_confirm, this);
				break;
			case 3:
				setMessage(R.string.alert_use_push_notification);
				setPositiveButton(R.string.button_confirm, this);
				setNegativeButton(R.string.button_cancel, this);
				break;
			case 99999999:
				setView(createDeviceCodeView());
				setNegativeButton(R.string.button_cancel, this);
				break;
		}
		return super.create();
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		switch (dialogType) {
			case 0:
			case 99999999:
				// Both types only offer a way out, so the intro simply ends.
				activity.finish();
				break;
			case 3:
				handlePushChoice(di, which);
				break;
			default:
				break;
		}
	}

	private void handlePushChoice(DialogInterface di, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			PreferenceUtil.putBoolean(activity, activity.getString(R.string.pref_key_featured_push_notification), true);
		} else {
			PreferenceUtil.putBoolean(activity, activity.getString(R.string.pref_key_featured_push_notification), false);
		}
		// Registration runs whatever the answer; only the stored preference differs.
		activity.registerPush();
		activity.openBroadList();
		di.dismiss();
	}

	private View createDeviceCodeView() {
		View v = activity.getLayoutInflater().inflate(R.layout.register_for_test, null);
		EditText deviceCodeEdit = (EditText) v.findViewById(R.id.device_code);

		try {
			// If reading the device code throws, the field stays empty and the dialog still shows.
			deviceCodeEdit.setText(ActivityHelper.getDeviceCode(activity));
		} catch (Exception e) {
		}
		return v;
	}

}
