package tv.zalvatec.android.global.studio;

import tv.zalvatec.android.global.chat.ChatMessage;
import kr.co.nowcom.libs.zalvatec.util.MessageFlags;

/**
 * Posts a status chat line for the user given by key. The 32768 check runs first, so it wins when
 * both flags are set. Type 1 is used when neither flag is set.
 */
class MessageStatusTask implements Runnable {
    final StudioChatCallback callback;
    private final String key;
    private final String extra;

    MessageStatusTask(StudioChatCallback callback, String key, String extra) {
        this.callback = callback;
        this.key = key;
        this.extra = extra;
    }

    @Override
    public void run() {
        ChatMessage msg = new ChatMessage();
        int status = callback.activity.resolveHostAddress(key);
        if (MessageFlags.hasFlag(status, 32768)) {
            msg.type = 14;
        } else if (MessageFlags.hasFlag(status, 32)) {
            msg.type = 13;
        } else {
            msg.type = 1;
        }
        msg.userId = key;
        msg.nickname = (String) callback.extras.get(key);
        msg.text = extra;
        msg.time = System.currentTimeMillis();
        callback.addMessageAndNotify(msg);
    }
}
