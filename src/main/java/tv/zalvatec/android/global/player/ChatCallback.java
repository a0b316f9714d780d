/*
 * Receives NdkChatNet chat callbacks for PlayerActivity and turns them into chat entries, system
 * messages and alerts. Most callbacks only log or post a small Runnable to handler, and errors
 * become alert bundles. Displayed messages pass through showChatMessage, which appends to
 * chatMessages, checks for a quiet gap of over 30 seconds to play a ringtone, refreshes the
 * adapter and counts unseen messages in landscape. ChatTrimTask cuts chatMessages back to
 * bufferLimit on the UI thread.
 */
package tv.zalvatec.android.global.player;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import kr.co.nowcom.libs.zalvatec.player.NdkChatNet;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.chat.ChatMessage;

public class ChatCallback implements NdkChatNet.ChatListener {
    private static final String TAG = "PlayerChatCallback";
    PlayerActivity activity = null;
    /**
     * new Handler() binds to the Looper of the thread that builds this object, so every post below
     * runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Raw list shared with ChatTrimTask and handed out by getChatMessages. Entries are added at
     * the end here and removed from the front by the trim task.
     */
    final ArrayList chatMessages = new ArrayList();
    HashMap nicknameCache = new HashMap();
    /**
     * Read from resources in the constructor; it caps both the kept messages and pendingCount.
     */
    int bufferLimit = 0;
    private int pendingCount = 0;
    /**
     * Makes onJoinChannel post the login-success message at most once per instance.
     */
    private boolean joined = false;
    boolean connected = true;
    /**
     * Seconds since the epoch; -1 means no message has been timed yet.
     */
    private long previousTimestamp = -1;
    private long presentTimestamp = -1;

    public ChatCallback(PlayerActivity activity) {
        this.activity = activity;
        this.bufferLimit = this.activity.getResources().getInteger(R.integer.limit_chat_buffer);
    }

    void appendChatMessage(ChatMessage message) {
        if (this.activity.chatVisible) {
            int size = this.chatMessages.size();
            // The trim is scheduled only while chat is visible, and it uses the size from before
            // this add. Example: bufferLimit 100 and size 103 post a task that removes the 3
            // oldest entries, and the list can exceed the limit until that task runs.
            if (size > this.bufferLimit) {
                this.activity.runOnUiThread(new ChatTrimTask(this, size));
            }
        }
        // Null messages and ones with empty text are not stored, though the trim check above has
        // already run.
        if (!(message == null || TextUtils.isEmpty(message.text))) {
            this.chatMessages.add(message);
        }
    }

    public ArrayList getChatMessages() {
        return this.chatMessages;
    }

    public void resetPendingCount() {
        this.pendingCount = 0;
    }

    final void refreshChatView() {
        // runOnUiThread runs the refresh at once when already on the UI thread, and queues it
        // otherwise.
        this.activity.runOnUiThread(new AdapterRefreshRunnable(this));
    }

    private void postSystemMessage(String text, int type) {
        this.handler.post(new ChatMessagePostRunnable(this, type, text));
    }

    @Override
    public void onError(int svc, int code, String errorMsg) {
        Logger.d(TAG, "onError svc :" + svc + ", code :" + code + ", errorMsg :" + errorMsg);
        Bundle extra = new Bundle();
        // Looks up a string resource named from the negated code, e.g. code -37 gives
        // chat_error_no_37. getIdentifier returns 0 when no such resource exists.
        int id = this.activity.getResources().getIdentifier("chat_error_no_" + (-code), "string", this.activity.getPackageName());
        String message = "";
        switch (code) {
            case -37:
                // For -37 the second comma-separated field of errorMsg fills the format argument.
                message = this.activity.getString(id, errorMsg.split(",")[1]);
                break;
            case -34:
                message = this.activity.getString(id, errorMsg);
                break;
            default:
                // Without a matching resource, errorMsg itself is shown, URL-encoded as euc-kr. If
                // that charset is unsupported, the message stays empty.
                if (id != 0) {
                    message = this.activity.getString(id);
                    break;
                }
                try {
                    message = URLEncoder.encode(errorMsg, "euc-kr");
                    break;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    break;
                }
        }
        // The code is appended in parentheses, e.g. "... (-34)".
        extra.putString("message", new StringBuilder(String.valueOf(message)).append(" (").append(code).append(")").toString());
        extra.putInt("alert_number", code);
        extra.putInt("chat_service_code", svc);
        // In PlayerAlertBuilder, type 107 shows the kicked message and finishes on confirm. Type
        // 111 shows this bundle's message and finishes only for chat_service_code 2 or -41.
        if (code == -41) {
            this.activity.showAlertBundle(107, extra);
        } else {
            this.activity.showAlertBundle(111, extra);
        }
    }

    @Override
    public void onConnect() {
        Logger.d(TAG, "onConnect");
        this.connected = true;
    }

    @Override
    public void onDisconnect(int type) {
        Logger.d(TAG, "onDisconnect");
        switch (type) {
            case 101:
                Logger.d(TAG, "OnDisconnect(), fail to recv");
                break;
            case 102:
                Logger.d(TAG, "OnDisconnect(), fail to send");
                break;
            default:
                Logger.d(TAG, "OnDisconnect(), fail to select");
                break;
        }
        // The disconnected notice is posted for every type; the type only changes the log line.
        this.handler.post(new DisconnectedMessageRunnable(this));
    }

    @Override
    public void onLogin(String result) {
        Logger.d(TAG, "onLogin");
    }

