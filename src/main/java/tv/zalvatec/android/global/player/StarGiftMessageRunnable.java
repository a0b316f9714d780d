package tv.zalvatec.android.global.player;

import android.text.TextUtils;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.chat.ChatMessage;

/**
 * A runnable class that notifies that the user has sent a gift star in media broadcasting.
 */
class StarGiftMessageRunnable implements Runnable {

    // Field declarations
    private final String userId, nickname, count;
    /**
     * Only the callback is kept; the message and its timestamp are built when run() executes, not
     * at construction.
     */
    final ChatCallback callback;

    /**
     * Constructor of StarGiftMessageRunnable Object.
     *
     * @param callback A parent callback object.
     * @param userId The id of the user who sent a star.
     * @param nickname The nickname of the user who sent a star.
     * @param count The count of the star.
     */
    StarGiftMessageRunnable(ChatCallback callback, String userId, String nickname, String count) {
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
		message.type = 17;
        message.userId = userId;
        message.nickname = nickname;
        message.starCount = count;
		// The time is taken when run() executes, so it reflects when the runnable ran rather than
		// when it was created.
		message.time = System.currentTimeMillis();
        // Draw the text message
        if (!TextUtils.isEmpty(nickname)) {
            // The nickname is used when it is non-empty, otherwise the user id fills the same
            // format string. Only a count of exactly "1" gets the singular wording; any other text
            // gets the plural.
            if (count.equals("1")) {
                message.text = callback.activity.getString(R.string.chat_sent_star_global_new_one,
                		nickname, count);
            } else {
                message.text = callback.activity.getString(R.string.chat_sent_star_global_new,
                		nickname, count);
            }
        } else {
            if (count.equals("1")) {
                message.text = callback.activity.getString(R.string.chat_sent_star_global_new_one,
                		userId, count);
            } else {
                message.text =  callback.activity.getString(R.string.chat_sent_star_global_new,
                		userId, count);
            }
        }

        // Add the message to the chat
        callback.showChatMessage(message);

		// Show the message on the activity
		callback.activity.addStarGift(message);
	}
}
