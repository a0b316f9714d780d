/*
 * Base for settings screens: the subclass builds its layout in initLayout, the toolbar button then
 * closes the screen, and dialog id 13 shows the "message" text from the showDialog bundle.
 */
package tv.zalvatec.android.global.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import tv.zalvatec.android.global.BaseActivity2;
import tv.zalvatec.android.global.R;

public abstract class SettingBaseActivity extends BaseActivity2 implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the lookup below, since the toolbar button only exists once the subclass
		// has set its content view; a layout without it is allowed and simply gets no listener.
		initLayout();
		
		ImageView button = (ImageView) findViewById(R.id.setting_toolbar_menubutton);
		if(button != null) {
			button.setOnClickListener(this);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog alertDialog;
		
		switch (id) {
		// Managed dialogs are created once and cached, so this builds the dialog a single time and
		// onPrepareDialog replaces its message on every later showDialog.
		case 13:
			String msg = args.getString("message");
			SettingAlertDialogBuilder adb = new SettingAlertDialogBuilder(this, id, msg);			
			alertDialog = adb.create();
			break;
		default:
			alertDialog = super.onCreateDialog(id, args);
			break;
		}
		return alertDialog;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog, android.os.Bundle)
	 */
	@Deprecated
	@Override
	protected void onPrepareDialog(int id, Dialog alertDialog, Bundle args) {
		switch (id) {
		case 13:
			String msg = args.getString("message");
			((AlertDialog) alertDialog).setMessage(msg);
			break;
		default:
			break;
		}
		
		super.onPrepareDialog(id, alertDialog, args);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch(id) {
		case R.id.setting_toolbar_menubutton:
			finish();
			break;
		default:
			break;
		}
	}

	/** 화면 구성 */
	protected abstract void initLayout();

}
