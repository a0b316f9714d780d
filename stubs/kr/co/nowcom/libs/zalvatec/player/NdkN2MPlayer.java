// Stand-in for the maker's native stream player (kr.co.nowcom.libs.zalvatec.player.NdkN2MPlayer, not
// served), a streaming engine and renderer that are not rebuilt: it holds the stream it is opened
// on and its buffering size, and reads and draws nothing.
package kr.co.nowcom.libs.zalvatec.player;

public class NdkN2MPlayer {

    /** The smallest local buffer the engine takes. */
    public static final int DEFAULT_BUFFERING_SIZE = 120;

    private int bufferingSize = DEFAULT_BUFFERING_SIZE;
    private StreamingInfo stream;

    public synchronized void setBufferingSize(int size) {
        bufferingSize = size;
    }

    public synchronized int getBufferingSize() {
        return bufferingSize;
    }

    /** Opens a stream; one without a play URL can't be opened. */
    synchronized boolean open(StreamingInfo info) {
        if (info.playUrl == null || info.playUrl.length() == 0) {
            return false;
        }
        stream = info;
        return true;
    }

    synchronized void close() {
        stream = null;
    }

    synchronized boolean isOpen() {
        return stream != null;
    }
}
