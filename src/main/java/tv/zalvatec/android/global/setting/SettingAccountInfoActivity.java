package tv.zalvatec.android.global.setting;

import android.os.Bundle;
import android.preference.Preference;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import tv.zalvatec.android.global.R;

/**
 * Account screen opened from the side menu's signed-in row: the e-mail from the server as a
 * summary, entries for the account screens, and sign-out.
 */
public class SettingAccountInfoActivity extends RootPreferenceActivity implements Preference.OnPreferenceClickListener {
	Preference emailPreference = null;
	Preference signOutPreference = null;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("nowcom_preference");
		getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
		addPreferencesFromResource(R.xml.setting_account_info);

		setContentView(R.layout.setting);
		TextView title = (TextView) findViewById(R.id.setting_toolbar_title);
		title.setText(getString(R.string.setting_account_info));
		ImageView button = (ImageView) findViewById(R.id.setting_toolbar_menubutton);
		button.setOnClickListener(new AccountInfoCloseListener(this));

		emailPreference = findPreference(getString(R.string.pref_key_email));
		signOutPreference = findPreference(getString(R.string.pref_key_sign_out));
		signOutPreference.setOnPreferenceClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loaded on every resume, so a changed e-mail shows on return.
		new Thread(new AccountInfoLoader(this)).start();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Disabled while the sign-out request runs.
		signOutPreference.setEnabled(false);
		new Thread(new ProfileResetRunnable(this)).start();
		return true;
	}
}
