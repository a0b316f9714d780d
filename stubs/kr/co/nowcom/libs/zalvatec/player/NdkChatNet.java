// Stand-in for the maker's native chat client (kr.co.nowcom.libs.zalvatec.player.NdkChatNet, not
// served; its chat server can't be had). The rooms live in this process, keyed by the chat
// server's address and the room number. A client that starts is connected, logged in and joined,
// and gets the room's user list, while the others in the room see it join; a message sent comes
// back to everyone in the room; a client that ends is seen leaving; the broadcaster's info for
// the room (SendBroadInfo) is kept by the server and shown to no one. Callbacks run on the thread
// that caused them, as the native client's run on its own threads. Four test hooks act on the
// client that started last: roomMessage (another user says something), roomEvent (the server
// sends the room an event: stars, ice mode, a dumb...), kick and roomBroadInfo.
package kr.co.nowcom.libs.zalvatec.player;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.nowcom.libs.zalvatec.user.ChatUser;

public class NdkChatNet {

    /** The chat's events, as the server sends them. */
    public interface ChatListener {
        void onError(int svc, int code, String errorMsg);
        void onConnect();
        void onDisconnect(int type);
        void onLogin(String userId);
        void onJoinChannel(String room);
        void onQuitChannel(String room);
        /** type 1: the users joined, otherwise they left; the list holds ChatUsers. */
        void onUserList(int type, ArrayList userList);
        void onChatMessage(String userId, String comment, int uid);
        void onChatStatusMessage(String userId, String chatNoStatus, String recvMsg);
        void onUserInfo(String userId, String info);
        void onInvite(String userId, String inviteId);
        void onStarSent(String userId, String nickname, String count);
        void onStarGift(String userId, String nickname, String count);
        void onInviteMessage(String userId, String inviteId, String recvMsg);
        void onKick();
        void onBjEvent(String bjId, String eventId, int cmd);
        void onIceMode(boolean iceMode);
        void onSetDumb(String userId, String nickname, int status, int type, String comment);
        void onUserScore(String userId, String nickname, int score);
        void onCommand(int type, int cmd);
        void onCommandResult(int result, int type, String userId, String chatNoStatus, String recvMsg, String cmd);
        void onStarSummary(int totalRecvStars, int bjStarAccumRecvStars, int fanStarAccumSendStars);
        void onStarStatus(int status, int count, int total);
        void onStarCount(int starCount);
    }

    private static final int USERS_JOINED = 1;
    private static final int USERS_LEFT = 0;

    /** The clients in each room, in the order they joined. */
    private static final HashMap<String, ArrayList<NdkChatNet>> ROOMS = new HashMap<>();
    /** The broadcast info that each room's broadcaster handed the server. */
    private static final HashMap<String, String> BROAD_INFO = new HashMap<>();
    private static NdkChatNet latest;

    /** The charset of the chat's text. */
    public String TARGET_CHARSET = "UTF-8";

    private final ChatListener listener;
    private String room;
    private String roomNo;
    private String userId;
    private String nickname;
    private int userFlag;

    public NdkChatNet(ChatListener listener) {
        this.listener = listener;
    }

    public boolean IsRun() {
        synchronized (ROOMS) {
            return room != null;
        }
    }

    /** Joins without a ticket, under the given id (empty for a guest). */
    public boolean Start(String ip, int port, int roomNo, String userId) {
        return start(ip, port, roomNo, userId);
    }

    /** Joins with the account's ticket; the server knows the ticket, this stand-in takes the id. */
    public boolean StartVT(String ip, int port, int roomNo, String ticket, byte[] userId, String password) {
        return start(ip, port, roomNo, new String(userId, charset()));
    }

    private boolean start(String ip, int port, int roomNo, String id) {
        if (ip == null || ip.length() == 0 || port <= 0 || IsRun()) {
            return false;
        }
        id = id == null ? "" : id;
        listener.onConnect();
        ArrayList<NdkChatNet> members = join(ip + ":" + port + "/" + roomNo, String.valueOf(roomNo), id, id);
        synchronized (ROOMS) {
            latest = this;
        }
        listener.onLogin(id);
        listener.onJoinChannel(String.valueOf(roomNo));
        ArrayList users = new ArrayList();
        for (NdkChatNet member : members) {
            users.add(member.toUser());
        }
        listener.onUserList(USERS_JOINED, users);
        return true;
    }

    /** Puts this client into the room and tells the others; returns everyone now in it. */
    private ArrayList<NdkChatNet> join(String room, String roomNo, String id, String nickname) {
        ArrayList<NdkChatNet> members;
        synchronized (ROOMS) {
            this.room = room;
            this.roomNo = roomNo;
            this.userId = id;
            this.nickname = nickname;
            this.userFlag = 0;
            members = ROOMS.get(room);
            if (members == null) {
                members = new ArrayList<>();
                ROOMS.put(room, members);
            }
            members.add(this);
            members = new ArrayList<>(members);
        }
        tellOthers(members, USERS_JOINED);
        return members;
    }

