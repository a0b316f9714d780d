package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.chat.ChatMessage;

/**
 * A runnable class that sends a message to notify a successful chat login.
 */
class LoginSuccessMessageRunnable implements Runnable {

    // Field declarations
    final ChatCallback callback;

    /**
     * A constructor of LoginSuccessMessageRunnable Object.
     * @param callback A parent callback object.
     */
    LoginSuccessMessageRunnable(ChatCallback callback) {
        this.callback = callback;
    }

    // @see java.lang.Runnable#run()
    @Override
	public void run() {
        // Put a chat message
        final ChatMessage message = new ChatMessage();
        message.type = 2;
    	// The message has no sender, so the user id is blank.
    	message.userId = "";
    	message.text = callback.activity.getString(R.string.chat_login_success);
    	message.time = System.currentTimeMillis();
		// The message only goes through showChatMessage, which adds it and refreshes the list; no
		// star banner is shown for it.
		callback.showChatMessage(message);
	}
}
