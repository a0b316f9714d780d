package tv.zalvatec.android.global.image;

import android.content.Context;

/**
 * Masks the chat's banned words (the list kept in cbword.txt) in a message.
 */
public class ChatFilter extends BannedWordFilter {

    public ChatFilter(Context context) {
        loadBannedWords(context, "cbword.txt");
    }

    public String filter(String message) {
        return filterBannedWords(message);
    }
}
