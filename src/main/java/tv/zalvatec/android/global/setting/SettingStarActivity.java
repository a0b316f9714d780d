/*
 * Settings page listing star items; each of three preferences opens SettingMyStarWebActivity with
 * a page URL in the intent extras.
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
import tv.zalvatec.android.global.star.SettingMyStarWebActivity;

public class SettingStarActivity extends RootPreferenceActivity implements OnPreferenceClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Set before addPreferencesFromResource so the inflated preferences read and write the
		// private "nowcom_preference" file.
		getPreferenceManager().setSharedPreferencesName("nowcom_preference");
		getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
		addPreferencesFromResource(R.xml.setting_star);

		setContentView(R.layout.setting);
		TextView title = (TextView) findViewById(R.id.setting_toolbar_title);
		title.setText(getString(R.string.setting_star));
		ImageView button = (ImageView) findViewById(R.id.setting_toolbar_menubutton);
		button.setOnClickListener(new SettingStarBackClickListener(this));
		
		// set preference listener
		PreferenceScreen myStarPref = (PreferenceScreen) findPreference(getString(R.string.pref_key_my_star));
		// These three keys are the only ones onPreferenceClick tells apart; each must exist in
		// setting_star, since the lookups are used without a null check.
		myStarPref.setOnPreferenceClickListener(this);
		findPreference(getString(R.string.pref_key_received_star)).setOnPreferenceClickListener(this);
		findPreference(getString(R.string.pref_key_result_of_exchange_star)).setOnPreferenceClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		String prefKey = pref.getKey();
		
		Intent webIntent = new Intent(this, SettingMyStarWebActivity.class);
		if(TextUtils.equals(prefKey, getString(R.string.pref_key_my_star))) {
			webIntent.putExtra("EXTRA_WEBVIEW_URL", "https://point.streaming.example/view/mobile/staritem/starbalance.aspx");
		}
		else if(TextUtils.equals(prefKey, getString(R.string.pref_key_received_star))) {
			webIntent.putExtra("EXTRA_WEBVIEW_URL", "https://point.streaming.example/Mobile/MobileStarEarning.aspx");
			
			// Sent apart from the URL, as GET parameters for the received-star page only.
			String starType = "startype=1";
			webIntent.putExtra("EXTRA_GET_PARAMS", starType);
		}
		else if (TextUtils.equals(prefKey, getString(R.string.pref_key_result_of_exchange_star))) {
			webIntent.putExtra("EXTRA_WEBVIEW_URL", "https://point.streaming.example/Mobile/MobileStarExchangeHist.aspx");
		}
		
		// A key that matched none of the branches still starts the web activity, just without a
		// URL extra.
		startActivity(webIntent);
		// Returning false reports the click as not handled, so the preference's default click
		// handling can still run.
		return false;
	}
}
