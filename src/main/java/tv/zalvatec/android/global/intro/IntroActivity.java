/*
 * Runs the splash screen: onCreate fades in the logo, and when the fade ends LogoAnimationListener
 * calls startDataLoad, which requests the daily update once and loads categories on a thread. A
 * message with what 0 starts the featured banner fetch, whose task always follows with what 1000,
 * and that leads to checkFeaturedNotificationAgreement. On first contact it asks about push
 * through dialog 3, whose buttons register push and open the list. Otherwise it registers push
 * where needed and calls openBroadList, which starts the banned-word refresh and replaces this
 * activity with BroadListActivity.
 */
package tv.zalvatec.android.global.intro;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;

import kr.co.nowcom.core.util.AppUtil;
import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;

import tv.zalvatec.android.global.BaseActivity2;
import tv.zalvatec.android.global.GlobalZalvatecApplication;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.lists.BroadListActivity;
import tv.zalvatec.android.global.model.InstantNotice;

public class IntroActivity extends BaseActivity2 {
	private static final String logTag = "IntroActivity";
	/**
	 * Also the fade length, so the data load cannot start before this much time has passed.
	 */
	private static final int splashDelayMs = 1000;

	/**
	 * Guards requestDailyUpdate so the superclass version runs at most once per instance.
	 */
	private boolean initialized;
	private ImageView logoView = null;
	private String webViewUrl = null;

	public IntroActivity() {
		initialized = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 인트로 화면을 설정 한다.
		setContentView(R.layout.intro);

		GlobalZalvatecApplication app = (GlobalZalvatecApplication) getApplicationContext();
		app.isAppRunning = true;

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(splashDelayMs);
		// The listener's onAnimationEnd is what starts the data load.
		animation.setAnimationListener(new LogoAnimationListener(this));

		logoView = (ImageView) findViewById(R.id.logo);
		logoView.startAnimation(animation);

		// Finishes instead of launching when the task already has a root activity.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String intentAction = intent.getAction();
			// Only a launcher MAIN intent is finished here; other intents into a non-root task go
			// on normally.
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
				Logger.w(logTag,
						"Main Activity is not the root.  Finishing Main Activity instead of launching.");
				finish();
				return;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Starts push registration on a new thread.
	 */
	protected void registerPush() {
		Thread pushRegistrationThread = new Thread(new PushRegistrationTask(this));
		pushRegistrationThread.start();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Logger.d(logTag, "onDestroy");
		// Drops the logo drawable and the view reference before the activity is destroyed.
		if (logoView != null) {
			logoView.setImageDrawable(null);
			logoView = null;
		}
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;

		// Id 0 needs args carrying "message", or args.getString throws; ids 3 and 99999999 ignore
		// args.
		switch (id) {
			case 0: // Error message
				dialog = new IntroDialogBuilder(this, id, args.getString("message")).create();
				break;
			case 3: // Featured push notification
			case 99999999: // Test device registration
				dialog = new IntroDialogBuilder(this, id).create();
				break;

			default:
				// Other ids, such as -1002 from showSimpleNoticeDialog, go to the superclass with
				// their bundle.
				dialog = super.onCreateDialog(id, args);
				break;
		}
		return dialog;
	}

	private void checkFeaturedNotificationAgreement() {
		Logger.d(logTag, "checkAgreeUsingFeaturedNotification");

		// First launch: featured push on, comment notification off, first contact marked, then the
		// choice is left to dialog 3.
		if (!PreferenceUtil.getBoolean(this, getString(R.string.pref_key_first_contact), false)) {
			PreferenceUtil.putBoolean(this, getString(R.string.pref_key_featured_push_notification), true);
			PreferenceUtil.putBoolean(this, getString(R.string.pref_key_first_contact), true);
			PreferenceUtil.putBoolean(this, getString(R.string.pref_key_comment_notification), false);

			showDialog(3);
		} else {
			// 앱이 업그레이드 될 경우 다시 push 등록을 받는다
			int nPrevVersion = PreferenceUtil.getInt(this, getString(R.string.pref_key_app_version));
			int nCurVersion = AppUtil.getVersionCode(this);

			// A stored version of 0, or one below the current version code, e.g. 12 against 13,
			// forces registration again.
			if (nPrevVersion == 0 || (nPrevVersion != 0 && nPrevVersion < nCurVersion)) {
				registerPush();
			} else {
				// Same version: register only if featured push is on and GCM holds no registration
				// id yet.
				if (PreferenceUtil.getBoolean(this, getString(R.string.pref_key_featured_push_notification))) {
					final String regId = GCMRegistrar.getRegistrationId(this);
					if (TextUtils.isEmpty(regId)) {
						registerPush();
					}
				}
			}

			// Opened whether or not registration ran, since registration goes on in its own
			// thread.
			openBroadList();
		}
	}

	protected void startDataLoad() {
		requestDailyUpdate();
		new Thread(new CustomDataLoadTask(this)).start();
	}

	@Override
	protected void requestDailyUpdate() {
		if (!initialized) {
			super.requestDailyUpdate();
			initialized = true;
		}
	}

	@Override
	protected void dispatchMessage(Message message) {
		InstantNotice notice = (InstantNotice) (message.obj);

		switch (message.what) {
			case 0:
				// FeaturedEventLoadTask sends what 1000 after the fetch, even when the fetch
				// throws ApiException.
				startFeaturedEventLoad();
				break;
			case 1000:
				checkFeaturedNotificationAgreement();
				break;
			default:
				super.dispatchMessage(message);
				break;
		}
	}

	protected void openBroadList() {
		// The refresh runs on its own thread and carries on after this activity finishes.
		startBannedWordsLoad();

		GlobalZalvatecApplication app = (GlobalZalvatecApplication) getApplicationContext();
		app.isNotificationEnabled = true;
		Intent intent = new Intent(this, BroadListActivity.class);
		intent.putExtra("EXTRA_FROM_INTRO", true);
		intent.putExtra("EXTRA_WEBVIEW_URL", webViewUrl);

		startActivity(intent);
		// Finishing keeps the intro out of the back stack, so back from the list does not return
		// here.
		finish();
	}

	private void startBannedWordsLoad() {
		new Thread(new BannedWordsLoadTask(this)).start();
	}

	@Override
	protected void showSimpleNoticeDialog(InstantNotice notice) {
		Bundle bundle = new Bundle();
		bundle.putString("instantNoticeMessage", notice.message);
		showDialog(-1002, bundle);
	}

	private void startFeaturedEventLoad() {
		new Thread(new FeaturedEventLoadTask(this)).start();
	}

}
