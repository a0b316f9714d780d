package tv.zalvatec.android.global.studio;

import tv.zalvatec.android.global.chat.ChatMessage;
import kr.co.nowcom.libs.zalvatec.util.MessageFlags;

/**
 * Posts a status chat line for the user given by userId. The 32768 check runs first, so it wins
 * when both flags are set. Type 1 is used when neither flag is set.
 */
class MessageStatusTask implements Runnable {
    final StudioChatCallback callback;
    private final String userId;
    private final String text;

    MessageStatusTask(StudioChatCallback callback, String userId, String text) {
        this.callback = callback;
        this.userId = userId;
        this.text = text;
    }

    @Override
    public void run() {
        ChatMessage msg = new ChatMessage();
        int status = callback.activity.getChatUserFlag(userId);
        if (MessageFlags.hasFlag(status, 32768)) {
            msg.type = 14;
        } else if (MessageFlags.hasFlag(status, 32)) {
            msg.type = 13;
        } else {
            msg.type = 1;
        }
        msg.userId = userId;
        msg.nickname = (String) callback.nicknames.get(userId);
        msg.text = text;
        msg.time = System.currentTimeMillis();
        callback.addMessageAndNotify(msg);
    }
}
