package tv.zalvatec.android.global.studio;

import android.text.TextUtils;

import java.util.ArrayList;

import kr.co.nowcom.libs.zalvatec.user.ChatUser;

/**
 * Keeps the nicknames of the chat room's users (callback.nicknames, by user id), which the chat lines
 * show: action 1 is a join, any other value a leave.
 */
class ChatUserTask implements Runnable {
    final StudioChatCallback callback;
    private final ArrayList users;
    private final int action;

    ChatUserTask(StudioChatCallback callback, ArrayList users, int action) {
        this.callback = callback;
        this.users = users;
        this.action = action;
    }

    @Override
    public void run() {
        for (Object o : users) {
            ChatUser user = (ChatUser) o;
            if (action == 1) {
                user.prepare();
                // A blank nickname is not kept; lines of that user then show no name.
                if (!TextUtils.isEmpty(user.getNickname())) {
                    callback.nicknames.put(user.getUserId(), user.getNickname());
                }
            } else if (!TextUtils.equals(callback.userId, user.getUserId())) {
                // The broadcaster's own nickname is kept when the room reports it leaving.
                callback.nicknames.remove(user.getUserId());
            }
        }
    }
}
