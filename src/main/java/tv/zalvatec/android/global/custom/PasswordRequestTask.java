/*
 * Background job that hides the keyboard, shows progress, and calls the password-reset API with
 * the text from the email field.
 */
package tv.zalvatec.android.global.custom;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class PasswordRequestTask implements Runnable{
	final PasswordHelpDialog dialog;
	
	PasswordRequestTask(PasswordHelpDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void run(){
		InputMethodManager imm = (InputMethodManager)dialog.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(dialog.emailField.getWindowToken(), 0);
		
		dialog.showProgress(dialog.activity.getString(R.string.in_progress));
		
		try{
			if(ApiManager.requestPasswordReset(dialog.activity, dialog.emailField.getText().toString()) == 1){
				// Only a result of 1 moves on, as message 1 to the handler, whose dismiss also
				// hides the progress dialog.
				dialog.handler.sendEmptyMessage(1);
			}
		} catch (ApiException e) {
			dialog.hideProgress();
			dialog.showError(e.getSubCode(), e.getMessage());
		}
	}

}
