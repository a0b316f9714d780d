/*
 * Lets the user edit their nickname and sends the new one to the server through a background task.
 * initLayout fills the field from the stored nickname, or from the stored user id when no nickname
 * is stored, and limits input with a KoreanInputFilter and a 12-character cap. The button leads to
 * changeNickname, which decides whether a request is needed at all. NicknameChangeTask then shows
 * a progress dialog, calls ApiManager.updateNickname on a worker thread, and closes the screen
 * when the server returns 1. The task and its dialog are kept in activity fields so onDestroy can
 * stop them.
 */
package tv.zalvatec.android.global.setting;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.custom.KoreanInputFilter;

public class SettingChangeNicknameActivity extends SettingBaseActivity {
	private EditText nicknameView = null;

	/**
	 * Shared with the inner task: onPreExecute assigns progressDialog, and onDestroy uses both
	 * fields to stop work still running when the screen goes away.
	 */
	ProgressDialog progressDialog = null;
	NicknameChangeTask changeTask = null;

	// 변경할 닉네임
	private String newNickname = null;

	// ===== SettingBaseActivity =====

	@Override
	protected void initLayout() {
		setContentView(R.layout.setting_change_nickname);

		TextView titleForToolbar = (TextView) findViewById(R.id.setting_toolbar_title);
		titleForToolbar.setText(getString(R.string.setting_change_nickname));

		nicknameView = (EditText) findViewById(R.id.nickname_edittext);

		String nickname = PreferenceUtil.getString(this, getString(R.string.pref_key_nickname));

		// A user who never set a nickname sees their user id here instead of an empty field.
		if (TextUtils.isEmpty(nickname)) {
			nickname = PreferenceUtil.getString(this, getString(R.string.pref_key_user_id));
		}

		// Filters run in array order, so the KoreanInputFilter sees each edit before the
		// LengthFilter trims it to 12 characters.
		InputFilter[] filterArray = new InputFilter[2];
		filterArray[0] = new KoreanInputFilter(this);
		// 다음으로 글자수를 제한한다.
		filterArray[1] = new InputFilter.LengthFilter(12);

		nicknameView.setFilters(filterArray);
		nicknameView.setText(nickname);
		nicknameView.setOnEditorActionListener(new NicknameEditorActionListener(this));
		nicknameView.requestFocus();

		Button button = (Button) findViewById(R.id.change_nickname_button);
		// The activity handles the click itself; onClick routes this button's id to
		// changeNickname.
		button.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A running task is cancelled and its progress dialog closed.
		if (changeTask != null) {
			changeTask.cancel(true);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// ===== View.OnClickListener =====

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_nickname_button:
			changeNickname();
			break;

		default:
			// Any other id goes to SettingBaseActivity's handler.
			super.onClick(v);

			break;
		}
	}

	// 닉네임을 변경한다.
	final void changeNickname() {
		// 기존 닉네임을 가져온다.
		String oldNickname = PreferenceUtil.getString(this, getString(R.string.pref_key_nickname));

		// 변경한 닉네임을 가져온다.
		newNickname = nicknameView.getText().toString();

		// 빈 닉네임인지 확인한다.
		if (TextUtils.isEmpty(newNickname.trim())) {
			// 기존 닉네임이 없으면 사용자 아이디를 사용한다.
			if (TextUtils.isEmpty(oldNickname)) {
				// The user id is sent as the new nickname.
				newNickname = PreferenceUtil.getString(this, getString(R.string.pref_key_user_id));
				changeTask = new NicknameChangeTask();
				changeTask.execute();
			} else {
				// Blank input while a nickname already exists counts as no change, so the screen
				// closes without a request.
				finish();
			}
		} else if (TextUtils.isEmpty(oldNickname)) {
			// 변경한 닉네임이 있는 경우

			// 기존 값이 아예 없으면 변경을 요청한다.
			changeTask = new NicknameChangeTask();
			changeTask.execute();
		} else if (!TextUtils.equals(oldNickname, newNickname)) {
			// 기존과 같지 않은 경우 변경을 요청한다.
			changeTask = new NicknameChangeTask();
			// The comparison uses the untrimmed text, so "abc " differs from a stored "abc" and is
			// sent as typed, while an exact "abc" matches, sends nothing and leaves the screen
			// open.
			changeTask.execute();
		}
	}

	// ===== NicknameChangeTask =====

	// 닉네임 변경 요청.
	class NicknameChangeTask extends AsyncTask<Object, Void, Integer> {
		final SettingChangeNicknameActivity activity = SettingChangeNicknameActivity.this;
		/**
		 * Private, so tasks are created only from inside the activity class.
		 */
		private NicknameChangeTask() {
		}

		// ===== AsyncTask =====

		@Override
		protected void onPreExecute() {
			// A new dialog is built for each run and stored in the activity field so onResult and
			// onDestroy can reach it; cancelling it goes to NicknameCancelListener, which is
			// handed this task.
			progressDialog = new ProgressDialog(SettingChangeNicknameActivity.this);
			progressDialog.setMessage(getString(R.string.in_progress));
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new NicknameCancelListener(this));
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
			// For a cancelled task AsyncTask calls this instead of onPostExecute, so onResult does
			// not run.
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Integer result) {
			onResult(result);
		}

		// 닉네임 변경에 대한 요청.
		protected Integer requestChange(Object... args) {
			// Stays 0 when the API call throws, so onResult treats an error like any other
			// non-success value.
			int result = 0;

			try {
				// Reads newNickname, which changeNickname set on the UI thread before execute().
				result = ApiManager.updateNickname(SettingChangeNicknameActivity.this, newNickname);
			} catch (ApiException e) {
				// The exception is handed to the UI thread, because this method runs on the worker
				// thread.
				runOnUiThread(new ShowMessageRunnable(this, e));
			}

			return result;
		}

		// 닉네임 변경에 대한 요청 결과.
		protected void onResult(Integer result) {
			// Only 1 counts as success; any other value leaves the screen open.
			progressDialog.dismiss();

			if (result == 1) {
				// The application context keeps the toast independent of this activity, which
				// finish() closes next.
				Toast toast = Toast.makeText(getApplicationContext(), R.string.toast_nickname_changed, Toast.LENGTH_SHORT);
				toast.show();

				finish();
			}
		}
	}

}
