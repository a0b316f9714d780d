/*
 * Lets a signed-in user delete their account after ticking an agreement box and, for some sign-in
 * types, entering their password. initLayout reads stored preferences to decide whether the
 * password row is visible and which of two layouts to show, based on a stored real-name flag.
 * deleteAccount checks the box and, when a password is expected, its length, then starts
 * DeleteAccountTask. The task calls ApiManager.deleteAccount on a worker thread and gets back a
 * BadgeInfo; only a code of 1 dismisses the progress dialog and runs DeleteAccountFinishTask.
 * onDeleteSuccess clears the stored session and finishes, and onRequestError also closes the
 * screen.
 */
package tv.zalvatec.android.global.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.BadgeInfo;
import tv.zalvatec.android.global.image.SessionUtil;

public class SettingDeleteAccountActivity extends SettingBaseActivity {
	private final String TAG = SettingDeleteAccountActivity.class.getSimpleName();

	private LinearLayout requestLayout = null;
	private LinearLayout realDataLayout = null;
	private EditText passwordView = null;

	ProgressDialog progressDialog = null;
	DeleteAccountTask deleteTask = null;

	private LinearLayout passwordLayout = null;
	/**
	 * Stays false unless the stored sign-in status is 2 or 3; it controls both the password row's
	 * visibility and whether deleteAccount validates the password.
	 */
	private boolean hasNoPassword = false;

	// ===== SettingBaseActivity =====

	@Override
	protected void initLayout() {
		setContentView(R.layout.setting_delete_account);

		requestLayout = (LinearLayout) findViewById(R.id.request_delete_account_layout);
		realDataLayout = (LinearLayout) findViewById(R.id.exist_real_data_layout);

		TextView titleForToolbar = (TextView) findViewById(R.id.setting_toolbar_title);
		titleForToolbar.setText(getString(R.string.setting_delete_account));

		Button button = (Button) findViewById(R.id.delete_account_button);
		button.setOnClickListener(this);

		passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
		passwordView = (EditText) findViewById(R.id.password_edittext);

		// Both calls change views, so they run only after every view field above has been looked
		// up.
		updatePasswordVisibility();
		updateRealNameVisibility();
	}

	@Override
	protected void onRequestError(Exception exception) {
		super.onRequestError(exception);

		// 에러가 발생하면 종료한다.
		finish();
	}

	protected void onDeleteSuccess() {
		// The session is cleared through the application context before finish() closes this
		// activity.
		SessionUtil.clearSession(getApplicationContext());

		finish();
	}

	// ===== View.OnClickListener =====

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_account_button:
			deleteAccount();
			break;

		default:
			super.onClick(v);

			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = null;

		// 9 and 11 need only the id; 10 also takes a text from the bundle under the "message" key,
		// so it must be shown with a non-null bundle that carries that key.
		switch (id) {
		case 9:
		case 11:
			dialog = new SettingAlertDialogBuilder(this, id).create();
			break;

		case 10:
			dialog = new SettingAlertDialogBuilder(this, id, bundle.getString("message")).create();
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
		// A running task is cancelled and its progress dialog dismissed before the reference is
		// cleared.
		if (deleteTask != null)
			deleteTask.cancel(true);
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		deleteTask = null;
	}

	// 로그인 방식에 따라 비밀번호 입력란을 보이거나 숨긴다.
	private void updatePasswordVisibility() {
		int state = PreferenceUtil.getInt(this, getString(R.string.pref_key_sign_in_status));

		// Status 1 keeps the password row, and 2 or 3 hide it; any other value leaves
		// hasNoPassword unchanged, which is false on the first call.
		switch (state) {
		case 1:
			hasNoPassword = false;
			break;

		case 2:
		case 3:
			hasNoPassword = true;
			break;

		default:
			break;
		}

		// INVISIBLE rather than GONE, so the hidden row still takes up its space in the layout.
		if (hasNoPassword)
			passwordLayout.setVisibility(View.INVISIBLE);
		else
			passwordLayout.setVisibility(View.VISIBLE);
	}

