/*
 * Builds the studio's notice dialogs from a numeric type: create() picks the message and buttons,
 * and the builder is itself the click listener, so onClick reacts by the same type. Every dialog
 * is non-cancelable and titled as a notice. Types 200, 212 and 213 show a message given by the
 * caller; the other types use fixed strings.
 */
package tv.zalvatec.android.global.studio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import tv.zalvatec.android.global.R;

public class StudioAlertDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener {
    /**
     * dialogType selects both the content in create() and the reaction in onClick; -1 is only held
     * until the constructor assigns the real type.
     */
    private int dialogType;
    private String message;
    private StudioActivity activity;

    public StudioAlertDialogBuilder(Context context, int dialogType) {
        super(context);
        this.dialogType = -1;
        this.message = null;
        this.activity = null;
        // The context is cast to StudioActivity, so passing any other context throws
        // ClassCastException.
        this.activity = (StudioActivity) context;
        this.dialogType = dialogType;
    }

    /**
     * Use this form for types 200, 212 and 213; with the two-argument form their message stays
     * null.
     */
    public StudioAlertDialogBuilder(Context context, int dialogType, String message) {
        super(context);
        this.dialogType = -1;
        this.message = null;
        this.activity = null;
        this.activity = (StudioActivity) context;
        this.dialogType = dialogType;
        this.message = message;
    }

    @Override
    public AlertDialog create() {
        // Non-cancelable means the back key and taps outside don't close it, so the user has to
        // press a button.
        setCancelable(false);
        setTitle(R.string.alert_title_notice);
        // A type with no case here gets only the title, with no message and no buttons.
        switch (this.dialogType) {
            case 200:
            case 212:
            case 213:
                setMessage(this.message);
                setPositiveButton(R.string.button_confirm, this);
                break;
            case 202:
                setMessage(R.string.alert_cast_failed);
                setPositiveButton(R.string.button_confirm, this);
                break;
            case 203:
                setMessage(R.string.alert_cast_failed_change_quality);
                setPositiveButton(R.string.button_confirm, this);
                break;
            case 204:
                setMessage(R.string.alert_cast_3g);
                setPositiveButton(R.string.button_confirm, this);
                setNegativeButton(R.string.button_cancel, this);
                break;
            case 205:
                setMessage(R.string.alert_banned_word);
                setPositiveButton(R.string.button_confirm, this);
                break;
            case 206:
                setMessage(R.string.alert_cast_finish);
                setPositiveButton(R.string.button_confirm, this);
                setNegativeButton(R.string.button_cancel, this);
                break;
            case 207:
                setMessage(R.string.alert_save_broadcast);
                setPositiveButton(R.string.button_confirm, this);
                setNegativeButton(R.string.button_cancel, this);
                break;
            case 208:
                setMessage(R.string.alert_least_30seconds);
                setPositiveButton(R.string.button_confirm, this);
                break;
            case 209:
                setMessage(R.string.alert_cast_uploaded);
                setPositiveButton(R.string.button_confirm, this);
                break;
            case 210:
                setMessage(R.string.alert_cast_title_banned_word_check_failed);
                setPositiveButton(R.string.button_confirm, this);
                break;
            case 214:
                setMessage(R.string.notify_forceclose_by_admin);
                setPositiveButton(R.string.button_confirm, this);
                break;
        }
        return super.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Types 205, 207, 208, 209, 210 and 213 have no case here, so their buttons only close the
        // dialog; 212 returns to standby instead of exiting.
        switch (this.dialogType) {
            case 200:
                this.activity.exitStudio();
                break;
            case 202:
                this.activity.exitStudio();
                break;
            case 203:
                this.activity.exitStudio();
                break;
            // 204 is the only type whose cancel button is routed to code here; the other
            // two-button types leave cancel to the default close.
            case 204:
                handleButton(dialog, which);
                break;
            case 206:
                handleConfirm(which);
                break;
            case 212:
                this.activity.returnToStandby();
                break;
            case 214:
                this.activity.finish();
                break;
        }
    }

    private void handleButton(DialogInterface dialog, int which) {
        // Confirm continues the cast and cancel only closes the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.activity.prepareCast();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Only the confirm button exits; cancel does nothing here and the dialog closes on its own.
     */
    private void handleConfirm(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.activity.exitStudio();
        }
    }
}
