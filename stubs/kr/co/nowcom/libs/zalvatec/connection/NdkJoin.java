// Stand-in for the maker's native join-server client (kr.co.nowcom.libs.zalvatec.connection.NdkJoin,
// not served; its server can't be had). The broadcasts' viewers live in this process: joining a
// broadcast, or leaving it, gives everyone still watching the new viewer count; a closed broadcast
// tells its viewers. Callbacks run on the thread that caused them. Test hook: closeBroadcast.
package kr.co.nowcom.libs.zalvatec.connection;

import java.util.ArrayList;
import java.util.HashMap;

public class NdkJoin {

    /** The join server's events. */
    public interface JoinListener {
        void onJoinClosed();
        void onViewerCountChanged(int viewers);
        void onJoinMessage(String message);
    }

    /** The clients watching each broadcast number. */
    private static final HashMap<Integer, ArrayList<NdkJoin>> VIEWERS = new HashMap<>();

    private final JoinListener listener;
    private Integer broadNo;

    public NdkJoin(JoinListener listener) {
        this.listener = listener;
    }

    /** Joins a broadcast through the center server at address:port. */
    public boolean connectglobal(String address, int port, int broadNo, int clientType, String extra) {
        if (address == null || address.length() == 0 || port <= 0) {
            return false;
        }
        disconnect();
        ArrayList<NdkJoin> viewers;
        synchronized (VIEWERS) {
            this.broadNo = broadNo;
            viewers = VIEWERS.get(broadNo);
            if (viewers == null) {
                viewers = new ArrayList<>();
                VIEWERS.put(broadNo, viewers);
            }
            viewers.add(this);
            viewers = new ArrayList<>(viewers);
        }
        tellCount(viewers);
        return true;
    }

    private static void tellCount(ArrayList<NdkJoin> viewers) {
        for (NdkJoin viewer : viewers) {
            viewer.listener.onViewerCountChanged(viewers.size());
        }
    }

    /** True while joined. */
    public boolean keepalive() {
        synchronized (VIEWERS) {
            return broadNo != null;
        }
    }

    /** Leaves the broadcast; the others get the new count. */
    public void disconnect() {
        ArrayList<NdkJoin> viewers;
        synchronized (VIEWERS) {
            if (broadNo == null) {
                return;
            }
            viewers = VIEWERS.get(broadNo);
            viewers.remove(this);
            if (viewers.isEmpty()) {
                VIEWERS.remove(broadNo);
            }
            viewers = new ArrayList<>(viewers);
            broadNo = null;
        }
        tellCount(viewers);
    }

    /** Test hook: the server closes a broadcast; each of its viewers is told and let go. */
    public static void closeBroadcast(int broadNo) {
        ArrayList<NdkJoin> viewers;
        synchronized (VIEWERS) {
            viewers = VIEWERS.remove(broadNo);
            if (viewers == null) {
                return;
            }
            for (NdkJoin viewer : viewers) {
                viewer.broadNo = null;
            }
        }
        for (NdkJoin viewer : viewers) {
            viewer.listener.onJoinClosed();
        }
    }
}