    private void tellOthers(ArrayList<NdkChatNet> members, int type) {
        for (NdkChatNet member : members) {
            if (member != this && member.listener != null) {
                ArrayList users = new ArrayList();
                users.add(toUser());
                member.listener.onUserList(type, users);
            }
        }
    }

    private ChatUser toUser() {
        return new ChatUser(userId, nickname.getBytes(charset()), TARGET_CHARSET);
    }

    private Charset charset() {
        return Charset.isSupported(TARGET_CHARSET) ? Charset.forName(TARGET_CHARSET) : Charset.forName("UTF-8");
    }

    private ArrayList<NdkChatNet> members() {
        synchronized (ROOMS) {
            ArrayList<NdkChatNet> members = room == null ? null : ROOMS.get(room);
            return members == null ? new ArrayList<NdkChatNet>() : new ArrayList<>(members);
        }
    }

    /** Leaves the room; the others see this user leave. */
    public void End() {
        ArrayList<NdkChatNet> members;
        synchronized (ROOMS) {
            if (room == null) {
                return;
            }
            members = ROOMS.get(room);
            members.remove(this);
            if (members.isEmpty()) {
                ROOMS.remove(room);
                BROAD_INFO.remove(room);
            }
            members = new ArrayList<>(members);
            room = null;
        }
        tellOthers(members, USERS_LEFT);
    }

    /** Sends a line to the room; everyone in it, the sender too, gets it back. */
    public boolean SendChatMessage(byte[] message) {
        if (!IsRun()) {
            return false;
        }
        String text = new String(message, charset());
        for (NdkChatNet member : members()) {
            if (member.listener != null) {
                member.listener.onChatMessage(userId, text, 0);
            }
        }
        return true;
    }

    /** Hands the server the broadcast's info for this client's room. */
    public boolean SendBroadInfo(byte[] info) {
        synchronized (ROOMS) {
            if (room == null) {
                return false;
            }
            BROAD_INFO.put(room, new String(info, charset()));
            return true;
        }
    }

    /** Test hook: the broadcast info that the latest client's room holds, or null. */
    public static String roomBroadInfo() {
        synchronized (ROOMS) {
            return latest == null || latest.room == null ? null : BROAD_INFO.get(latest.room);
        }
    }

    /** The flags of a user in this client's room, 0 for a user not in it. */
    public int getUserFlag(String id) {
        for (NdkChatNet member : members()) {
            if (member.userId.equals(id)) {
                synchronized (ROOMS) {
                    return member.userFlag;
                }
            }
        }
        return 0;
    }

    /** Sets this user's flags, sent as four little-endian bytes. */
    public boolean SetUserFlag(byte[] flag) {
        synchronized (ROOMS) {
            if (room == null) {
                return false;
            }
            userFlag = (flag[0] & 0xff) | (flag[1] & 0xff) << 8 | (flag[2] & 0xff) << 16 | (flag[3] & 0xff) << 24;
            return true;
        }
    }

    /** Test hook: another user (joining first if not in the room) says something in the latest client's room. */
    public static void roomMessage(String userId, String nickname, String text) {
        NdkChatNet client;
        synchronized (ROOMS) {
            client = latest;
        }
        if (client == null || !client.IsRun()) {
            return;
        }
        NdkChatNet user = null;
        for (NdkChatNet member : client.members()) {
            if (member.userId.equals(userId)) {
                user = member;
            }
        }
        if (user == null) {
            user = new NdkChatNet(null);
            user.TARGET_CHARSET = client.TARGET_CHARSET;
            user.join(client.room, client.roomNo, userId, nickname);
        }
        user.SendChatMessage(text.getBytes(user.charset()));
    }

    /** An event that the chat server sends to the clients in a room (stars, ice mode, a dumb...). */
    public interface RoomEvent {
        void sendTo(ChatListener listener);
    }

    /** Test hook: the server sends an event to everyone in the latest client's room. */
    public static void roomEvent(RoomEvent event) {
        NdkChatNet client;
        synchronized (ROOMS) {
            client = latest;
        }
        if (client == null || !client.IsRun()) {
            return;
        }
        for (NdkChatNet member : client.members()) {
            if (member.listener != null) {
                event.sendTo(member.listener);
            }
        }
    }

    /** Test hook: the server kicks the latest client out of its room. */
    public static void kick() {
        NdkChatNet client;
        synchronized (ROOMS) {
            client = latest;
        }
        if (client == null || !client.IsRun()) {
            return;
        }
        String roomNo = client.roomNo;
        client.End();
        client.listener.onKick();
        client.listener.onQuitChannel(roomNo);
    }
}
