package tv.zalvatec.android.global.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

/**
 * Sign-in by id and password, or by Facebook or Twitter through SnsSignDialog. It also leads on
 * to the e-mail sign-up form and to password help. A signed-in id tells the host through
 * onSnsLoginSuccess; closing the dialog without signing in tells the DismissCallback.
 */
public class SignInDialog extends SnsSignDialog {

	private EditText idEdit;
	private EditText passwordEdit;
	private DismissCallback dismissCallback;

	public SignInDialog(Context context, SnsLoginCallback callback) {
		super(context, callback);
		createSnsHelpers();
	}

	@Override
	protected void setupViews() {
		setContentView(R.layout.setting_signin);
		((TextView) findViewById(R.id.setting_toolbar_title)).setText(R.string.sign_in);
		findViewById(R.id.setting_toolbar_menubutton).setOnClickListener(this);

		idEdit = (EditText) findViewById(R.id.email_edittext);
		passwordEdit = (EditText) findViewById(R.id.password_edittext);

		findViewById(R.id.signin_button).setOnClickListener(this);
		findViewById(R.id.email_signup_button).setOnClickListener(this);
		findViewById(R.id.password_help_button).setOnClickListener(this);
		findViewById(R.id.facebook_button).setOnClickListener(this);
		findViewById(R.id.twitter_button).setOnClickListener(this);
	}

	public void setDismissCallback(DismissCallback listener) {
		dismissCallback = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_toolbar_menubutton:
			onBackPressed();
			break;
		case R.id.signin_button:
			signIn();
			break;
		case R.id.email_signup_button:
			new EmailSignUpDialog(activity, callback).show();
			dismiss();
			break;
		case R.id.password_help_button:
			new PasswordHelpDialog(activity).show();
			break;
		}

		super.onClick(v);
	}

	@Override
	public void onBackPressed() {
		dismiss();
		if (dismissCallback != null) {
			dismissCallback.onDismiss();
		}
	}

	@Override
	public void dismiss() {
		passwordEdit.setText("");
		super.dismiss();
	}

	/**
	 * An empty id or password is refused with a toast; otherwise the server checks them off the
	 * UI thread and a refusal shows the server's message.
	 */
	private void signIn() {
		final String id = idEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(id)) {
			Toast.makeText(context, R.string.toast_insert_email, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(context, R.string.toast_insert_password, Toast.LENGTH_SHORT).show();
			return;
		}

		showProgress(context.getString(R.string.in_progress));
		new Thread(new Runnable() {
			@Override
			public void run() {
				int result = 0;
				ApiException error = null;
				try {
					result = ApiManager.loginWithId(context, id, password);
				} catch (ApiException e) {
					error = e;
				}
				hideProgress();
				if (error != null) {
					showError(error);
				} else if (result == 1) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismiss();
							callback.onSnsLoginSuccess(null);
						}
					});
				} else {
					showAlertResource(result, R.string.alert_error_occured);
				}
			}
		}).start();
	}
}
