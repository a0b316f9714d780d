// Stand-in for the maker's native join-server client (kr.co.nowcom.libs.zalvatec.connection.NdkJoin,
// not served; its server can't be had). The broadcasts' viewers live in this process, keyed by the
// center server's address and the broadcast number: joining a broadcast, or leaving it, gives everyone still watching the new viewer count; a closed broadcast
// tells its viewers. A client of type BROADCASTER (the broadcast's own engine) hears the counts and
// is not counted. Callbacks run on the thread that caused them. Test hook: closeBroadcast.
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

    /** The clients watching each broadcast ("address:port/broadNo"). */
    private static final HashMap<String, ArrayList<NdkJoin>> VIEWERS = new HashMap<>();
    private static String latestServer;

    /** The client type of the broadcaster's engine. */
    public static final int BROADCASTER = 0;

    private final JoinListener listener;
    private String broadcast;
    private int clientType;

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
            latestServer = address + ":" + port;
            this.broadcast = latestServer + "/" + broadNo;
            this.clientType = clientType;
            viewers = VIEWERS.get(broadcast);
            if (viewers == null) {
                viewers = new ArrayList<>();
                VIEWERS.put(broadcast, viewers);
            }
            viewers.add(this);
            viewers = new ArrayList<>(viewers);
        }
        tellCount(viewers);
        return true;
    }

    private static void tellCount(ArrayList<NdkJoin> clients) {
        int viewers = 0;
        for (NdkJoin client : clients) {
            viewers += client.clientType == BROADCASTER ? 0 : 1;
        }
        for (NdkJoin client : clients) {
            client.listener.onViewerCountChanged(viewers);
        }
    }

    /** True while joined. */
    public boolean keepalive() {
        synchronized (VIEWERS) {
            return broadcast != null;
        }
    }

    /** Leaves the broadcast; the others get the new count. */
    public void disconnect() {
        ArrayList<NdkJoin> viewers;
        synchronized (VIEWERS) {
            if (broadcast == null) {
                return;
            }
            viewers = VIEWERS.get(broadcast);
            viewers.remove(this);
            if (viewers.isEmpty()) {
                VIEWERS.remove(broadcast);
            }
            viewers = new ArrayList<>(viewers);
            broadcast = null;
        }
        tellCount(viewers);
    }

    /**
     * Test hook: the server last joined through closes a broadcast; each of its viewers is told
     * and let go.
     */
    public static void closeBroadcast(int broadNo) {
        ArrayList<NdkJoin> viewers;
        synchronized (VIEWERS) {
            viewers = latestServer == null ? null : VIEWERS.remove(latestServer + "/" + broadNo);
            if (viewers == null) {
                return;
            }
            for (NdkJoin viewer : viewers) {
                viewer.broadcast = null;
            }
        }
        for (NdkJoin viewer : viewers) {
            viewer.listener.onJoinClosed();
        }
    }
}
