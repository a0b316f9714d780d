/*
 * Collects the current password and a new one typed twice, checks them locally, and sends the
 * change through a background task. The button leads to changePassword: blank fields get a toast,
 * differing new entries show dialog 8, and an entry under 8 characters shows dialog 9. Only input
 * that passes all three checks starts PasswordChangeTask, which shows a progress dialog, calls
 * ApiManager.changePassword with the three field texts on a worker thread, and on a result of 1
 * shows a toast and finishes. onRequestError also closes the screen, and onDestroy cancels a
 * running task and dismisses its dialog.
 */
package tv.zalvatec.android.global.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

public class SettingChangePasswordActivity extends SettingBaseActivity {
	private final String matchParentValue = "match_parent";

	private EditText currentPasswordView = null;
	private EditText newPasswordView = null;
	private EditText confirmPasswordView = null;

	ProgressDialog progressDialog = null;
	PasswordChangeTask changeTask = null;

	// ===== SettingBaseActivity =====

	@Override
	protected void initLayout() {
		setContentView(R.layout.setting_change_password);

		TextView titleForToolbar = (TextView) findViewById(R.id.setting_toolbar_title);
		titleForToolbar.setText(getString(R.string.setting_change_password));

		currentPasswordView = (EditText) findViewById(R.id.current_password_edittext);

		newPasswordView = (EditText) findViewById(R.id.new_password_edittext);

		confirmPasswordView = (EditText) findViewById(R.id.confirm_password_edittext);
		// Only the confirm field gets an editor action listener, and the listener is handed this
		// activity.
		confirmPasswordView.setOnEditorActionListener(new ChangePasswordEditorListener(this));

		Button button = (Button) findViewById(R.id.change_password_button);
		// The activity handles the click itself; onClick routes this button's id to
		// changePassword.
		button.setOnClickListener(this);
	}

	@Override
	protected void onRequestError(Exception exception) {
		// The base class handles the error first; the screen then closes, so a failed request ends
		// this flow.
		super.onRequestError(exception);

		// 에러가 발생하면 종료한다.
		finish();
	}

	// ===== View.OnClickListener =====

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_password_button:
			changePassword();
			break;

		default:
			super.onClick(v);

			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = null;

		switch (id) {
		// Ids 8 and 9 are the alerts raised by changePassword; the builder is passed the id, and
		// any other id goes to the base class.
		case 8:
		case 9:
			dialog = new SettingAlertDialogBuilder(this, id).create();
			break;
		default:
			dialog = super.onCreateDialog(id, bundle);
			break;
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A running task is cancelled and its progress dialog closed before the reference is
		// cleared.
		if (changeTask != null) {
			changeTask.cancel(true);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		changeTask = null;
	}

	// 비밀번호를 변경한다.
	final void changePassword() {
		// Texts are read untrimmed, so spaces count toward both the equality check and the length
		// check.
		String currentPassword = currentPasswordView.getText().toString();
		String newPassword = newPasswordView.getText().toString();
		String confirmPassword = confirmPasswordView.getText().toString();

		// All three fields must be filled; the early return keeps a partly filled form from
		// reaching the other checks.
		if (TextUtils.isEmpty(currentPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
			Toast toast = Toast.makeText(this, getString(R.string.toast_insert_password), Toast.LENGTH_SHORT);
			toast.show();
			return;
		} else if (!TextUtils.equals(newPassword, confirmPassword)) {
			showDialog(8);
		} else if (confirmPassword.length() < 8) {
			// The length check comes after the equality check, so it only sees matching entries:
			// "abc12345" in both passes with 8 characters, while "abc1234" in both shows dialog 9.
			showDialog(9);
		} else {
			changeTask = new PasswordChangeTask();
			changeTask.execute();
		}
	}

	// ===== PasswordChangeTask =====

	// 비밀번호 변경 요청.
	class PasswordChangeTask extends AsyncTask<Object, Void, Integer> {
		final SettingChangePasswordActivity activity = SettingChangePasswordActivity.this;
		/**
		 * Private, so tasks are created only from inside the activity class.
		 */
		private PasswordChangeTask() {
		}

		// ===== AsyncTask =====

		@Override
		protected void onPreExecute() {
			// A new dialog is built for each run and stored in the activity field so onResult and
			// onDestroy can reach it; ChangePasswordCancelListener is handed this task.
			progressDialog = new ProgressDialog(SettingChangePasswordActivity.this);
			progressDialog.setMessage(getString(R.string.in_progress));
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new ChangePasswordCancelListener(this));
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Runs on a worker thread; params is empty because execute() is called with no
			// arguments.
			return requestChange(params);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Integer result) {
			onResult(result);
		}

		// 패스워드 변경에 대한 요청.
		protected Integer requestChange(Object... args) {
			// Stays 0 when the API call throws, so onResult does nothing for an error.
			int result = 0;

			try {
				Context context = getApplicationContext();

				// The fields are read again here, at request time, so the request sends whatever
				// they hold when the worker runs.
				result = ApiManager.changePassword(context, currentPasswordView.getText().toString(), newPasswordView.getText().toString(),
						confirmPasswordView.getText().toString());
			} catch (ApiException e) {
				// The exception is handed to the UI thread, because this method runs on the worker
				// thread.
				runOnUiThread(new ChangePasswordErrorTask(this, e));
			}

			return result;
		}

		// 패스워드 변경에 대한 요청 결과.
		protected void onResult(Integer result) {
			// Only a result of 1 dismisses the dialog, shows the toast and closes the screen; for
			// any other value this method leaves everything as it is.
			if (result == 1) {
				progressDialog.dismiss();

				Toast toast = Toast.makeText(getApplicationContext(), R.string.toast_password_changed, Toast.LENGTH_SHORT);
				toast.show();

				finish();
			}
		}
	}
}
