package tv.zalvatec.android.global.studio;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.chat.ChatMessage;

/**
 * Tells the chat that the connection to the chat room was lost.
 */
class DisconnectTask implements Runnable {
    final StudioChatCallback callback;

    DisconnectTask(StudioChatCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ChatMessage msg = new ChatMessage();
        msg.type = 9;
        msg.text = callback.activity.getString(R.string.chat_disconnected);
        msg.time = System.currentTimeMillis();
        callback.addMessageAndNotify(msg);
    }
}
