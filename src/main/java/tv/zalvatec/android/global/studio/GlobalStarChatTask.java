/*
 * Builds a type 17 chat line for a global star gift, stamped with the current time, and hands it
 * to addMessageAndNotify on the chat callback.
 */
package tv.zalvatec.android.global.studio;

import android.text.TextUtils;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.chat.ChatMessage;

class GlobalStarChatTask implements Runnable {
    final StudioChatCallback callback;
    private final String sender;
    private final String nickname;
    private final String count;

    GlobalStarChatTask(StudioChatCallback callback, String sender, String nickname, String count) {
        this.callback = callback;
        this.sender = sender;
        this.nickname = nickname;
        this.count = count;
    }

    @Override
    public void run() {
        ChatMessage msg = new ChatMessage();
        msg.type = 17;
        msg.userId = sender;
        msg.nickname = nickname;
        msg.starCount = count;
        msg.time = System.currentTimeMillis();
        // A non-empty nickname names the giver in the text; a null or empty one falls back to the
        // raw sender id.
        if (!TextUtils.isEmpty(nickname)) {
            // Only the exact text "1" picks the singular string; any other text, such as "01" or
            // "5", picks the plural form. count must not be null, since equals is called on it.
            if (count.equals("1")) {
                msg.text = callback.activity.getString(R.string.chat_sent_star_global_new_one, nickname, String.valueOf(count));
            } else {
                msg.text = callback.activity.getString(R.string.chat_sent_star_global_new, nickname, String.valueOf(count));
            }
        } else {
            if (count.equals("1")) {
                msg.text = callback.activity.getString(R.string.chat_sent_star_global_new_one, sender, String.valueOf(count));
            } else {
                msg.text = callback.activity.getString(R.string.chat_sent_star_global_new, sender, String.valueOf(count));
            }
        }
        callback.addMessageAndNotify(msg);
    }
}
