package tv.zalvatec.android.global.setting;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import tv.zalvatec.android.global.R;

/**
 * Edits the profile description of the signed-in user: the current text is loaded from the
 * user's page, and the save button sends the new one.
 */
public class DescriptionActivity extends SettingBaseActivity {
	EditText descriptionEdit = null;
	ProgressDialog progressDialog = null;
	Handler handler = new DescriptionHandler(this);

	/** Set while a save is in flight, so a second tap sends nothing. */
	boolean saving = false;

	@Override
	protected void initLayout() {
		setContentView(R.layout.setting_description);

		TextView title = (TextView) findViewById(R.id.setting_toolbar_title);
		title.setText(getString(R.string.setting_description));

		descriptionEdit = (EditText) findViewById(R.id.description_edittext);
		findViewById(R.id.description_save_button).setOnClickListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.on_loading));
		progressDialog.setCancelable(true);
		progressDialog.show();
		new Thread(new DescriptionLoadTask(this)).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.description_save_button) {
			if (!saving) {
				new Thread(new DescriptionSubmitTask(this)).start();
			}
		} else {
			super.onClick(v);
		}
	}
}
