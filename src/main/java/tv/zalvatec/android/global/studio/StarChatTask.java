/*
 * Turns a received star gift into a type 6 chat line with the giver and count in its text and
 * hands it to addMessageAndNotify.
 */
package tv.zalvatec.android.global.studio;

import android.text.TextUtils;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.chat.ChatMessage;

class StarChatTask implements Runnable {
    final StudioChatCallback callback;
    private final String sender;
    private final String nickname;
    private final String count;

    StarChatTask(StudioChatCallback callback, String sender, String nickname, String count) {
        this.callback = callback;
        this.sender = sender;
        this.nickname = nickname;
        this.count = count;
    }

    @Override
    public void run() {
        ChatMessage msg = new ChatMessage();
        msg.type = 6;
        msg.userId = sender;
        msg.nickname = nickname;
        msg.starCount = count;
        // The time is taken when this task runs, not when the gift arrived.
        msg.time = System.currentTimeMillis();
        // A null or empty nickname falls back to the sender id; unlike the global gift line, one
        // string serves every count, including "1".
        if (!TextUtils.isEmpty(nickname)) {
            msg.text = callback.activity.getString(R.string.chat_sent_star, nickname, String.valueOf(count));
        } else {
            msg.text = callback.activity.getString(R.string.chat_sent_star, sender, String.valueOf(count));
        }
        callback.addMessageAndNotify(msg);
    }
}
