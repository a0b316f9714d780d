/*
 * Full-screen dialog that asks for an email address and requests a temporary password for it. A
 * non-empty address sends message 0 to PasswordHelpHandler, which calls startRequest on the
 * handler's thread; startRequest then runs PasswordRequestTask on a new thread. That task reports
 * back through the same handler and through the progress and alert methods here, and each of those
 * moves its work onto the activity's UI thread. The context passed in must be an Activity.
 */
package tv.zalvatec.android.global.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.R;

/**
 * 임시 비밀번호 다이얼로그
 * 
 */
public class PasswordHelpDialog extends Dialog implements View.OnClickListener{
	private static final String TAG = "PasswordHelpDialog";
	
	/**
	 * These codes match the literal values 0 and 1 that PasswordHelpHandler switches on.
	 */
	private static final int MSG_REQUEST	= 0;
	private static final int MSG_SENT		= 1;
	
	Activity activity = null;
	EditText emailField = null;
	
	AlertDialog alertDialog = null;
	ProgressDialog progressDialog = null;
	
	/**
	 * The no-argument Handler constructor binds this handler to the looper of the thread that
	 * builds the dialog.
	 */
	Handler handler = new PasswordHelpHandler(this);
	
	public PasswordHelpDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		activity = (Activity)context;
		initViews();
	}
	
	public PasswordHelpDialog(Context context, int theme) {
		super(context, theme);
		activity = (Activity)context;
		initViews();
	}
	
	private void initViews(){
		setContentView(R.layout.setting_passwordhelp);
		TextView title = (TextView)findViewById(R.id.setting_toolbar_title);
		title.setText(R.string.password_help);
		
		ImageView closeBtn = (ImageView)findViewById(R.id.setting_toolbar_menubutton);
		closeBtn.setOnClickListener(this);
		
		emailField = (EditText)findViewById(R.id.email_edittext);
		
		Button passHelpBtn = (Button)findViewById(R.id.password_help_button);
		passHelpBtn.setOnClickListener(this);
	}
		
	public void dismiss(){	
		Logger.d(TAG, "dismiss");
		// Clearing the field and removing a queued message 0 stops a dismissed dialog from
		// starting a request later.
		emailField.setText("");
		
		if(handler.hasMessages(MSG_REQUEST)){
			handler.removeMessages(MSG_REQUEST);
		}
		
		hideProgress();
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.password_help_button:
			requestPassword();
			break;
		case R.id.setting_toolbar_menubutton:
			dismiss();
			break;
		}
	}
	
	private void requestPassword(){		
		// Only a field that is exactly empty is refused, so input made of spaces alone is still
		// sent.
		if(!"".equals(emailField.getText().toString())){
			handler.sendEmptyMessage(MSG_REQUEST);
		}else{
			Toast.makeText(activity, activity.getString(R.string.toast_insert_email), Toast.LENGTH_SHORT).show();
		}
	}
	
	final void startRequest(){
		Thread thread = new Thread(new PasswordRequestTask(this));
		thread.start();
	}
	
	protected void showProgress(String message){
		activity.runOnUiThread(new ShowProgressTask(this, message));
	}
	
	protected void hideProgress(){
		if (progressDialog != null && progressDialog.isShowing()){
			activity.runOnUiThread(new DismissProgressTask(this));
		}
	}
	
	protected void showError(int statusCode, String message){
		activity.runOnUiThread(new ShowAlertTask(this, message));
	}
	
	protected void showAlertResource(int statusCode, int messageResId){
		activity.runOnUiThread(new ShowAlertResTask(this, messageResId));
	}
}
