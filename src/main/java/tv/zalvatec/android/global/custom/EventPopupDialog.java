/*
 * Shows an event page in a WebView popup, sized and addressed from the application's eventBanner
 * data, with a check box and a close button. Tapping the check image or its label flips the
 * checked state and swaps the check image's background. Closing with the box checked first stores
 * today's date as a yyMMdd string under a preference key, then dismisses the dialog.
 */
package tv.zalvatec.android.global.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.nowcom.core.util.DateUtil;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.GlobalZalvatecApplication;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.UserAgentBuilder;
import tv.zalvatec.android.global.model.LiveInfo;

public class EventPopupDialog extends Dialog implements View.OnClickListener {
	public static final String EVENT_POPUP_DATA_KEY = "EventPopupData";
	/**
	 * Starts unchecked for every new dialog, so the choice is not carried between instances.
	 */
	private boolean checked = false;
	private ImageView eventCheckImage = null;

	private LiveInfo appConfig = null;

	public EventPopupDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.webview_popup);

		// Read once at construction, and its width, height and webUrl are used below, so the
		// application must hold it before this dialog is built.
		appConfig = ((GlobalZalvatecApplication)getContext().getApplicationContext()).eventBanner;

		WebView webView = (WebView)findViewById(R.id.popup_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUserAgentString(UserAgentBuilder.getUserAgent(getContext()));
		webView.setVerticalScrollbarOverlay(true);
		webView.setWebViewClient(new ExternalLinkWebViewClient());

		float density = this.getContext().getResources().getDisplayMetrics().density;
		// Size is taken from eventBanner fields, halved, then scaled by screen density. Example:
		// width 640 at density 1.5 gives 320 * 1.5 = 480 px.
		int width = (Float.valueOf((appConfig.width / 2) * density)).intValue();
		int height = (Float.valueOf(density * (appConfig.height / 2))).intValue();
		webView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		// The page address comes from the webUrl field.
		webView.loadUrl(appConfig.webUrl);

		eventCheckImage = (ImageView)findViewById(R.id.image_check_event);
		eventCheckImage.setOnClickListener(this);
		findViewById(R.id.text_check_event).setOnClickListener(this);

		findViewById(R.id.close_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_button:
			saveTodayHidden();
			this.dismiss();
			break;
		case R.id.image_check_event:
		case R.id.text_check_event:
			toggleCheck();
			break;
		default:
			break;
		}
	}

	private void toggleCheck() {
		checked = !checked;
		if (checked) {
			eventCheckImage.setBackgroundResource(R.drawable.popup_check_on);
		} else
			eventCheckImage.setBackgroundResource(R.drawable.popup_check_off);
	}

	/**
	 * Does nothing when unchecked. getOwnerActivity is cast and dereferenced, so an owner activity
	 * must have been set or a NullPointerException follows.
	 */
	private void saveTodayHidden() {
		if (checked) {
			String todayStr = DateUtil.format("yyMMdd", System.currentTimeMillis());
			Activity act = (Activity)this.getOwnerActivity();
			PreferenceUtil.putString(act, act
				.getString(R.string.pref_key_featured_event_view_today_once), todayStr);
		}
	}
}
