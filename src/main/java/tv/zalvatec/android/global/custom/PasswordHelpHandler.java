/*
 * Runs the password-help steps on the dialog handler's thread: message 0 starts the background
 * request, and message 1 shows the sent toast and dismisses the dialog.
 */
package tv.zalvatec.android.global.custom;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import tv.zalvatec.android.global.R;

class PasswordHelpHandler extends Handler{
	final PasswordHelpDialog dialog;
	
	PasswordHelpHandler(PasswordHelpDialog dialog){
		super();
		this.dialog = dialog;
	}
	
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		case 0: // 요청 시작
			dialog.startRequest();
			break;
		case 1: // 임시 비밀번호 발송 완료
			Toast.makeText(dialog.activity, dialog.activity.getString(R.string.toast_temporary_password_requested), Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			break;
		}
	}
}
