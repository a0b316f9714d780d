/*
 * Lets the user pick low, mid or high video quality. A click stores the matching quality string
 * under the video-quality key and closes the screen; SettingStudioActivity reads that key back in
 * onResume to show the choice.
 */
package tv.zalvatec.android.global.setting;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;

public class SettingVideoQualityActivity extends RootPreferenceActivity implements OnPreferenceClickListener {
	
	private static final String LOG_TAG = "SettingVideoQualityActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, as window features require.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Set before addPreferencesFromResource so the inflated preferences use the private
		// "nowcom_preference" file.
		getPreferenceManager().setSharedPreferencesName("nowcom_preference");
		getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
		addPreferencesFromResource(R.xml.setting_video_quality);

		setContentView(R.layout.setting_video_quality);
		TextView title = (TextView) findViewById(R.id.setting_toolbar_title);
		title.setText(getString(R.string.setting_video_quality));
		ImageView button = (ImageView) findViewById(R.id.setting_toolbar_menubutton);
		button.setOnClickListener(new VideoQualityBackClickListener(this));
		
		// set preference listener
		PreferenceScreen pref = (PreferenceScreen) findPreference(getString(R.string.pref_key_video_quality_low));
		pref.setOnPreferenceClickListener(this);
		pref = (PreferenceScreen) findPreference(getString(R.string.pref_key_video_quality_mid));
		pref.setOnPreferenceClickListener(this);
		pref = (PreferenceScreen) findPreference(getString(R.string.pref_key_video_quality_high));
		pref.setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		String prefKey = pref.getKey();
		// All three choices write to this one key, so only the last pick is kept.
		String qualityKey = getString(R.string.pref_key_video_quality);
		
		if(TextUtils.equals(prefKey, getString(R.string.pref_key_video_quality_low))) {
			PreferenceUtil.putString(this, qualityKey, getString(R.string.video_quality_low));
		}
		else if(TextUtils.equals(prefKey, getString(R.string.pref_key_video_quality_mid))) {
			PreferenceUtil.putString(this, qualityKey, getString(R.string.video_quality_mid));
		}
		else {
			PreferenceUtil.putString(this, qualityKey, getString(R.string.video_quality_high));
		}
		
		// Finishing right after storing returns to the previous screen, whose onResume can show
		// the new value.
		finish();
		
		return true;
	}
	
}
