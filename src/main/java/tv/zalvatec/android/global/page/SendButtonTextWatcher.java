/*
 * Text watcher that sets the page's send button background to bt_send while the field is empty and
 * to bt_send_ing once it holds any text.
 */
package tv.zalvatec.android.global.page;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import tv.zalvatec.android.global.R;

class SendButtonTextWatcher implements TextWatcher {

	//Class
	final BasePageActivity page;

	//Constructor
	SendButtonTextWatcher(BasePageActivity activity) {
		page = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {
		// Checked after every edit, so clearing the field restores bt_send.
		if ( TextUtils.isEmpty(s.toString()) ) {
			page.sendButton.setBackgroundResource(R.drawable.bt_send);
		} else {
			page.sendButton.setBackgroundResource(R.drawable.bt_send_ing);
		}
	}
}
