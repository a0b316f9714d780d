package tv.zalvatec.android.global.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import kr.co.nowcom.core.util.PreferenceUtil;
import kr.co.nowcom.libs.sns.facebook.FacebookHelper;
import kr.co.nowcom.libs.sns.twitter.TwitterHelper;
import tv.zalvatec.android.global.R;

/**
 * The share overlay of the players and the studio: a text to post, and a Facebook and a Twitter
 * button that tell whether, and as whom, the service is linked. A service not yet linked is signed
 * in first, and loginPending stays set until its answer so the host can bring the overlay back; a
 * linked one is handed the text through the system's share chooser.
 */
public class ShareLayout extends LinearLayout implements View.OnClickListener {

	public boolean loginPending = false;

	private final Activity activity;
	private final EditText textEdit;
	private final Button facebookButton;
	private final Button twitterButton;
	private final FacebookHelper facebookHelper;
	private final TwitterHelper twitterHelper;

	public ShareLayout(Context context) {
		super(context);
		activity = (Activity) context;
		LayoutInflater.from(context).inflate(R.layout.share_layout, this, true);

		textEdit = (EditText) findViewById(R.id.share_edittext);
		facebookButton = (Button) findViewById(R.id.share_facebook_button);
		facebookButton.setOnClickListener(this);
		twitterButton = (Button) findViewById(R.id.share_twitter_button);
		twitterButton.setOnClickListener(this);

		facebookHelper = new FacebookHelper(activity, new FacebookSignInCallback(context) {
			@Override
			public void onCanceled() {
				onLoginAnswered();
			}

			@Override
			public void onCompleted() {
				onLoginAnswered();
			}
		});
		twitterHelper = new TwitterHelper(activity, new TwitterSignInListener(context) {
			@Override
			public void onLoginFinish() {
				onLoginAnswered();
			}
		});

		refreshShareButtons();
	}

	public void setText(String text) {
		textEdit.setText(text);
	}

	public void refreshShareButtons() {
		showLinkState(facebookButton, R.string.pref_key_facebook_sign_in_as, R.string.share_facebook);
		showLinkState(twitterButton, R.string.pref_key_twitter_sign_in_as, R.string.share_twitter);
	}

	@Override
	public void onClick(View v) {
		if (v == facebookButton) {
			if (v.isSelected()) {
				share();
			} else {
				loginPending = true;
				facebookHelper.signIn();
			}
		} else if (v == twitterButton) {
			if (v.isSelected()) {
				share();
			} else {
				loginPending = true;
				twitterHelper.login();
			}
		}
	}

	private void onLoginAnswered() {
		loginPending = false;
		refreshShareButtons();
	}

	private void showLinkState(Button button, int accountKey, int serviceName) {
		String account = PreferenceUtil.getString(activity, activity.getString(accountKey));
		String name = activity.getString(serviceName);
		button.setSelected(!TextUtils.isEmpty(account));
		button.setText(TextUtils.isEmpty(account) ? name : activity.getString(R.string.share_linked_as, name, account));
	}

	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, textEdit.getText().toString());
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.title_share)));
	}
}
