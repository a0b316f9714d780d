/*
 * Base preference screen that, on creation, registers a receiver that finishes it on the
 * "ACTION_FINISH_ACTIVITY" broadcast and shows an error dialog when no network is available. Each
 * resume starts RootCheckRunnable on a new thread unless the stored date already equals today's.
 * When a session exists, each resume also checks it with a callback that ends in handleError,
 * which clears the session. Dialog -1 is the network error, and dialog 13 is a message alert whose
 * text comes from the bundle's "message" entry.
 */
package tv.zalvatec.android.global.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.nowcom.core.util.NetworkUtil;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.ErrorAlertDialogBuilder;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.ActivityHelper;
import tv.zalvatec.android.global.image.SessionUtil;

public class RootPreferenceActivity extends PreferenceActivity {
	private final String tag = "RootPreferenceActivity";

	private BroadcastReceiver finishReceiver;

	public RootPreferenceActivity() {
		// The receiver is built in the constructor, so the same instance is registered in onCreate
		// and unregistered in onDestroy.
		finishReceiver = new FinishActivityReceiver(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHelper.prepareActivity(this);

		super.onCreate(savedInstanceState);

		registerReceiver(finishReceiver, new IntentFilter("ACTION_FINISH_ACTIVITY"));

		checkNetworkAndWarn();
	}

	@Override
	protected void onResume() {
		ActivityHelper.prepareActivity(this);

		super.onResume();

		// The date is formatted as year, month and day digits with no separators, so the check
		// below is a plain string match on the calendar day in the device's default time zone.
		String currentDateTime = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
		String lastUvDate = PreferenceUtil.getString(RootPreferenceActivity.this, getString(R.string.pref_key_uv_date));
		// A missing or different stored date starts the check; this method never writes the date
		// itself.
		if ("".equals(lastUvDate) || !currentDateTime.equals(lastUvDate)) {
			new Thread(new RootCheckRunnable(this)).start();
		}

		if (SessionUtil.hasSession(getApplicationContext())) {
			SessionUtil.checkSession(getApplicationContext(), new SecurityCheckForwarder(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(finishReceiver);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		AlertDialog dialog = null;
		switch (id) {
		case -1:
			dialog = new ErrorAlertDialogBuilder(this, id).create();
			break;
		case 13:
			// For id 13 the bundle must be non-null, or this line throws.
			String message = args.getString("message");
			dialog = new SettingAlertDialogBuilder(this, id, message).create();
			break;
		}
		return dialog;
	}

	@Override
	@Deprecated
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
		// The message is set again on every showing, because onCreateDialog runs only the first
		// time for an id and would otherwise keep the first message.
		case 13:
			String message = args.getString("message");
			((AlertDialog) dialog).setMessage(message);
			break;
		}

		super.onPrepareDialog(id, dialog, args);
	}

	private void checkNetworkAndWarn() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			this.showDialog(-1);
		}
	}

	/**
	 * Called on the UI thread through UiResultRunnable after a session check error; the exception
	 * is not used, and the session is cleared whatever it holds.
	 */
	protected void handleError(Exception e) {
		SessionUtil.clearSession(this.getApplicationContext());
	}
}
