/*
 * Builds every alert dialog of the settings screens from an integer dialogType fixed at
 * construction. create() sets the notice title and picks the message, buttons and cancelability
 * for that type. The builder registers itself as each button's listener, so onClick dispatches on
 * the same type. Types 6 and 7 unlink an account through the helper passed in, 10 confirms account
 * deletion, and 14 and 15 switch the advanced decoder; the other types only show text.
 */
package tv.zalvatec.android.global.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import kr.co.nowcom.libs.sns.facebook.FacebookHelper;
import kr.co.nowcom.libs.sns.twitter.TwitterHelper;
import tv.zalvatec.android.global.R;

/**
 * setting 모듈 전체에서 사용되는 모든 종류의 Alert Dialog를 wrapping한다.
 */
public class SettingAlertDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener
{
    private int dialogType = -1;

    private Context context = null;

    private FacebookHelper facebookHelper = null;

    private TwitterHelper unlinkCallback = null;

    /**
     * Text used by the default branch (including types 10 and 13) and by types 14 and 15. It stays
     * null unless the String constructor is used.
     */
    private String message = null;

    public SettingAlertDialogBuilder(Context context, int dialogType)
    {
        super(context);

        this.context = context;
        this.dialogType = dialogType;
    }

    public SettingAlertDialogBuilder(Context context, int dialogType, String message)
    {
        super(context);

        this.context = context;
        this.dialogType = dialogType;
        this.message = message;
    }

    public SettingAlertDialogBuilder(Context context, int dialogType, FacebookHelper facebookHelper)
    {
        // Chaining to the two-argument constructor leaves message null, so the helper variants
        // suit only types whose text comes from a string resource.
        this(context, dialogType);
        this.facebookHelper = facebookHelper;
    }

    public SettingAlertDialogBuilder(Context context, int dialogType, TwitterHelper unlinkCallback)
    {
        this(context, dialogType);
        this.unlinkCallback = unlinkCallback;
    }

    @Override
    public AlertDialog create()
    {
        // Set first so that types 14 and 15 can replace it with their own title.
        setTitle(R.string.alert_title_notice);

        switch (dialogType)
        {
            case 6:
            case 7:
                setMessage(R.string.alert_unlink);
                setPositiveButton(R.string.button_confirm, this);
                setNegativeButton(R.string.button_cancel, this);
                break;
            case 10:
            case 13:
                // non-cancelable, otherwise shown like the default message dialog
                setCancelable(false);
            // Cases written after default are still matched by their own labels; only 10 and 13
            // fall through into this branch.
            default:
                setMessage(message);
                setPositiveButton(R.string.button_confirm, this);
                break;
            case 11:
                setCancelable(false);
                setMessage(R.string.notice_did_not_agree_to_deletation);
                setPositiveButton(R.string.button_confirm, this);
                break;
            case 12:
                setCancelable(false);
                setMessage(R.string.notice_exchange_stars);
                setPositiveButton(R.string.button_confirm, this);
                break;
            case 8:
                setMessage(R.string.password_confirm_failed);
                setPositiveButton(R.string.button_confirm, this);
                break;
            case 9:
                setMessage(R.string.alert_password_too_short);
                setPositiveButton(R.string.button_confirm, this);
                break;
            case 14:
            case 15:
                setTitle(R.string.setting_advanced_decorder);
                setCancelable(false);
                setMessage(message);
                setPositiveButton(R.string.button_confirm, this);
                setNegativeButton(R.string.button_cancel, this);
                break;
            case 16:
                setMessage(R.string.alert_current_email_not_matched);
                setPositiveButton(R.string.button_confirm, this);
                break;
            case 17:
                setMessage(R.string.alert_confirm_email_not_matched);
                setPositiveButton(R.string.button_confirm, this);
                break;
        }

        return super.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Any button of type 10 confirms deletion, since that type has only a positive button.
        // Negative buttons, and types without a case here, do nothing beyond the dialog closing.
        switch (dialogType)
        {
            case 6:
            case 7:
                handleUnlinkChoice(which);
                break;
            case 10:
                confirmAccountDeletion();
                break;
            case 14:
                onEnableSelected(which);
            	break;
            case 15:
            	onDisableSelected(which);
                break;
            default:
                break;
        }
    }


    /**
     * Type 6 unlinks through unlinkCallback and type 7 through facebookHelper. Each type must
     * therefore be built with the constructor that sets that field, or the call hits a null
     * reference.
     */
    private void handleUnlinkChoice(int which)
    {
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                // 해당 소셜사이트 언링크 동작
                if (dialogType == 6)
                {
                    unlinkCallback.unlink();
                }
                else
                {
                    facebookHelper.unlink();
                }
                break;
            default:
                break;
        }
    }

    /**
     * context must be the SettingDeleteAccountActivity that built the dialog, or the cast throws
     * ClassCastException.
     */
    private void confirmAccountDeletion()
    {
        ((SettingDeleteAccountActivity)context).onDeleteSuccess();
    }
    /**
     * Only the positive button acts; the negative button leaves the decoder setting unchanged.
     */
    private void onEnableSelected(int which) {
    	switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
            applyAdvancedDecoder(true);
			break;
        }
    }
    private void onDisableSelected(int which) {
    	switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
            applyAdvancedDecoder(false);
			break;
        }
    }
    /**
     * context must be a SettingActivity. Type 14 passes true here and type 15 passes false.
     */
    private void applyAdvancedDecoder(boolean value) {
    	((SettingActivity)context).setAdvancedDecoder(value);
    }
}
