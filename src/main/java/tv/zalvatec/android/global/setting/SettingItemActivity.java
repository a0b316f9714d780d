/*
 * Shows a preference list from an XML resource, backed by a named private shared preferences file,
 * under a toolbar with a back button. The star balance and gold history entries open
 * SettingMyStarWebActivity, and onPreferenceClick chooses which fixed page address it receives in
 * the EXTRA_WEBVIEW_URL extra, based on the clicked key.
 */
package tv.zalvatec.android.global.setting;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.star.SettingMyStarWebActivity;

public class SettingItemActivity extends RootPreferenceActivity implements Preference.OnPreferenceClickListener {
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Set before addPreferencesFromResource so the loaded items read and write this file
		// rather than the default one.
		getPreferenceManager().setSharedPreferencesName("nowcom_preference");
		getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
		addPreferencesFromResource(R.xml.setting_items);

		// A custom layout for a PreferenceActivity must contain the list that the preference items
		// are shown in.
		setContentView(R.layout.setting);

		TextView textView = (TextView) findViewById(R.id.setting_toolbar_title);
		textView.setText(getString(R.string.menu_item_info));

		ImageView backButton = (ImageView) findViewById(R.id.setting_toolbar_menubutton);
		backButton.setOnClickListener(new SettingItemBackClickListener(this));

		PreferenceScreen screen = (PreferenceScreen) findPreference(getString(R.string.pref_key_star));
		// The star and gold entries share this listener.
		screen.setOnPreferenceClickListener(this);
		findPreference(getString(R.string.pref_key_gold_info)).setOnPreferenceClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		Intent intent = null;

		if (TextUtils.equals(key, getString(R.string.pref_key_gold_info))) {
			intent = new Intent(this, SettingMyStarWebActivity.class);
			intent.putExtra("EXTRA_WEBVIEW_URL", "http://point.service.example/Mobile/MobileGoldHist.aspx");
		} else if (TextUtils.equals(key, getString(R.string.pref_key_star))) {
			intent = new Intent(this, SettingMyStarWebActivity.class);
			intent.putExtra("EXTRA_WEBVIEW_URL", "http://point.service.example/view/mobile/staritem/starbalance.aspx");
		}

		startActivity(intent);

		// Returning false reports the click as not consumed, so the framework goes on with its own
		// handling.
		return false;
	}
}
