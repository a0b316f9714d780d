/*
 * Removes the oldest chat entries until the list size recorded when the task was scheduled is back
 * down to bufferLimit; it is run on the UI thread.
 */
package tv.zalvatec.android.global.player;

class ChatTrimTask implements Runnable {
    final ChatCallback chat;
    private final int size;

    ChatTrimTask(ChatCallback chat, int size) {
        this.chat = chat;
        this.size = size;
    }

    @Override
    public void run() {
        for (int i = 0; i < this.size - this.chat.bufferLimit; i++) {
            // drop the oldest message; the rest shift forward
            this.chat.chatMessages.remove(0);
        }
    }
}