	// 실명 정보가 있을 때와 없을 때, 레이아웃을 수정한다.
	final void updateRealNameVisibility() {
		// 저장된 값을 가져온다.

		if (PreferenceUtil.getBoolean(this, getString(R.string.pref_key_has_real_name))) {
			// Exactly one layout is visible: the real-data layout when the stored flag is true,
			// the request layout otherwise; GONE also removes the hidden one from the layout.
			requestLayout.setVisibility(View.GONE);
			realDataLayout.setVisibility(View.VISIBLE);
		} else {
			requestLayout.setVisibility(View.VISIBLE);
			realDataLayout.setVisibility(View.GONE);
		}
	}

	// 탈퇴한다.
	private void deleteAccount() {
		// The checkbox is looked up on each call rather than kept in a field.
		CheckBox checkBox = (CheckBox) findViewById(R.id.agree_checkbox);

		if (checkBox.isChecked()) {
			// The password is validated only when the sign-in type uses one; otherwise the task
			// starts with whatever the hidden field holds.
			if (!hasNoPassword) {
				String passwordString = passwordView.getText().toString();

				if (TextUtils.isEmpty(passwordString)) {
					Toast toast = Toast.makeText(this, R.string.text_enter_your_pwd, Toast.LENGTH_SHORT);
					toast.show();
					return;
				} else if (passwordString.length() < 8) {
					// Example: "pass123" (7 characters) gets this toast, while "pass1234" (8)
					// passes; blank input is already caught by the emptiness check above.
					Toast toast = Toast.makeText(this, R.string.alert_password_too_short, Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
			}

			deleteTask = new DeleteAccountTask();
			deleteTask.execute();
		} else {
			// Without the agreement tick nothing is sent and dialog 11 is shown instead.
			showDialog(11);
		}
	}

	// ===== DeleteAccountTask =====

	// 탈퇴 처리.
	class DeleteAccountTask extends AsyncTask<Object, Void, BadgeInfo> {
		final SettingDeleteAccountActivity activity = SettingDeleteAccountActivity.this;
		/**
		 * Private, so tasks are created only from inside the activity class.
		 */
		private DeleteAccountTask() {
		}

		// ===== AsyncTask =====

		@Override
		protected void onPreExecute() {
			// A new dialog is built for each run and stored in the activity field so onResult and
			// onDestroy can reach it; DeleteAccountCancelListener is handed this task.
			progressDialog = new ProgressDialog(SettingDeleteAccountActivity.this);
			progressDialog.setMessage(getString(R.string.in_progress));
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DeleteAccountCancelListener(this));
			progressDialog.show();
		}

		@Override
		protected BadgeInfo doInBackground(Object... params) {
			// Runs on a worker thread; params is empty because execute() is called with no
			// arguments.
			return requestDelete(params);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(BadgeInfo badgeInfo) {
			onResult(badgeInfo);
		}

		// 탈퇴 처리 요청.
		protected BadgeInfo requestDelete(Object... args) {
			// Stays null when the API call throws, which onResult treats as failure.
			BadgeInfo badgeInfo = null;

			try {
				// The field is read at request time and its text is sent even when the password
				// row is hidden.
				badgeInfo = ApiManager.deleteAccount(getApplicationContext(), passwordView.getText().toString());
			} catch (ApiException e) {
				// The exception is handed to the UI thread, because this method runs on the worker
				// thread.
				runOnUiThread(new DeleteAccountResultTask(this, e));
			}

			return badgeInfo;
		}

		// 탈퇴 처리에 대한 요청 결과.
		protected void onResult(BadgeInfo badgeInfo) {
			// A null result, or any code other than 1, leaves the progress dialog showing and the
			// screen open.
			if (badgeInfo != null && badgeInfo.code == 1) {
				progressDialog.dismiss();

				// onResult already runs on the UI thread, and runOnUiThread called from the UI
				// thread runs the action at once.
				runOnUiThread(new DeleteAccountFinishTask(this));
			}
		}
	}
}
