/*
 * Receives events from the native chat network and turns them into work for the studio screen.
 * Chat, user-list, star, join and disconnect events are logged and posted as tasks to a Handler
 * made on the constructing thread, so they run there in arrival order. Chat lines go into one
 * shared list, capped by a resource-defined size while the activity enables the cap; trimming and
 * adapter refreshes are queued to the UI thread.
 */
package tv.zalvatec.android.global.studio;

import android.os.Handler;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import kr.co.nowcom.libs.zalvatec.player.NdkChatNet;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.chat.ChatMessage;

/**
 * Chatting Server에서 메시지 수신하는 콜백
 * 
 */
public class StudioChatCallback implements NdkChatNet.ChatListener {
    private static final String TAG = "StudioChatCallback";
    BaseStudioActivity activity = null;
    /**
     * Uses the constructing thread's Looper, so posted tasks run on that thread rather than on
     * whatever thread invokes the listener.
     */
    private Handler handler = new Handler();
    /**
     * Oldest message at index 0, newest at the end; TrimChatTask removes from the front and
     * NotifyAdapterTask hands this list to the adapter.
     */
    final ArrayList chatMessages = new ArrayList();
    HashMap nicknames = new HashMap();
    /**
     * Maximum kept message count from a resource, applied only while the activity's
     * isChatBufferLimited flag is set.
     */
    int bufferLimit = 0;
    String userId = null;

    public StudioChatCallback(BaseStudioActivity activity) {
        this.activity = activity;
        this.bufferLimit = this.activity.getResources().getInteger(R.integer.limit_chat_buffer);
        this.userId = PreferenceUtil.getString(activity, activity.getString(R.string.pref_key_user_id));
    }

    public ArrayList getChatList() {
        return chatMessages;
    }

    private void addMessage(ChatMessage message) {

        // The size is checked before the new message is added, and the trim runs later on the UI
        // thread with the count taken now. Example: limit 100 and 103 messages queues a task
        // dropping the 3 oldest; exactly 100 queues nothing, since the test is strictly greater.
        if (activity.isChatBufferLimited) {
            int messageCount = chatMessages.size();
            if (messageCount > bufferLimit) {
                activity.runOnUiThread(new TrimChatTask(this, messageCount));
            }
        }

        // Null or empty-text messages are not stored, yet addMessageAndNotify still queues an
        // adapter refresh for them.
        if (message != null && !TextUtils.isEmpty(message.text)) {
            chatMessages.add(message);
        }
    }


    final void notifyChatChanged() {
        activity.runOnUiThread(new NotifyAdapterTask(this));
    }

    void addMessageAndNotify(ChatMessage message) {
        addMessage(message);
        notifyChatChanged();
    }

    /**
     * Clears the chat lines; a long press on the preview resets the chat this way.
     */
    void resetChat() {
        chatMessages.clear();
        notifyChatChanged();
    }

    /**
     * Hands the chat server the broadcast's info for the room the chat network joined, in the
     * chat's charset; it is no chat line. channelId and userId only go to the log.
     */
    void sendBroadInfo(String channelId, String userId, String text) {
        // The userId parameter hides the field of the same name, so the log shows the caller's
        // value.
        Logger.d(TAG, "send to " + channelId + " as " + userId);
        // Charset.forName throws if TARGET_CHARSET names no known charset, and a null text throws
        // before anything is sent.
        activity.vtController.SendBroadInfo(text.getBytes(Charset.forName(activity.vtController.TARGET_CHARSET)));
    }

    @Override
    public void onError(int svc, int code, String errorMsg) {
        Logger.d(TAG, "onError svc :" + svc + ", code :" + code + ", errorMsg :" + errorMsg);
    }

    @Override
    public void onConnect() {
        Logger.d(TAG, "onConnect");
    }

    @Override
    public void onDisconnect(int nCode) {
        Logger.d(TAG, "onDisconnect");

        // Codes 101 and 102 log receive and send failures; any other code is logged as a select
        // failure, and the disconnect task is posted whatever the code.
        switch (nCode) {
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

        handler.post(new DisconnectTask(this));
    }

    @Override
    public void onLogin(String strUserId) {
        Logger.d(TAG, "onLogin");
    }

    @Override
    public void onJoinChannel(String strBjId) {
        Logger.d(TAG, "onJoinCH : " + strBjId);
        handler.post(new JoinChannelTask(this));
    }

    @Override
    public void onQuitChannel(String lstrBjId) {
        Logger.d(TAG, "onQuitCH : " + lstrBjId);
    }

    @Override
    public void onUserList(int action, ArrayList userList) {
        Logger.d(TAG, "onChatUser");
        handler.post(new ChatUserTask(this, userList, action));
    }

    @Override
    public void onChatMessage(String senderId, String text, int isTotal) {
        Logger.d(TAG, "onChatMsg");
        handler.post(new MessageStatusTask(this, senderId, text));
    }

    /**
     * This and the other empty overrides below accept the listener's events and do nothing with
     * them.
     */
    @Override
    public void onChatStatusMessage(String aTxt, String bTxt, String cTxt) {

    }

    @Override
    public void onUserInfo(String userId, String fUserId) {

    }

    @Override
    public void onInvite(String userId, String fUserId) {

    }

    @Override
    public void onStarSent(String userId, String nickName, String starCount) {
        handler.post(new StarChatTask(this, userId, nickName, starCount));
    }

    @Override
    public void onStarGift(String userId, String nickName, String starCount) {
        handler.post(new GlobalStarChatTask(this, userId, nickName, starCount));
    }

    @Override
    public void onKick() {

    }

    @Override
    public void onInviteMessage(String dummy1, String dummy2, String dummy3) {

    }

    @Override
    public void onBjEvent(String userId, String nickName, int onAirBj) {

    }

    @Override
    public void onIceMode(boolean bStat) {

    }

    @Override
    public void onSetDumb(String strQuality, String lstrQuality, int sz_m_lstReplyAgree, int sz_m_lstReplyDisagree, String qranswer) {

    }

    @Override
    public void onUserScore(String strQuality, String lstrQuality, int sz_m_lstQuizAgree) {

    }

    @Override
    public void onCommand(int sz_mst_voteList_quizTitle, int sz_mst_voteList_quizAgree) {

    }

    @Override
    public void onCommandResult(int codemgs, int nretry, String urldata, String strKey, String popupTime, String user) {

    }

    @Override
    public void onStarSummary(int nBjSize, int rBjSize, int bUserList) {

    }

    @Override
    public void onStarCount(int nUserIdx) {

    }

    @Override
    public void onStarStatus(int p, int cnt, int kind) {

    }
}
