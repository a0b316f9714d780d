package tv.zalvatec.android.global.studio;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.chat.ChatMessage;

/**
 * The studio joined its chat room, so the broadcast is fully up: a login line goes into the chat,
 * the cast timer's 30-second failure alert is no longer due, and the studio handler is told (what 0)
 * so that it keeps the device awake and hands the broadcast's info to the room.
 */
class JoinChannelTask implements Runnable {
    final StudioChatCallback callback;

    JoinChannelTask(StudioChatCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ChatMessage msg = new ChatMessage();
        msg.type = 2;
        // The line has no sender.
        msg.userId = "";
        msg.text = callback.activity.getString(R.string.chat_login_success);
        msg.time = System.currentTimeMillis();
        callback.addMessageAndNotify(msg);
        callback.activity.shownWarning = true;
        callback.activity.studioHandler.sendEmptyMessage(0);
    }
}
