package tv.zalvatec.android.global.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import kr.co.nowcom.libs.sns.facebook.FacebookHelper;
import kr.co.nowcom.libs.sns.facebook.FacebookProfile;
import kr.co.nowcom.libs.sns.twitter.TwitterHelper;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.MenuEvent;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * Base of the sign-in and sign-up dialogs, a full-screen dialog whose subclass lays out its views
 * in setupViews(), called from the constructor. The facebook_button and twitter_button sign in
 * through that service; the server then signs a known account in (the host hears
 * onSnsLoginSuccess) or the SNS sign-up form opens for an unknown one. Progress and alerts may be
 * asked for from any thread.
 */
public abstract class SnsSignDialog extends Dialog implements View.OnClickListener {

	public interface SnsLoginCallback {
		void onSignUpRequested();

		void onSnsLoginSuccess(MenuEvent menuEvent);

		void onSnsLoginFailure(MenuEvent menuEvent);
	}

	public interface DismissCallback {
		void onDismiss();
	}

	protected Activity activity;
	protected Context context;
	protected SnsLoginCallback callback;
	protected FacebookHelper facebookHelper;
	protected TwitterHelper twitterHelper;

	private ProgressDialog progressDialog;

	public SnsSignDialog(Context context, SnsLoginCallback callback) {
		this(context, callback, android.R.style.Theme_Black_NoTitleBar);
	}

	public SnsSignDialog(Context context, SnsLoginCallback callback, int theme) {
		this(context, callback, theme, null, null);
	}

	public SnsSignDialog(Context context, SnsLoginCallback callback, FacebookHelper facebookHelper, TwitterHelper twitterHelper) {
		this(context, callback, android.R.style.Theme_Black_NoTitleBar, facebookHelper, twitterHelper);
	}

	public SnsSignDialog(Context context, SnsLoginCallback callback, int theme, FacebookHelper facebookHelper, TwitterHelper twitterHelper) {
		super(context, theme);
		this.context = context;
		activity = (Activity) context;
		this.callback = callback;
		this.facebookHelper = facebookHelper;
		this.twitterHelper = twitterHelper;
		setupViews();
	}

	protected abstract void setupViews();

	/**
	 * Makes the Facebook and Twitter helpers this dialog signs in with, unless the caller handed
	 * them in. The sign-in itself starts from the Facebook or Twitter button.
	 */
	protected void createSnsHelpers() {
		if (facebookHelper == null) {
			facebookHelper = new FacebookHelper(activity, new FacebookLoginCallback());
		}
		if (twitterHelper == null) {
			twitterHelper = new TwitterHelper(activity, new TwitterLoginCallback());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.facebook_button:
			facebookHelper.signIn();
			break;
		case R.id.twitter_button:
			twitterHelper.login();
			break;
		}
	}

	@Override
	public void dismiss() {
		hideProgress();
		super.dismiss();
	}

	protected void showProgress(final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(activity);
				}
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		});
	}

	protected void hideProgress() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * The code is the failing call's status; only the message is shown.
	 */
	protected void showAlert(int code, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(R.string.alert_title_notice).setMessage(message)
						.setPositiveButton(R.string.button_confirm, null).show();
			}
		});
	}

	/**
	 * An update (-1001) or a notice (-1002) shows the server's notice dialog; another error its
	 * message.
	 */
	protected void showError(final ApiException error) {
		if (error.getSubCode() != -1001 && error.getSubCode() != -1002) {
			showAlert(error.getSubCode(), error.getMessage());
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new NoticeDialogBuilder(activity, error.getSubCode(), error.getExtras()).show();
			}
		});
	}

	protected void showAlertResource(int code, int messageResId) {
		showAlert(code, context.getString(messageResId));
	}

	/**
	 * Signs the SNS account (snsType 1 Facebook, 2 Twitter) in with the server, off the UI thread.
	 */
	private void loginWithSns(final int snsType, final MenuEvent event) {
		showProgress(context.getString(R.string.in_progress));
		new Thread(new Runnable() {
			@Override
			public void run() {
				int result = 0;
				ApiException error = null;
				try {
					if (snsType == 1) {
						result = ApiManager.loginWithFacebook(context, event.snsId);
					} else {
						result = ApiManager.loginWithTwitter(context, event.snsId);
					}
				} catch (ApiException e) {
					error = e;
				}
				hideProgress();
				if (error != null) {
					showError(error);
				}
				activity.runOnUiThread(new SnsLoginResult(result, event));
			}
		}).start();
	}

	/**
	 * 1 signs in; -11 (no account for this SNS id) opens the SNS sign-up form; anything else,
	 * an error included, is a failed sign-in.
	 */
	private class SnsLoginResult implements Runnable {
		private final int result;
		private final MenuEvent event;

		SnsLoginResult(int result, MenuEvent event) {
			this.result = result;
			this.event = event;
		}

		@Override
		public void run() {
			if (result == 1) {
				dismiss();
				callback.onSnsLoginSuccess(event);
			} else if (result == ApiManager.RESULT_CODE_MINUS_11) {
				new SnsSignUpDialog(activity, callback, event, facebookHelper, twitterHelper).show();
				dismiss();
			} else {
				callback.onSnsLoginFailure(event);
			}
		}
	}

	private class FacebookLoginCallback extends FacebookSignInCallback {
		FacebookLoginCallback() {
			super(activity);
		}

		@Override
		public void onSignedIn(FacebookProfile profile) {
			super.onSignedIn(profile);
			MenuEvent event = new MenuEvent();
			event.snsId = profile.getId();
			event.email = profile.getEmail();
			event.nickname = profile.getName();
			event.suggestedNickname = profile.getName();
			event.gender = profile.getGender();
			loginWithSns(1, event);
		}
	}

	private class TwitterLoginCallback extends TwitterSignInListener {
		TwitterLoginCallback() {
			super(activity);
		}

		@Override
		public void onLoginSuccess(AccessToken token, User user) {
			super.onLoginSuccess(token, user);
			MenuEvent event = new MenuEvent();
			event.snsId = String.valueOf(user.getId());
			event.snsAccessToken = token.getToken();
			event.nickname = user.getName();
			event.suggestedNickname = user.getScreenName();
			loginWithSns(2, event);
		}
	}
}
