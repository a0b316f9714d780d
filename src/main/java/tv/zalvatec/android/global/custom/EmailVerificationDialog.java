/*
 * Full-screen dialog that tells the user a verification email was sent to the given address, with
 * a close button and a resend button. The resend button asks the hosting StudioActivity to request
 * the email again, so the dialog needs that activity as its host.
 */
package tv.zalvatec.android.global.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.studio.StudioActivity;

public class EmailVerificationDialog extends Dialog implements View.OnClickListener {
    private Activity activity = null;

    private String email = null;

    public EmailVerificationDialog(Context _context, Bundle data) {
        super(_context, android.R.style.Theme_Black_NoTitleBar);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        activity = (Activity)_context;
        // data must hold an "email" string; a missing key formats into the summary as the text
        // null.
        this.email = data.getString("email");

        initViews();
    }

    private void initViews() {
        setContentView(R.layout.email_verification);

        TextView verificationText = (TextView)findViewById(R.id.summary_email_verification);
        verificationText.setText(activity.getString(R.string.summary_email_verification, email));

        ImageView close = (ImageView)findViewById(R.id.setting_toolbar_closebutton);
        close.setOnClickListener(this);
        Button button = (Button)findViewById(R.id.resend_email_button);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cast comes before the switch, so every click, close included, requires the host to
        // be a StudioActivity.
        StudioActivity studio = (StudioActivity)activity;

        switch(v.getId()) {
            case R.id.setting_toolbar_closebutton:
                dismiss();
                break;

            // Resend only calls requestEmailAuth on the host, and the dialog stays open.
            case R.id.resend_email_button:
                studio.requestEmailAuth();
                break;
        }
    }
}
