// Stand-in for the maker's chat user record (kr.co.nowcom.libs.zalvatec.user.ChatUser, not
// served): a user of a chat user list as the chat network hands it over, its id as text and its
// nickname as bytes in the chat's charset; prepare() decodes the nickname.
package kr.co.nowcom.libs.zalvatec.user;

import java.io.UnsupportedEncodingException;

public class ChatUser {

    private final String userId;
    private final byte[] rawNickname;
    private final String charset;
    private String nickname;

    public ChatUser(String userId, byte[] rawNickname, String charset) {
        this.userId = userId;
        this.rawNickname = rawNickname;
        this.charset = charset;
    }

    /** Decodes the nickname; an unknown charset falls back to UTF-8. */
    public void prepare() {
        if (nickname != null || rawNickname == null) {
            return;
        }
        try {
            nickname = new String(rawNickname, charset);
        } catch (UnsupportedEncodingException e) {
            nickname = new String(rawNickname, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    public String getUserId() {
        return userId;
    }

    /** The nickname once prepare() has run, else null. */
    public String getNickname() {
        return nickname;
    }
}
