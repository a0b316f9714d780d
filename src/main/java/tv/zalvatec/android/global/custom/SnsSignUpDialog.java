/*
 * Sign-up form for users arriving from a Facebook or Twitter login. The MenuEvent from that login
 * prefills the form, and whether it carries an email decides which registration call is made. With
 * an email, the email, nickname and gender are filled in; without one, only the suggested nickname
 * is. isInputValid requires nickname, gender, email and birth month in that order, and
 * fillJoinParams adds the SNS id and access token. Finishing the email field from the keyboard
 * opens the birth date picker.
 */
package tv.zalvatec.android.global.custom;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import kr.co.nowcom.libs.sns.facebook.FacebookHelper;
import kr.co.nowcom.libs.sns.twitter.TwitterHelper;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.JoinParams;
import tv.zalvatec.android.global.model.MenuEvent;

/**
 * SNS 회원가입
 *
 */
public class SnsSignUpDialog extends AbstractSignUpDialog {
    protected static final int MODE_NEW      = 0;
    protected static final int MODE_EXISTING = 1;

    /**
     * Set in the constructor. It decides both the prefill and which registration call
     * requestSignUp makes.
     */
    private boolean hasEmail = false;
    private MenuEvent userInfo = null;

    /**
     * userInfo must be non-null, because it is read right after the base setup and the Facebook
     * and Twitter sign-in are readied.
     */
    public SnsSignUpDialog(Context context, SnsSignDialog.SnsLoginCallback listener, MenuEvent userInfo, int theme, FacebookHelper facebook, TwitterHelper twitter) {
        super(context, listener, theme, facebook, twitter);
        createSnsHelpers();

        // if email-id is not null, provide it.
        this.userInfo = userInfo;
        // A non-null email prefills email, nickname and gender. It also selects the Facebook path
        // in requestSignUp.
        if(this.userInfo.email != null) {
            hasEmail = true;
            // emailEdit, usernameEdit and genderGroup must already be non-null when super returns,
            // since they are used right here.
            emailEdit.setText(this.userInfo.email);
            if(!TextUtils.isEmpty(this.userInfo.nickname)) usernameEdit.setText(this.userInfo.nickname);
            if(!TextUtils.isEmpty(this.userInfo.gender)) {
                // The comparison is case-sensitive, so any text other than exactly "male", such as
                // "Male", checks female.
                if(TextUtils.equals("male", this.userInfo.gender)) {
                    genderGroup.check(R.id.gender_male);
                } else {
                    genderGroup.check(R.id.gender_female);
                }
            }
        }

        else {
            // Without an email the email field starts empty, so isInputValid fails until the user
            // types one.
            if(!TextUtils.isEmpty(this.userInfo.suggestedNickname)) usernameEdit.setText(this.userInfo.suggestedNickname);
        }

        // Focus goes to the nickname field whichever branch ran.
        usernameEdit.requestFocus();
    }

    /**
     * This constructor does the same prefill as the other one, without a theme.
     */
    public SnsSignUpDialog(Context context, SnsSignDialog.SnsLoginCallback listener, MenuEvent userInfo, FacebookHelper facebook, TwitterHelper twitter) {
        super(context, listener, facebook, twitter);
        createSnsHelpers();

        this.userInfo = userInfo;
        if(this.userInfo.email != null) {
            hasEmail = true;
            emailEdit.setText(this.userInfo.email);
            if(!TextUtils.isEmpty(this.userInfo.nickname)) usernameEdit.setText(this.userInfo.nickname);
            if(!TextUtils.isEmpty(this.userInfo.gender)) {
                if(TextUtils.equals("male", this.userInfo.gender)) {
                    genderGroup.check(R.id.gender_male);
                } else {
                    genderGroup.check(R.id.gender_female);
                }
            }
        } else {
            if(!TextUtils.isEmpty(this.userInfo.suggestedNickname)) usernameEdit.setText(this.userInfo.suggestedNickname);
        }

        usernameEdit.requestFocus();
    }

    @Override
    public boolean isInputValid() {
        boolean valid = false;

        // The first empty field wins, so a blank nickname is reported before a missing gender.
        if(TextUtils.isEmpty(usernameEdit.getText().toString())) {
            Toast.makeText(context, context.getString(R.string.toast_insert_nickname), Toast.LENGTH_SHORT).show();
        } else if(genderGroup.getCheckedRadioButtonId() < 0) {
            Toast.makeText(context, context.getString(R.string.toast_insert_gender), Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(emailEdit.getText().toString())) {
            Toast.makeText(context, context.getString(R.string.toast_insert_email), Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(birthMonthView.getText().toString())) {
            Toast.makeText(context, context.getString(R.string.toast_insert_birthday), Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }

        return valid;
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.setting_signup_using_sns);
    }

    @Override
    public void onViewsReady() {
        emailEdit.setOnEditorActionListener(new SnsEditorActionListener(this));
    }

    @Override
    public void fillJoinParams(JoinParams p) {
        // The SNS id goes into token and the access token into tokenSecret.
        p.token = userInfo.snsId;
        p.tokenSecret = userInfo.snsAccessToken;
    }

    @Override
    public int requestSignUp(JoinParams p) {
        int result;

        // With an email, snsType is 1 and the Facebook call is used; otherwise snsType is 2 and
        // the Twitter call is used. snsType is set before the call so the request carries it.
        if(hasEmail) {
            p.snsType = 1;
            result = ApiManager.registerWithFacebook(context, p);
        } else {
            p.snsType = 2;
            result = ApiManager.registerWithTwitter(context, p);
        }

        return result;
    }

    @Override
    public IBinder getInputWindowToken() {
        // SignUpSubmitRunnable uses this token to hide the keyboard before the request.
        return emailEdit.getWindowToken();
    }
}
