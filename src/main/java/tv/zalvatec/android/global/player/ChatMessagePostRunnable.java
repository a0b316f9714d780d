package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.chat.ChatMessage;

/**
 * A runnable class that posts a chat message on message/button area.
 */
class ChatMessagePostRunnable implements Runnable {

    // Field declarations
    private final int type;
    private final String message;
    /**
     * The message is built when run() executes, so its time is the run time.
     */
    final ChatCallback callback;

    /**
     * A constructor of ChatMessagePostRunnable Object.
     * @param callback A parent callback object.
     * @param type Type of the message.
     * @param message The message string.
     */
    ChatMessagePostRunnable(ChatCallback callback, int type, String message) {
        this.callback = callback;
        this.type = type;
        this.message = message;
    }

    // @see java.lang.Runnable#run()
    @Override
	public void run() {
        // Build the message
        final ChatMessage chatMessage = new ChatMessage();
		chatMessage.type = type;
        // The type and text are used as given, with no check.
        chatMessage.text = message;
		chatMessage.time = System.currentTimeMillis();
		// Update the chat window
		callback.appendChatMessage(chatMessage);
		// The message is appended directly and the view redrawn right after; it is not passed
		// through showChatMessage.
		callback.refreshChatView();
    }
}
