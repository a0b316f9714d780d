/*
 * Drops the oldest chat messages past the callback's buffer limit, using the message count
 * captured when the task was queued.
 */
package tv.zalvatec.android.global.studio;

class TrimChatTask implements Runnable {
    final StudioChatCallback callback;
    private final int messageCount;

    TrimChatTask(StudioChatCallback studioChatCallback, int messageCount) {
        this.callback = studioChatCallback;
        this.messageCount = messageCount;
    }

    public void run() {
        // drop the oldest messages beyond the buffer limit
        for (int i = 0; i < this.messageCount - this.callback.bufferLimit; i++) {
            // Each removal at index 0 shifts the rest forward; a count of 103 with limit 100
            // removes three.
            this.callback.chatMessages.remove(0);
        }
    }
}
