/*
 * Settings page listing three legal documents; a click on any of them opens SettingWebviewActivity
 * with a request-type extra naming the document to load.
 */
package tv.zalvatec.android.global.setting;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import tv.zalvatec.android.global.R;

public class SettingTermsActivity extends RootPreferenceActivity implements OnPreferenceClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, since window features cannot be
		// added once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Set before inflating the preference XML so its preferences use the private
		// "nowcom_preference" file.
		getPreferenceManager().setSharedPreferencesName("nowcom_preference");
		getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
		addPreferencesFromResource(R.xml.terms_setting);

		setContentView(R.layout.setting);
		TextView title = (TextView) findViewById(R.id.setting_toolbar_title);
		title.setText(getString(R.string.setting_terms));
		ImageView button = (ImageView) findViewById(R.id.setting_toolbar_menubutton);
		button.setOnClickListener(new SettingTermsBackClickListener(this));
		
		// set preference listener
		PreferenceScreen pref = (PreferenceScreen) findPreference(getString(R.string.pref_key_setting_terms_of_service));
		// Each of the three keys must exist in terms_setting, as the result is used without a null
		// check.
		pref.setOnPreferenceClickListener(this);
		pref = (PreferenceScreen) findPreference(getString(R.string.pref_key_setting_privacy_policy));
		pref.setOnPreferenceClickListener(this);
		pref = (PreferenceScreen) findPreference(getString(R.string.pref_key_setting_paid_service_policy));
		pref.setOnPreferenceClickListener(this);
	}
	
	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		String prefKey = pref.getKey();
		// The extra value is the string SettingWebviewActivity compares against to choose its
		// title and page. A key matching none of the three leaves the intent null, and nothing
		// starts.
		Intent webIntent = null;
		
		// 다음 화면은 무조건 웹뷰 액티비티로 들어가야 한다.
		if(TextUtils.equals(prefKey, getString(R.string.pref_key_setting_terms_of_service))) {
			webIntent = new Intent(this, SettingWebviewActivity.class);
			webIntent.putExtra("EXTRA_SETTING_WEBVIEW_REQUEST", "IS_TERMS_OF_SERVICE");
		}
		else if(TextUtils.equals(prefKey, getString(R.string.pref_key_setting_privacy_policy))) {
			webIntent = new Intent(this, SettingWebviewActivity.class);
			webIntent.putExtra("EXTRA_SETTING_WEBVIEW_REQUEST", "IS_PRIVACY_POLICY");
		}
		else if(TextUtils.equals(prefKey, getString(R.string.pref_key_setting_paid_service_policy))) {
			webIntent = new Intent(this, SettingWebviewActivity.class);
			webIntent.putExtra("EXTRA_SETTING_WEBVIEW_REQUEST", "IS_PAID_SERVICE_POLICY");
		}
		
		if(webIntent != null) {
			startActivity(webIntent);
		}
		
		// True marks the click as handled for every key.
		return true;
	}
	
}
