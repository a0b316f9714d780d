/*
 * Full-screen popup that shows one push message and can appear over the lock screen. It reads the
 * message from its launching intent and sets the sender as title for follow pushes, with the text
 * as content. OK rebroadcasts the message and clears the notification, and either button closes
 * the screen. A PopupCloseReceiver, registered in onResume, lets a newer push close this popup.
 */
package tv.zalvatec.android.global.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import kr.co.nowcom.core.util.Logger;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.ActivityHelper;

public class PushPopupActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "PushPopupActivity";

    private PushMessage message;
    private TextView titleView = null;
    private TextView contentView = null;
    private Button okButton = null;
    private Button cancelButton = null;
    /**
     * Created along with the activity, so registerReceiver and unregisterReceiver always get the
     * same receiver object.
     */
    private BroadcastReceiver closeReceiver = new PopupCloseReceiver(this);

    @Override
    protected void onCreate(final Bundle arg0) {
        ActivityHelper.prepareActivity(this);
        // requestWindowFeature must run before setContentView, which is why it comes ahead of the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        setContentView(R.layout.push_popup);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_SHOW_WHEN_LOCKED lets the popup appear above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        titleView = ((TextView) findViewById(R.id.push_title));
        contentView = ((TextView) findViewById(R.id.push_content));
        okButton = ((Button) findViewById(R.id.btn_push_ok));
        okButton.setOnClickListener(this);
        cancelButton = ((Button) findViewById(R.id.btn_push_cancel));
        cancelButton.setOnClickListener(this);

        // The message arrives as a Parcelable extra under the shared message-data key.
        message = getIntent().getParcelableExtra("tv.zalvatec.intent.action.EXTRA_MESSAGE_DATA");
        updatePopup(message);
    }

    protected void updatePopup(PushMessage message) {
        Logger.debug(TAG, " >> updatePopup : " + message.text);

        // Reads the message field, not the parameter; onCreate passes the same object. Only follow
        // pushes get a title, preferring the sender name and falling back to the sender id when
        // the name is empty.
        if (TextUtils.equals(this.message.type, "follow")) {
            if (!TextUtils.isEmpty(this.message.senderName))
                titleView.setText(this.message.senderName);
            else
                titleView.setText(this.message.senderId);
        }

        contentView.setText(this.message.text);
    }

    @Override
    protected void onResume() {
        ActivityHelper.prepareActivity(this);
        super.onResume();

        IntentFilter filter = new IntentFilter("tv.zalvatec.intent.action.CLOSE_POPUP");
        // Registered in onResume so a close broadcast is heard while the popup is active; it is
        // unregistered in onDestroy.
        registerReceiver(closeReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    @Override
    public void onClick(View v) {
        // Only OK triggers the push action; every click, including cancel, then finishes the
        // popup.
        if (v == okButton) {
            confirmPush();
        }

        finish();
    }

    private void confirmPush() {
        Intent intent = new Intent("tv.zalvatec.intent.action.BROADCAST_PUSH");
        intent.putExtra("tv.zalvatec.intent.action.EXTRA_MESSAGE_DATA", message);
        // Uses the same action and extra as the notification's pending intent, so OK has the same
        // effect as tapping the notification.
        sendBroadcast(intent);

        // Id 0 is the notification that NotificationRunnable posts, so the status-bar entry goes
        // away once the push is handled here.
        Notifier.cancelNotification(this, 0);
    }

}
