package tv.zalvatec.android.global;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds the error alerts that screens show by dialog id: -1 tells that no network is connected,
 * any other id shows the general error. Its only button closes it.
 */
public class ErrorAlertDialogBuilder extends AlertDialog.Builder {
	private final int dialogType;

	public ErrorAlertDialogBuilder(Context context, int id) {
		super(context);
		dialogType = id;
	}

	@Override
	public AlertDialog create() {
		setTitle(R.string.alert_title_notice);
		setMessage(dialogType == -1 ? R.string.alert_network_unavailable : R.string.alert_error_occured);
		setPositiveButton(R.string.button_confirm, null);
		return super.create();
	}
}
