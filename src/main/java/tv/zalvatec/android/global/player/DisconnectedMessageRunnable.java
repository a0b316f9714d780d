package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.chat.ChatMessage;

/**
 * A runnable class that sends a message to notify the current chat connection has been disconnected.
 */
class DisconnectedMessageRunnable implements Runnable {

    // Field declarations
    final ChatCallback callback;

    /**
     * A constructor of DisconnectedMessageRunnable Object.
     * @param callback A parent callback object.
     */
    DisconnectedMessageRunnable(ChatCallback callback) {
        this.callback = callback;
    }

    // @see java.lang.Runnable#run()
    @Override
	public void run() {
        // Build the message
        final ChatMessage message = new ChatMessage();
        message.type = 9;
        // The text is read from resources at run time, so it follows the activity's current
        // locale.
        message.text = callback.activity.getString(R.string.chat_disconnected);
		message.time = System.currentTimeMillis();
		// Update the chat window
		callback.appendChatMessage(message);
		// The message is appended to the chat list and redrawn at once, without going through
		// showChatMessage.
		callback.refreshChatView();
    }
}
