package tv.zalvatec.android.global.player;

import android.text.TextUtils;

import java.util.ArrayList;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.libs.zalvatec.user.ChatUser;
import tv.zalvatec.android.global.chat.ChatMessage;

/**
 * A runnable class that handles the addition or removal of a user from the user list.
 */
class UserListUpdateRunnable implements Runnable {

    // Field declarations
    private final ArrayList users;
    private final int action;
    final ChatCallback callback;

    /**
     * A constructor of UserListUpdateRunnable Object.
     * @param callback A parent callback object.
     * @param users An array of joined/leaved users.
     * @param action A flag value to tell whether the action was join or leave.
     */
    UserListUpdateRunnable(ChatCallback callback, ArrayList users, int action) {
        this.callback = callback;
        this.users = users;
        this.action = action;
    }

    // @see java.lang.Runnable#run()
    @Override
	public void run() {
    	// users is a raw list and each element is cast to ChatUser. An element of any other type
    	// throws ClassCastException.
    	for (Object o : users) {
            final ChatUser user = (ChatUser) o;
    		// 1: join, otherwise leave
    		if (action == 1) {
    			// action 1 means join and any other value means leave. prepare() runs before the
    			// id and nickname are read from the user.
    			user.prepare();
        		// Put a chat message
        		final ChatMessage message = new ChatMessage();
        		message.type = 2;
        		message.userId = user.getUserId();
        		message.nickname = user.getNickname();
        		message.time = System.currentTimeMillis();

                // Export a nickname from message structure.
                final String cachedName = message.nickname;
                Logger.d("PlayerChatCallback", "name = " + cachedName);
                // Update if the message's nickname is not empty, but we ignore for blank name
                if (!TextUtils.isEmpty(cachedName)) {
                    // Save the latest user information to disposable user name pool
                    callback.nicknameCache.put(message.userId, cachedName);
                }
    		} else {
    			// On leave, the id's entry is dropped from nicknameCache, so later messages from
    			// that id find no cached nickname.
    			final String userId = user.getUserId();
                // The logged-in user's own entry is kept on leave, so their nickname stays
                // available.
                if (!TextUtils.equals(callback.activity.userId, userId)) {
                    callback.nicknameCache.remove(userId);
                }
    		}
    	}
    }
}
