/*
 * Studio broadcast settings: title, category, list visibility and video quality. On create, a
 * LoadCategoryTask fetches categories in the background behind a progress dialog, fills the
 * category list and selects the stored value. Edits to title, category or visibility reach
 * onPreferenceChange, which shows the shared progressDialog and starts a thread running an update
 * task given this activity. Quality is picked in SettingVideoQualityActivity and read back on each
 * onResume. onDestroy cancels the category task and dismisses any visible dialog.
 */
package tv.zalvatec.android.global.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.Constants;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.custom.CategoryManager;
import tv.zalvatec.android.global.custom.KoreanInputFilter;
import tv.zalvatec.android.global.model.CategoryInfo;
import tv.zalvatec.android.global.image.ActivityHelper;

public class SettingStudioActivity extends RootPreferenceActivity  implements OnPreferenceChangeListener, OnPreferenceClickListener {
	
	private static final String LOG_TAG = "SettingStudioActivity";

	//preferences
	private EditTextPreference broadcastTitlePref = null;
	/**
	 * Kept as fields so onPreferenceChange can tell the source preference apart by identity.
	 */
	private ListPreference categoryPref = null;
	private CheckBoxPreference hideFromListPref = null;
	
	private static final int STATE_IDLE = 0;
	private static final int STATE_BUSY = 1;

	LoadCategoryTask categoryTask = null;
	/**
	 * Shared by the category load and every save; showProgressDialog replaces it, so only the
	 * latest dialog is reachable here.
	 */
	ProgressDialog progressDialog = null;
	Handler handler = new SettingStudioHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("nowcom_preference");
		getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
		addPreferencesFromResource(R.xml.broadcast_setting);

		setContentView(R.layout.setting);
		TextView title = (TextView) findViewById(R.id.setting_toolbar_title);
		title.setText(getString(R.string.setting_mobile_broadcast));
		ImageView button = (ImageView) findViewById(R.id.setting_toolbar_menubutton);
		button.setOnClickListener(new SettingStudioBackClickListener(this));
		
