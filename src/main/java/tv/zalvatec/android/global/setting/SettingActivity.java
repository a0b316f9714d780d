package tv.zalvatec.android.global.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.DateUtil;
import tv.zalvatec.android.global.model.ViewportInfo;

/**
 * Settings hub opened from the side menu. It loads the push settings the server holds into the
 * stored preferences the notification screen shows, loads the broadcast settings before the studio
 * settings open, and asks before switching the advanced decoder (dialogs 14 and 15).
 */
public class SettingActivity extends RootPreferenceActivity implements Preference.OnPreferenceClickListener,
		Preference.OnPreferenceChangeListener {
	Handler handler = new SettingHandler(this);
	ProgressDialog progressDialog = null;

	private CheckBoxPreference advancedDecoderPref = null;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("nowcom_preference");
		getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
		addPreferencesFromResource(R.xml.setting);

		setContentView(R.layout.setting);
		TextView title = (TextView) findViewById(R.id.setting_toolbar_title);
		title.setText(getString(R.string.setting_title));
		ImageView button = (ImageView) findViewById(R.id.setting_toolbar_menubutton);
		button.setOnClickListener(new SettingCloseListener(this));

		findPreference(getString(R.string.pref_key_mobile_broadcast)).setOnPreferenceClickListener(this);
		advancedDecoderPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_use_advanced_decorder));
		advancedDecoderPref.setOnPreferenceChangeListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.on_loading));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new SettingCancelListener(this));
		progressDialog.show();

		new Thread(new SettingLoadRunnable(this)).start();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case 14:
			return new SettingAlertDialogBuilder(this, id, getString(R.string.alert_advanced_decoder_on)).create();
		case 15:
			return new SettingAlertDialogBuilder(this, id, getString(R.string.alert_advanced_decoder_off)).create();
		default:
			return super.onCreateDialog(id, args);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The broadcast settings are loaded into the preferences first; message 1 opens the screen.
		progressDialog.show();
		new Thread(new SettingCheckRunnable(this)).start();
		return true;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The value is kept only once the dialog is confirmed.
		showDialog(((Boolean) newValue) ? 14 : 15);
		return false;
	}

	/**
	 * Stores the server's push settings where the notification screen reads them. A null info
	 * (no answer) leaves the stored values as they are.
	 */
	void applyPushSettings(ViewportInfo info) {
		progressDialog.dismiss();
		if (info == null) {
			return;
		}
		PreferenceUtil.putBoolean(this, getString(R.string.pref_key_featured_push_notification), info.featuredPush == 1);
		PreferenceUtil.putBoolean(this, getString(R.string.pref_key_comment_notification), info.commentPush == 1);
		PreferenceUtil.putBoolean(this, getString(R.string.pref_key_push_silent_mode), info.silentMode == 1);
		storeTime(R.string.pref_key_push_silent_start, info.silentStart);
		storeTime(R.string.pref_key_push_silent_end, info.silentEnd);
	}

	// Times are stored as "HH:mm"; the server may send "HHmm".
	private void storeTime(int keyId, String time) {
		if (!TextUtils.isEmpty(time) && time.indexOf(':') < 0) {
			time = DateUtil.reformatDate(time, "HHmm", "HH:mm");
		}
		if (!TextUtils.isEmpty(time)) {
			PreferenceUtil.putString(this, getString(keyId), time);
		}
	}

	void openStudioSettings() {
		progressDialog.dismiss();
		startActivity(new Intent(this, SettingStudioActivity.class));
	}

	void setAdvancedDecoder(boolean enabled) {
		advancedDecoderPref.setChecked(enabled);
	}
}
