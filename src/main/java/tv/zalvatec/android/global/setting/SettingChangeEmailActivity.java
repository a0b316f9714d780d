/*
 * While the user types, a background load fills savedEmail with the account's e-mail.
 * submitEmailChange shows a toast for an empty field, dialog 16 when the current e-mail differs
 * from savedEmail and dialog 17 when the new e-mail and its confirmation differ. When every check
 * passes, ChangeEmailTask calls the server off the UI thread behind a progress dialog and finishes
 * the screen on success.
 */
package tv.zalvatec.android.global.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

/**
 * Screen that checks the current e-mail against the account's and the new one against its
 * confirmation, then asks the server to change it.
 */
public class SettingChangeEmailActivity extends SettingBaseActivity {
	private EditText currentEmailView = null;
	private EditText newEmailView = null;
	private EditText confirmEmailView = null;

	/** The account's e-mail, loaded in the background; null until it arrives. */
	String savedEmail = null;

	ProgressDialog progressDialog = null;
	ChangeEmailTask changeEmailTask = null;

	@Override
	protected void initLayout() {
		setContentView(R.layout.setting_change_email);

		TextView title = (TextView) findViewById(R.id.setting_toolbar_title);
		title.setText(getString(R.string.setting_change_email));

		currentEmailView = (EditText) findViewById(R.id.current_email_edittext);
		newEmailView = (EditText) findViewById(R.id.new_email_edittext);
		confirmEmailView = (EditText) findViewById(R.id.confirm_email_edittext);
		confirmEmailView.setOnEditorActionListener(new EmailEditorActionListener(this));

		findViewById(R.id.change_email_button).setOnClickListener(this);

		// This load runs on its own thread, so a submit made before it finishes skips the
		// current-e-mail check while savedEmail is still null.
		new Thread(new EmailLoadRunnable(this)).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.change_email_button) {
			submitEmailChange();
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		// Ids 16 and 17 are built from the id alone.
		if (id == 16 || id == 17) {
			return new SettingAlertDialogBuilder(this, id).create();
		}
		return super.onCreateDialog(id, bundle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A running task is cancelled and its progress dialog closed.
		if (changeEmailTask != null) {
			// With cancel(true) a running doInBackground is interrupted, and AsyncTask then skips
			// onPostExecute, so neither the toast nor finish follows a destroy.
			changeEmailTask.cancel(true);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	final void submitEmailChange() {
		String currentEmail = currentEmailView.getText().toString();
		String newEmail = newEmailView.getText().toString();
		String confirmEmail = confirmEmailView.getText().toString();

		if (TextUtils.isEmpty(currentEmail) || TextUtils.isEmpty(newEmail) || TextUtils.isEmpty(confirmEmail)) {
			Toast.makeText(this, R.string.toast_insert_email, Toast.LENGTH_SHORT).show();
		} else if (savedEmail != null && !TextUtils.equals(savedEmail, currentEmail)) {
			showDialog(16);
		} else if (!TextUtils.equals(newEmail, confirmEmail)) {
			showDialog(17);
		} else {
			// An AsyncTask runs only once, so each submit builds a new one; the field keeps only
			// the latest, for onDestroy to cancel.
			changeEmailTask = new ChangeEmailTask();
			changeEmailTask.execute(currentEmail, newEmail, confirmEmail);
		}
	}

	class ChangeEmailTask extends AsyncTask<String, Void, Integer> {
		final SettingChangeEmailActivity activity = SettingChangeEmailActivity.this;

		@Override
		protected void onPreExecute() {
			// The dialog is kept in the activity's field so that onPostExecute and onDestroy close
			// the same one.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(getString(R.string.in_progress));
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new EmailCancelListener(this));
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... emails) {
			try {
				return ApiManager.changeEmail(activity, emails[0], emails[1], emails[2]);
			} catch (ApiException e) {
				// The error is shown on the UI thread. Returning 0 lets onPostExecute just close
				// the dialog and keep the screen open.
				runOnUiThread(new EmailErrorRunnable(this, e));
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Errors were shown by EmailErrorRunnable; only success closes the screen.
			progressDialog.dismiss();
			// With 0 from a caught error, or any code other than 1, the fields stay filled for
			// another try.
			if (result == 1) {
				Toast.makeText(getApplicationContext(), R.string.toast_email_changed, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
