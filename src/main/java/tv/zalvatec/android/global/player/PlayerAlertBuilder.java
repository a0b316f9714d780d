/*
 * Builds the player's notice dialogs from an integer alert type. create picks the message and
 * buttons, and onClick, the listener for every button, picks the action. Every dialog has the
 * notice title and a confirm button, and none can be cancelled. Actions include closing the
 * activity, closing it only for some chat errors, or sending a follow choice back to
 * PlayerActivity. The context must be an Activity, and for types -6, -5 and 115 a PlayerActivity.
 */
package tv.zalvatec.android.global.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import kr.co.nowcom.libs.zalvatec.player.BasePlayerActivity;

import tv.zalvatec.android.global.R;

public class PlayerAlertBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener {
    private int type = -1;
    /**
     * Text for types -6, -5, 100 and 114; it stays null when another constructor is used.
     */
    private String message = null;
    /**
     * Needed by type 111, which reads "message" in create and "chat_service_code" on click.
     */
    private Bundle extras = null;
    private Activity activity = null;
    /**
     * Assigned only for type 115, when create inflates the follow view.
     */
    private CheckBox dontShowCheck = null;

    public PlayerAlertBuilder(Context context, int type) {
        super(context);
        this.activity = (Activity) context;
        this.type = type;
    }

    public PlayerAlertBuilder(Context context, int type, String message) {
        this(context, type);
        this.message = message;
    }

    public PlayerAlertBuilder(Context context, int type, Bundle extras) {
        this(context, type);
        this.extras = extras;
    }

    @Override
    public AlertDialog create() {
        setTitle(R.string.alert_title_notice);
        setPositiveButton(R.string.button_confirm, this);
        setCancelable(false);
        switch (this.type) {
            case -6:
            case -5:
            case 100:
            case 114:
                setMessage(this.message);
                break;
            case 102:
                setMessage(R.string.alert_chat_bomb_warning);
                break;
            case 103:
                setMessage(R.string.alert_chat_bomb_blind);
                break;
            case 104:
                setMessage(R.string.alert_dumb_blind);
                break;
            case 106:
                setMessage(R.string.alert_ice_mode);
                break;
            case 107:
                setMessage(R.string.alert_kicked);
                break;
            case 108:
                setMessage(R.string.alert_cast_finished_by_admin);
                break;
            case 109:
                setMessage(R.string.alert_cast_finished_by_bj);
                break;
            case 110:
                setMessage(R.string.alert_cast_finished_unexpected);
                break;
            case 111:
                setMessage(this.extras.getString("message"));
                break;
            case 112:
                setMessage(R.string.alert_send_star_on_construct);
                break;
            case 113:
                setMessage(R.string.alert_is_my_cast);
                break;
            case 115:
                setMessage(R.string.alert_follow);
                View view = LayoutInflater.from(this.activity).inflate(R.layout.custom_dialog_follow, null);
                this.dontShowCheck = (CheckBox) view.findViewById(R.id.checkbox_dont_show_again);
                setView(view);
                // Registering the positive button again replaces the default label with the _jp
                // confirm text; both buttons route to onClick.
                setPositiveButton(R.string.button_confirm_jp, this);
                setNegativeButton(R.string.button_cancel_jp, this);
                break;
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
            case 1024:
            case 1025:
            case 1026:
                // These codes, ERROR_NO_STREAM, ERROR_CONNECT and any unlisted type all show the
                // same generic playing error message.
                setMessage(R.string.alert_playing_error_occured);
                break;
            case BasePlayerActivity.ERROR_NO_STREAM:
                setMessage(R.string.alert_playing_error_occured);
                break;
            case BasePlayerActivity.ERROR_CONNECT:
                setMessage(R.string.alert_playing_error_occured);
                break;
            default:
                setMessage(R.string.alert_playing_error_occured);
                break;
        }
        return super.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Types not handled below, such as 102 to 106 and 112 to 114, do nothing extra, and the
        // button just closes the dialog.
        switch (this.type) {
            case -6:
            case -5:
                exitPlayer();
                return;
            case 100:
            case 107:
            case 108:
            case 109:
            case 110:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
            case 1024:
            case 1025:
            case 1026:
            case BasePlayerActivity.ERROR_NO_STREAM:
            case BasePlayerActivity.ERROR_CONNECT:
                this.activity.finish();
                return;
            case 111:
                finishIfChatError();
                return;
            case 115:
                handleFollowResult(which);
                return;
            default:
                return;
        }
    }

    private void finishIfChatError() {
        // Bundle.getInt returns 0 for a missing key, so a bundle without chat_service_code keeps
        // the activity open.
        if (this.extras.getInt("chat_service_code") == 2 || this.extras.getInt("chat_service_code") == -41) {
            this.activity.finish();
        }
    }

    private void handleFollowResult(int which) {
        int dontShowAgain = 0;
        if (this.dontShowCheck.isChecked()) {
            dontShowAgain = 1;
        }
        boolean follow = false;
        // Confirm means follow.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            follow = true;
        }
        // Outcomes: confirm follows, cancel with the box ticked sends follow=false with
        // dontShowAgain=1, and cancel without it closes the activity.
        if (follow || dontShowAgain != 0) {
            ((PlayerActivity) this.activity).playbackRequested = true;
            ((PlayerActivity) this.activity).requestFollow(follow, dontShowAgain);
            return;
        }
        this.activity.finish();
    }

    private void exitPlayer() {
        ((PlayerActivity) this.activity).callFinished = true;
        this.activity.finish();
    }
}
