/*
 * Puts the given buffer size into the developer "Current Buffer Size" label as a posted Runnable;
 * string concatenation turns a null size into "null".
 */
package tv.zalvatec.android.global.player;

class BufferSizeLabelUpdater implements Runnable {
    final PlayerActivity activity;
    private final Object size;

    BufferSizeLabelUpdater(PlayerActivity activity, Object size) {
        this.activity = activity;
        this.size = size;
    }

    @Override
    public void run() {
        this.activity.developerCurrentBuffer.setText("Current Buffer Size : " + this.size);
    }
}
