package tv.zalvatec.android.global.player;

import android.text.TextUtils;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.chat.ChatMessage;

/**
 * A runnable class that writes a message about a star sent to the broadcaster.
 */
class StarSentMessageRunnable implements Runnable {

    // Field declarations
    private final String userId, nickname, count;
    final ChatCallback callback;

    /**
     * A constructor of StarSentMessageRunnable Object.
     * @param callback A parent callback object.
     * @param userId The id of the user who sent star.
     * @param nickname The nickname of the user who sent star.
     * @param count The star count.
     */
    StarSentMessageRunnable(ChatCallback callback, String userId, String nickname, String count) {
        this.callback = callback;
        this.userId = userId;
        this.nickname = nickname;
        this.count = count;
    }

    // @see java.lang.Runnable#run()
    @Override
	public void run() {
        // Build the message
        final ChatMessage message = new ChatMessage();
		message.type = 6;
        message.userId = userId;
        message.nickname = nickname;
        message.starCount = count;
		// The time is taken when run() executes, not when the runnable was created.
		message.time = System.currentTimeMillis();
        // Draw the text message
        if (!TextUtils.isEmpty(nickname)) {
            // The user id is used when the nickname is null or empty. Unlike the gift message,
            // there is no separate wording for a count of one.
            message.text = callback.activity.getString(R.string.chat_sent_star, nickname, count);
        } else {
            message.text = callback.activity.getString(R.string.chat_sent_star, userId, count);
        }
        // Add the message to the chat
        callback.showChatMessage(message);

		// Show the message on the activity
		callback.activity.addStarGift(message);
    }
}
