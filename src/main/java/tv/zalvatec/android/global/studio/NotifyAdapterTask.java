/*
 * Refreshes the studio chat adapter by handing it the callback's message list and then signalling
 * a data change, queued onto the UI thread.
 */
package tv.zalvatec.android.global.studio;

class NotifyAdapterTask implements Runnable {
    final StudioChatCallback callback;

    NotifyAdapterTask(StudioChatCallback studioChatCallback) {
        this.callback = studioChatCallback;
    }

    public void run() {
        this.callback.activity.chatAdapter.setItems(this.callback.chatMessages);
        this.callback.activity.chatAdapter.notifyDataSetChanged();
    }
}