		String broadcastTitle = PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_broadcast_title));
		
		//1. Title 변경
		broadcastTitlePref = (EditTextPreference) findPreference(getString(R.string.pref_key_broadcast_title));
		broadcastTitlePref.setOnPreferenceChangeListener(this);
		// The stored title is parsed as HTML, so markup in it is rendered rather than shown as
		// text.
		broadcastTitlePref.setSummary(Html.fromHtml(broadcastTitle));
		EditText broadcastTitleEditText = broadcastTitlePref.getEditText();
		broadcastTitleEditText.setSingleLine();
		broadcastTitleEditText.setMaxLines(1);
		// The second filter caps the field at 40 characters; pasting 50 characters into an empty
		// field keeps only the first 40.
		InputFilter[] filters = new InputFilter[2];
		filters[0] = new KoreanInputFilter(this);
        filters[1] = new InputFilter.LengthFilter(40);
        broadcastTitleEditText.setFilters(filters);

		//2. 카테고리
		categoryPref = (ListPreference) findPreference(getString(R.string.pref_key_category));
		categoryTask = new LoadCategoryTask();
		// The category list stays empty until showCategories fills it or marks the load as failed.
		categoryTask.execute();
		categoryPref.setOnPreferenceChangeListener(this);
		
		//3. 스튜디오 목록 공개 여부
		hideFromListPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_hide_from_list));
		hideFromListPref.setOnPreferenceChangeListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// set preference listener
		PreferenceScreen qualityPref = (PreferenceScreen) findPreference(getString(R.string.pref_key_video_quality));
		qualityPref.setOnPreferenceClickListener(this);
		// Read on every resume so the summary picks up a quality just stored by
		// SettingVideoQualityActivity, which finishes right after saving.
		String quality = PreferenceUtil.getString(this, getString(R.string.pref_key_video_quality));
		
		// With nothing stored, mid quality is written as the default so later reads agree with the
		// summary shown.
		if(TextUtils.isEmpty(quality)) {
			PreferenceUtil.putString(this, getString(R.string.pref_key_video_quality), getString(R.string.video_quality_mid));
			quality = getString(R.string.video_quality_mid);
		}
		
		qualityPref.setSummary(quality);
	}

	@Override
	protected void onDestroy() {
		// Cancelling makes the task run onCancelled instead of onPostExecute; the dialog is
		// dismissed so it is not left attached to a destroyed window.
		if(categoryTask != null) {
			categoryTask.cancel(true);
		}
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void handleError(Exception e) {
		// Any error passed here closes the screen after the base handling.
		super.handleError(e);
	
		finish();
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		return super.onCreateDialog(id, args);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		// Compared by reference against the fields set in onCreate; any other preference falls
		// through untouched.
		if(preference == broadcastTitlePref) {
			String broadcastTitle = String.valueOf(value);
			saveBroadcastTitle(broadcastTitle);
		}
		else if(preference == categoryPref) {
			String category = String.valueOf(value);
			saveCategory(category);
		}
		else if(preference == hideFromListPref) {
			boolean hideFromList = ((Boolean)value).booleanValue();
			saveHideFromList(hideFromList);
		}
		// False keeps the framework from storing the new value or changing the preference's shown
		// state; only the update task started above acts on it.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		String preferenceKey = pref.getKey();
		Intent intent = null;
		
		// Only the quality screen opens another activity, and true marks every click as handled.
		if(preferenceKey.equals(getString(R.string.pref_key_video_quality))) {
			intent = new Intent(this, SettingVideoQualityActivity.class);
		}
		
		if(intent != null) {
			startActivity(intent);
		}
		
		return true;
	}

	/**
	 * Called after the entries are filled; picks the saved category or, with none saved, the last
	 * entry, and copies that entry's label into the summary.
	 */
	private void selectStoredCategory() {
		String defaultCategory = PreferenceUtil.getString(this, getString(R.string.pref_key_category));

		if(TextUtils.isEmpty(defaultCategory)) {
			// 저장된 카테고리가 없으면 마지막 항목 선택
			if(categoryPref.getEntries().length > 0) {
				// With 5 entries, index 4 is chosen; with none, getEntry returns null and the
				// summary is left empty.
				categoryPref.setValueIndex(categoryPref.getEntries().length-1);
			}
			categoryPref.setSummary(categoryPref.getEntry());
		}
		else {
			// A stored value missing from the new entry values matches no entry, so getEntry gives
			// null and the summary is left empty.
			categoryPref.setValue(defaultCategory);
			categoryPref.setSummary(categoryPref.getEntry());
		}
	}
	
	/**
	 * Runs CategoryManager's fetch off the main thread; onPreExecute, onPostExecute and
	 * onCancelled run on the main thread and share progressDialog with the activity.
	 */
	class LoadCategoryTask extends AsyncTask<Object, Object, CategoryInfo> {
		final SettingStudioActivity activity = SettingStudioActivity.this;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(SettingStudioActivity.this, "", getString(R.string.loading_category));
			progressDialog.setCancelable(true);
			// Letting the user cancel the dialog hands control to StudioProgressCancelListener
			// with this task.
			progressDialog.setOnCancelListener(new StudioProgressCancelListener(this));
		}

		@Override
		protected CategoryInfo doInBackground(Object... params) {
			return loadCategories(params);
		}

		@Override
		protected void onPostExecute(CategoryInfo categoryInfo) {
			showCategories(categoryInfo);
		}
		
		@Override
		protected void onCancelled() {
			// Reached after cancel, as from onDestroy; the list is disabled with the same failure
			// summary as a failed load.
			categoryPref.setSummary(R.string.category_load_failed);
			categoryPref.setEnabled(false);
		}

		protected CategoryInfo loadCategories(Object... params) {
			CategoryInfo categoryInfo = null;
			// An ApiException is logged and turned into null, which showCategories treats as a
			// failed load.
			try {
				categoryInfo = CategoryManager.getInstance().getCategoryData();
			}
			catch (ApiException ae) {
				Logger.error(LOG_TAG, "load category failed.", ae);
			}
			return categoryInfo;
		}
		
		protected void showCategories(CategoryInfo categoryInfo) {
			if(categoryInfo != null) {
				// Two parallel lists: the label at index i in displayArray belongs to the category
				// number at index i in valueArray, matching ListPreference's entries and entry
				// values.
				ArrayList<String> displayArray = new ArrayList<String>();
				ArrayList<String> valueArray = new ArrayList<String>();
					
				ArrayList<CategoryInfo> categories = categoryInfo.subCategories;
				String locale = ActivityHelper.getLocaleCode(getApplicationContext());
				for(CategoryInfo category : categories) {
					// A parent with children adds one "parent - child" entry per child and none
					// for itself; a parent without children adds itself.
					if(category.subCategories != null) {
						for(CategoryInfo subCategory : category.subCategories) {
							String nm = category.name + " - " + subCategory.name;
							// The locale picks the name field: under the simplified Chinese code
							// both halves use nameZhCn, and any locale not listed keeps name.
							if(TextUtils.equals(Constants.LOCALE_TRADITIONAL_CHINESE, locale)) {
								nm = category.nameZhTw + " - " + subCategory.nameZhTw;
							}
							else if(TextUtils.equals(Constants.LOCALE_SIMPLIFIED_CHINESE, locale)) {
								nm = category.nameZhCn + " - " + subCategory.nameZhCn;
							}
							else if(TextUtils.equals(Constants.LOCALE_JAPAN, locale)) {
								nm = category.nameJa + " - " + subCategory.nameJa;
							}
							
							// Only items whose isCast is 1 are offered; all others are left out of
							// both lists.
							if(subCategory.isCast == 1) {
								displayArray.add(nm);
								valueArray.add(subCategory.categoryNo);
							}
						}
					}
					else {
						String name = category.name;
						if(TextUtils.equals(Constants.LOCALE_TRADITIONAL_CHINESE, locale)) {
							name = category.nameZhTw;
						}
						else if(TextUtils.equals(Constants.LOCALE_SIMPLIFIED_CHINESE, locale)) {
							name = category.nameZhCn;
						}
						else if(TextUtils.equals(Constants.LOCALE_JAPAN, locale)) {
							name = category.nameJa;
						}
						
						if(category.isCast == 1) {
							displayArray.add(name);
							valueArray.add(category.categoryNo);
						}
					}
				}
				
				categoryPref.setEntries(displayArray.toArray(new CharSequence[displayArray.size()]));
				categoryPref.setEntryValues(valueArray.toArray(new CharSequence[valueArray.size()]));

				selectStoredCategory();
			}
			else {
				categoryPref.setSummary(R.string.category_load_failed);
				categoryPref.setEnabled(false);
			}
			
			progressDialog.dismiss();
		}

	}
	
	/**
	 * Builds a new dialog for each save, replacing the field, and sends cancellation to
	 * SettingStudioCancelListener.
	 */
	private void showProgressDialog() {
		progressDialog = new ProgressDialog(SettingStudioActivity.this);
		progressDialog.setMessage(getString(R.string.in_progress));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new SettingStudioCancelListener(this));
		progressDialog.show();
	}
	
	private void saveBroadcastTitle(String newTitle) {
		showProgressDialog();
		
		// Each save starts its task on a new thread, passing this activity and the new value; the
		// progress dialog shown first is the shared field.
		StudioNameUpdateTask studioNameUpdateTask = new StudioNameUpdateTask(this, newTitle);
		Thread th1 = new Thread(studioNameUpdateTask);
		th1.start();
	}
	
	private void saveCategory(String category) {
		showProgressDialog();
		
		StudioIdUpdateTask studioIdUpdateTask = new StudioIdUpdateTask(this, category);
		Thread th2 = new Thread(studioIdUpdateTask);
		th2.start();
	}
	
	private void saveAgeRestricted(final boolean ageRestricted) {
		showProgressDialog();
		
		StudioFlagUpdateTask studioFlagUpdateTask = new StudioFlagUpdateTask(this, ageRestricted);
		Thread th3 = new Thread(studioFlagUpdateTask);
		th3.start();
	}
	
	private void saveHideFromList(final boolean isHidden) {
		showProgressDialog();
		
		StudioDescriptionUpdateTask studioDescriptionUpdateTask = new StudioDescriptionUpdateTask(this, isHidden);
		Thread th4 = new Thread(studioDescriptionUpdateTask);
		th4.start();
	}
}
