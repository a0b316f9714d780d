// Stand-in for the maker's native gateway client (kr.co.nowcom.libs.zalvatec.connection.NdkGw, not
// served; the gateway server can't be had): a connection is held once made to a usable address,
// and the keep-alive succeeds while it is held.
package kr.co.nowcom.libs.zalvatec.connection;

public class NdkGw {

    private boolean connected;

    /** Connects from localIp, signed in when a ticket cookie of cookieLength bytes is given. */
    public synchronized boolean connect(String host, int port, String localIp, int clientType, int cookieLength, byte[] cookie) {
        connected = host != null && host.length() > 0 && port > 0;
        return connected;
    }

    public synchronized boolean keepalive() {
        return connected;
    }

    public synchronized void disconnect() {
        connected = false;
    }
}
