package tv.zalvatec.android.global.player;

import android.text.TextUtils;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.libs.zalvatec.util.MessageFlags;
import tv.zalvatec.android.global.chat.ChatMessage;

/**
 * A runnable class that writes a chat message from a user.
 */
class UserChatMessageRunnable implements Runnable {

    // Field declarations
    private final String chatId, text;
    final ChatCallback callback;

    /**
     * A constructor of UserChatMessageRunnable Object.
     * @param callback A parent callback object.
     * @param chatId Chat id of the user.
     * @param text A chat message string.
     */
    UserChatMessageRunnable(ChatCallback callback, String chatId, String text) {
        this.callback = callback;
        this.chatId = chatId;
        this.text = text;
    }

    // @see java.lang.Runnable#run()
    @Override
	public void run() {
        // Put a chat message
        final ChatMessage message = new ChatMessage();
        // The order of checks decides the type. The broadcaster wins over the logged-in user, and
        // both win over user flags.
        if (TextUtils.equals(callback.activity.bjId, chatId)) {
    		message.type = 12;
		} else if (TextUtils.equals(callback.activity.userId, chatId)) {
			message.type = 15;
		} else {
            // Retrieve the user flag.
            final int userFlag = callback.activity.getUserFlag(chatId);
			// Bit 32768 is tested before bit 32, so a user with both bits gets type 14.
			if (MessageFlags.hasFlag(userFlag, 32768)) {
				message.type = 14;
			} else if (MessageFlags.hasFlag(userFlag, 32)) {
				message.type = 13;
			} else {
				message.type = 1;
			}
		}
		message.userId = chatId;
        // The nickname is looked up by chat id in nicknameCache, which join events fill and leave
        // events clear.
        message.nickname = (String) callback.nicknameCache.get(chatId);

        Logger.d("PlayerChatCallback", "chatId : " + message.userId + ", chatNick : " + message.nickname);

    	message.text = text;
    	message.time = System.currentTimeMillis();

        // Add the message to the chat
		callback.showChatMessage(message);
	}
}