    @Override
    public void onJoinChannel(String result) {
        Logger.d(TAG, "onJoinCH");
        if (!this.joined) {
            this.handler.post(new LoginSuccessMessageRunnable(this));
            this.joined = true;
        }
    }

    @Override
    public void onQuitChannel(String result) {
        Logger.d(TAG, "onQuitCH");
        // Playback stops before the kicked alert appears, and that alert closes the activity on
        // confirm.
        this.activity.stopPlayback();
        this.activity.showAlert(107);
    }

    @Override
    public void onUserList(int type, ArrayList userList) {
        // ResetFlagRunnable is delayed by 5000 ms, while the list update is posted at once.
        this.handler.postDelayed(new ResetFlagRunnable(this), 5000);
        this.handler.post(new UserListUpdateRunnable(this, userList, type));
    }

    @Override
    public void onChatMessage(String userID, String comment, int uid) {
        this.handler.post(new UserChatMessageRunnable(this, userID, comment));
    }

    @Override
    public void onChatStatusMessage(String userID, String chatNoStatus, String recvMsg) {
    }

    @Override
    public void onUserInfo(String userID, String info) {
    }

    @Override
    public void onInvite(String userID, String inviteID) {
    }

    @Override
    public void onStarSent(String nickname, String comment, String score) {
        this.handler.post(new StarSentMessageRunnable(this, nickname, comment, score));
    }

    @Override
    public void onStarGift(String nickname, String comment, String score) {
        this.handler.post(new StarGiftMessageRunnable(this, nickname, comment, score));
    }

    @Override
    public void onInviteMessage(String userID, String inviteID, String recvMsg) {
    }

    @Override
    public void onKick() {
        Logger.d(TAG, "onKick");
    }

    @Override
    public void onBjEvent(String strBJID, String strEventID, int cmd) {
    }

    @Override
    public void onIceMode(boolean isIceMode) {
        Logger.d(TAG, "onIceMode");
        if (isIceMode) {
            postSystemMessage(this.activity.getString(R.string.chat_ice_mode), 11);
        } else {
            postSystemMessage(this.activity.getString(R.string.chat_release_ice_mode), 11);
        }
    }

    @Override
    public void onSetDumb(String userID, String nickname, int status, int type, String comment) {
        Logger.d(TAG, "onSetDumb");
        StringBuffer nick = new StringBuffer();
        if (!TextUtils.isEmpty(nickname)) {
            nick.append(nickname);
        } else {
            nick.append(userID);
        }
        String myID = PreferenceUtil.getString(this.activity, this.activity.getString(R.string.pref_key_user_id));
        // A type below 3 mutes: a type-4 system message, plus showDumbBlockDialog when the target
        // matches the signed-in ID from preferences. Higher types blind: a type-2 message, plus
        // applyBlind(2048) for that user.
        if (type < 3) {
            postSystemMessage(nick.append(this.activity.getString(R.string.chat_dumb)).toString(), 4);
            if (TextUtils.equals(userID, myID)) {
                this.activity.showDumbBlockDialog();
            }
        } else {
            postSystemMessage(nick.append(this.activity.getString(R.string.chat_dumb_blind)).toString(), 2);
            if (TextUtils.equals(userID, myID)) {
                this.activity.applyBlind(2048);
            }
        }
    }

    @Override
    public void onUserScore(String userID, String nickname, int score) {
    }

    void showChatMessage(ChatMessage chatObject) {
        // The message is stored before the gap check and the refresh, so the refreshed view
        // includes it.
        appendChatMessage(chatObject);
        checkTimestampGap(chatObject);
        refreshChatView();
        // pendingCount grows only in landscape while the chat cover is hidden, and stops at
        // bufferLimit until resetPendingCount clears it.
        if (this.activity.orientation == Configuration.ORIENTATION_LANDSCAPE && !this.activity.chatCoverLayout.isShown() && this.pendingCount < this.bufferLimit) {
            this.pendingCount++;
            this.activity.showPendingChatCount(this.pendingCount);
        }
    }

    private void checkTimestampGap(ChatMessage chatObject) {
        this.presentTimestamp = System.currentTimeMillis() / 1000;
        // The first message only sets the baseline and never rings.
        if (this.previousTimestamp == -1) {
            this.previousTimestamp = this.presentTimestamp;
            return;
        }
        Logger.d(TAG, "mPresentTimestamp : " + this.presentTimestamp + ", mPreviousTimestamp : " + this.previousTimestamp);
        Logger.d(TAG, "value : " + (this.presentTimestamp - this.previousTimestamp));
        // Example: previous 1000 and present 1031 give a gap of 31, which is over 30, so a message
        // from anyone but bjId rings. A bjId message returns before the baseline moves, so the
        // next message is still measured from the older time.
        if (this.presentTimestamp - this.previousTimestamp > 30) {
            if (TextUtils.equals(this.activity.bjId, chatObject.userId)) {
                return;
            }
            this.activity.runOnUiThread(new RingtonePlayRunnable(this));
        }
        this.previousTimestamp = this.presentTimestamp;
    }

    @Override
    public void onCommand(int type, int cmd) {
    }

    @Override
    public void onCommandResult(int result, int type, String userID, String chatNoStatus, String recvMsg, String strCmd) {
    }

    @Override
    public void onStarSummary(int totalRecvStars, int bjStarAccumRecvStars, int fanStarAccumSendStars) {
    }

    @Override
    public void onStarStatus(int status, int count, int total) {
    }

    @Override
    public void onStarCount(int starCount) {
    }
}
