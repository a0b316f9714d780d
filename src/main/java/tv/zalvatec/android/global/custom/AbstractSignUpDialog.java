/*
 * Builds the shared sign-up screen on top of SnsSignDialog. setupViews first loads the subclass's
 * layout through setupContentView, then wires the name, email, birth-date and gender inputs and
 * routes the toolbar, sign-up, terms and privacy buttons to onClick. All three birth-date labels
 * open one DatePickerDialog. The terms and privacy buttons load a page into the embedded WebView,
 * which becomes visible when the page finishes loading and is hidden again by the toolbar button
 * or Back. Sign-up runs isInputValid and then posts SignUpConfirmRunnable to the UI thread, while
 * startSubmit runs SignUpSubmitRunnable on a new thread; subclasses supply the layout, validation,
 * request and parameters.
 */
package tv.zalvatec.android.global.custom;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.libs.sns.facebook.FacebookHelper;
import kr.co.nowcom.libs.sns.twitter.TwitterHelper;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.UserAgentBuilder;
import tv.zalvatec.android.global.model.JoinParams;

public abstract class AbstractSignUpDialog extends  SnsSignDialog implements
		View.OnTouchListener {
	/**
	 * Message codes for messageHandler; dismiss removes any queued MSG_CHECK_INPUT.
	 */
	protected final static int MSG_CHECK_INPUT = 0;
	protected final static int MSG_RETRY = 1;

	// Set by setupViews(), which SnsSignDialog's constructor runs: an initializer here would run
	// after it and wipe them.
	protected TextView titleView;
	protected EditText usernameEdit;
	protected TextView birthMonthView;
	protected TextView birthDayView;
	protected TextView birthYearView;
	protected DatePickerDialog birthPicker;
	protected EditText emailEdit;
	protected RadioGroup genderGroup;
	/**
	 * Assigned only after the superclass constructor returns, so code run from that constructor
	 * sees 0 here and any value it stores is then overwritten with -1.
	 */
	protected int selectedGender = -1;

	protected WebView webView;

	private String logTag = "ASignUpDialog";

	/**
	 * Created after the superclass constructor returns, so code running inside that constructor
	 * would find it null.
	 */
	Handler messageHandler = new ListenerHandler(this);

	public AbstractSignUpDialog(Context context, SnsLoginCallback callback) {
		super(context, callback);
	}

	public AbstractSignUpDialog(Context context, SnsLoginCallback callback, int theme) {
		super(context, callback, theme);
	}
	
	public AbstractSignUpDialog(Context context, SnsLoginCallback callback, int theme, FacebookHelper facebookHelper, TwitterHelper twitterHelper) {
		super(context, callback, theme,facebookHelper,twitterHelper);
	}
	
	public AbstractSignUpDialog(Context context, SnsLoginCallback callback, FacebookHelper facebookHelper, TwitterHelper twitterHelper) {
		super(context,callback,facebookHelper,twitterHelper);
	}

	/**
	 * setupContentView must run first so the findViewById lookups below search the subclass's
	 * layout. The onViewsReady hook runs last, once every field here is set.
	 */
	protected void setupViews() {
		setupContentView();
		titleView = (TextView) findViewById(R.id.setting_toolbar_title);
		titleView.setText(R.string.setting_signup);

		findViewById(R.id.setting_toolbar_menubutton).setOnClickListener(this);

		usernameEdit = (EditText) findViewById(R.id.username_edittext);
		
		usernameEdit.addTextChangedListener(new TextSizeWatcher(this));
		// The two filters run in order: KoreanInputFilter first, then a 12-character cap.
		// setFilters replaces any filters declared in the layout.
		InputFilter[] FilterArray = new InputFilter[2];
		FilterArray[0] = new KoreanInputFilter(activity);
		FilterArray[1] = new InputFilter.LengthFilter(12);
		usernameEdit.setFilters(FilterArray);

		emailEdit = (EditText) findViewById(R.id.email_edittext);


		birthMonthView = (TextView) findViewById(R.id.birthday_month);
		// Touching any of the three birth-date labels opens the same picker (see onTouch).
		birthMonthView.setOnTouchListener(this);
		birthDayView = (TextView) findViewById(R.id.birthday_day);
		birthDayView.setOnTouchListener(this);
		birthYearView = (TextView) findViewById(R.id.birthday_year);
		birthYearView.setOnTouchListener(this);
		Calendar now = Calendar.getInstance();
		// The picker opens on today's date, and BirthDateSetListener receives the chosen date.
		birthPicker = new DatePickerDialog(activity, new BirthDateSetListener(this),
				now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

		genderGroup = (RadioGroup) findViewById(R.id.gender);
		genderGroup.setOnCheckedChangeListener(new GenderCheckedListener2(this));

		

		LinearLayout signupButton = (LinearLayout) findViewById(R.id.signup_button);
		signupButton.setOnClickListener(this);

		Button termsButton = (Button) findViewById(R.id.terms_of_service_text);
		// Wraps the button's current label in u tags and parses it with Html.fromHtml so that it
		// shows underlined.
		String terms = "<u>" + termsButton.getText().toString() + "</u>";
		termsButton.setText(Html.fromHtml(terms));
		termsButton.setOnClickListener(this);
		Button privacyButton = (Button) findViewById(R.id.privacy_policy_text);
		String privacy = "<u>" + privacyButton.getText().toString() + "</u>";
		privacyButton.setText(Html.fromHtml(privacy));
		privacyButton.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.setting_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUserAgentString(UserAgentBuilder.getUserAgent(getContext()));

		webView.setVerticalScrollbarOverlay(true);
		// This client shows a progress message while a page loads and makes the WebView visible
		// when loading finishes.
		webView.setWebViewClient(new SignUpWebViewClient());

		onViewsReady();
	}

	/**
	 * Empty hook, called last by setupViews, for subclasses to override.
	 */
	public void onViewsReady() {
		
	}

	/**
	 * Month is zero-based, as Calendar.set takes it. The result is true only when the date is
	 * before now and the whole days from it to now are at least the whole days from exactly 13
	 * years ago to now. Someone born 13 years ago today gets equal counts and true; a day later
	 * gives one day fewer and false. A date equal to or after now gives false.
	 */
	final boolean isAtLeastThirteen(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		Calendar thirteen = Calendar.getInstance();

		long milisNow = System.currentTimeMillis();
		now.setTime(new Date(milisNow));
		birth.set(year, month, day);
		thirteen.add(Calendar.YEAR, -13);

		boolean result = false;
		// Calendar.compareTo yields only -1, 0 or 1, so the -1 branch covers every birth time
		// before now.
		int comparison = birth.compareTo(now);
		if (comparison == 0)
			result = false;
		else if (comparison == -1) {
			long nowTime = now.getTime().getTime();
			long birthTime = birth.getTime().getTime();
			long thirteenYearsAgoTime = thirteen.getTime().getTime();

			// Integer division drops partial days. Calendar.add already accounts for leap days in
			// the 13-year span, so no fixed year length is assumed.
			int days = (int) ((nowTime - birthTime) / (24 * 60 * 60 * 1000));
			int thirteenYearsDays = (int) ((nowTime - thirteenYearsAgoTime) / (24 * 60 * 60 * 1000));
			if (thirteenYearsDays <= days) {
				result = true;
			}
		}
		Logger.debug(logTag, "[isOverTimeYear]  result : " + result);
		return result;
	}

	@Override
	public void dismiss() {
		usernameEdit.setText("");
		emailEdit.setText("");
		usernameEdit.requestFocus();
		if (messageHandler.hasMessages(MSG_CHECK_INPUT)) {
			messageHandler.removeMessages(MSG_CHECK_INPUT);
		}

		super.dismiss();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		birthPicker.show();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.terms_of_service_text:
			showTermsOfService();
			break;
		case R.id.privacy_policy_text:
			showPrivacyPolicy();
			break;
		case R.id.setting_toolbar_menubutton:
			if (webView.isShown()) {
				closeWebView();
			} else {
				dismiss();
			}
			break;
		case R.id.signup_button:
			trySignUp();
			break;
		default:
			break;
		}

		super.onClick(v);
	}

	public abstract void setupContentView();

	public abstract IBinder getInputWindowToken();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (webView.isShown()) {
				closeWebView();
				return true;
			}

			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns without doing anything when validation fails; otherwise it posts
	 * SignUpConfirmRunnable to the UI thread.
	 */
	private void trySignUp() {
		if (!isInputValid()) {
			return;
		}
		activity.runOnUiThread(new SignUpConfirmRunnable(this));
	}
	
	public abstract boolean isInputValid();
	
	public abstract int requestSignUp(JoinParams param);
	
	public abstract void fillJoinParams(JoinParams param);

	/**
	 * Each call starts a fresh thread, so its work stays off the UI thread; repeated calls start
	 * repeated submissions.
	 */
	protected void startSubmit() {
		new Thread(new SignUpSubmitRunnable(this)).start();
	}

	private void showTermsOfService() {
		// Hides the keyboard using the subclass's window token, retitles the toolbar and starts
		// loading. The WebView itself is only made visible in onPageFinished.
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getInputWindowToken(), 0);
		}

		titleView.setText(R.string.terms_of_service);
		webView.loadUrl("http://mobile.broadcast.example/terms_of_service.html");
	}

	private void showPrivacyPolicy() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getInputWindowToken(), 0);
		}

		titleView.setText(R.string.privacy_policy);
		webView.loadUrl("http://mobile.broadcast.example/privacy_policy.html");
	}

	/**
	 * Restores the sign-up title, clears back history and content, and hides the WebView so the
	 * next page opens without the old history.
	 */
	private void closeWebView() {
		titleView.setText(R.string.setting_signup);
		webView.clearHistory();
		webView.clearView();
		webView.setVisibility(View.GONE);
	}


	private class SignUpWebViewClient extends ExternalLinkWebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// This progress message stays up until onPageFinished calls hideProgress.
			showProgress(activity.getString(R.string.on_loading));
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			hideProgress();

			webView.setVisibility(View.VISIBLE);
		}
	}
}
