/*
 * Email-and-password variant of the sign-up dialog. It supplies the layout, the two password
 * fields, validation and the account registration call. onViewsReady makes the password confirm
 * field open the birth date picker and sends Facebook and Twitter button clicks to this dialog.
 * isInputValid checks the fields in a fixed order and reports only the first problem.
 * fillJoinParams then adds the password, and requestSignUp sends the request and returns its
 * result code. dismiss clears both password fields before the base dismissal.
 */
package tv.zalvatec.android.global.custom;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.libs.sns.facebook.FacebookHelper;
import kr.co.nowcom.libs.sns.twitter.TwitterHelper;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.JoinParams;

/**
 * 이메일 회원가입 화면
 *
 */
public class EmailSignUpDialog extends AbstractSignUpDialog {
    private static final String TAG3 = "SignUpDialog";

    // Set by onViewsReady() during the base constructor, so no initializer may reset them.
    private EditText passwordEdit;
    private EditText passwordConfirmEdit;

    /**
     * Every constructor readies the Facebook and Twitter sign-in right after the base class is set
     * up, so the form's Facebook and Twitter buttons work.
     */
    public EmailSignUpDialog(Context context, SnsSignDialog.SnsLoginCallback listener) {
        super(context, listener);
        createSnsHelpers();
    }

    public EmailSignUpDialog(Context context, SnsSignDialog.SnsLoginCallback listener, int theme) {
        super(context, listener, theme);
        createSnsHelpers();
    }

    public EmailSignUpDialog(Context context, SnsSignDialog.SnsLoginCallback listener, int theme, FacebookHelper facebook, TwitterHelper twitter) {
        super(context, listener, theme, facebook, twitter);
        createSnsHelpers();
    }

    public EmailSignUpDialog(Context context, SnsSignDialog.SnsLoginCallback listener, FacebookHelper facebook, TwitterHelper twitter) {
        super(context, listener, facebook, twitter);
        createSnsHelpers();
    }

    @Override
    public void setupContentView() {
        // setting_signup must contain password_edittext, password_confirm_edittext,
        // facebook_button and twitter_button, or onViewsReady fails on a null view.
        setContentView(R.layout.setting_signup);
    }

    @Override
    public void onViewsReady() {
        passwordEdit = (EditText) findViewById(R.id.password_edittext);
        passwordConfirmEdit = (EditText) findViewById(R.id.password_confirm_edittext);
        passwordConfirmEdit.setOnEditorActionListener(new EmailEditorActionListener(this));

        Button button = (Button) findViewById(R.id.facebook_button);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.twitter_button);
        button.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        Logger.d(TAG3, "dismiss");

        // Clearing the passwords before super.dismiss keeps a reopened dialog from showing the
        // earlier password.
        passwordEdit.setText("");
        passwordConfirmEdit.setText("");

        super.dismiss();
    }

    @Override
    public boolean isInputValid() {
        boolean valid = false;

        // Checks stop at the first failure. With email and nickname filled but the password empty,
        // only the password toast shows.
        if(TextUtils.isEmpty(emailEdit.getText().toString())) {
            Toast.makeText(context, context.getString(R.string.toast_insert_email), Toast.LENGTH_SHORT).show();
        }

        else if(TextUtils.isEmpty(usernameEdit.getText().toString())) {
            Toast.makeText(context, context.getString(R.string.toast_insert_nickname), Toast.LENGTH_SHORT).show();
        }

        else if(TextUtils.isEmpty(passwordEdit.getText().toString())) {
            Toast.makeText(context, context.getString(R.string.toast_insert_password), Toast.LENGTH_SHORT).show();
        }

        else if(TextUtils.isEmpty(passwordConfirmEdit.getText().toString())) {
            Toast.makeText(context, context.getString(R.string.toast_insert_password_confirm), Toast.LENGTH_SHORT).show();
        }

        else if(TextUtils.isEmpty(birthMonthView.getText().toString())) {
            Toast.makeText(context, context.getString(R.string.toast_insert_birthday), Toast.LENGTH_SHORT).show();
        }

        else if(genderGroup.getCheckedRadioButtonId() < 0) {
            Toast.makeText(context, context.getString(R.string.toast_insert_gender), Toast.LENGTH_SHORT).show();
        }

        else if(!TextUtils.equals(passwordEdit.getText().toString(), passwordConfirmEdit.getText().toString())) {
            showAlertResource(1, R.string.password_confirm_failed);
        }

        else {
            valid = true;
        }

        return valid;
    }

    @Override
    public IBinder getInputWindowToken() {
        // SignUpSubmitRunnable passes this token to hideSoftInputFromWindow before submitting.
        return passwordConfirmEdit.getWindowToken();
    }

    @Override
    public void fillJoinParams(JoinParams p) {
        // All whitespace is removed, so "ab c" is sent as "abc".
        p.password = passwordEdit.getText().toString().replaceAll("\\s", "");
    }

    @Override
    public int requestSignUp(JoinParams p) {
        // SignUpSubmitRunnable treats a result of 1 as success.
        return ApiManager.registerAccount(context, p);
    }
}
