/*
 * Stand-in for the app's server (see StubServer): the in-memory state that every reply is computed
 * from, seeded from stubs/server/seed.json, and the item shapes that several replies share.
 */
package tv.zalvatec.stubserver;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {

	static final String[] QUALITIES = {"High", "Mid", "Low"};
	static final int[] BITRATES = {2000, 1000, 500};

	static final class Follow {
		int push;
	}

	static final class Account {
		String id, password, email, nick, joined, desc = "", snsToken, authCode, streamKey;
		int featured, stationType, auth, realName, maxChat = 300, noteAlarm = 1, sns;
		byte[] thumb, background;
		boolean hasThumb, hasBackground;
		final Map<String, Follow> follows = new LinkedHashMap<>();
		final Set<String> popupChecked = new HashSet<>();
		// next broadcast's settings (gmobile_set_broadcast / gmobile_get_broadcast)
		String title = "", category = "", tags = "", broadPassword = "";
		int grade, hidden;
	}

	static final class Live {
		int number, view, deviceType = 1, adult, hidden, chatNo;
		String bid, title, category, password;
		long start;
		String[] qualities = QUALITIES;
	}

	static final class VideoFile {
		int number, duration;
		JSONArray chat = new JSONArray();
	}

	static final class Video {
		int number, view, order, highlightStart, highlightEnd;
		String bid, title, category, created, type = "VOD", status = "show"; // "show" = visible, else hidden/deleted
		final List<VideoFile> files = new ArrayList<>();
		final List<Note> notes = new ArrayList<>();
	}

	static final class Note {
		int number, video;
		String writerId, writerNick, content, time;
	}

	static final class Comment {
		int number;
		String board, uid, nick, memo, time;
	}

	static final class Device {
		String owner;
		int featured = 1, silent, zone;
		String silentStart = "2300", silentEnd = "0700";
	}

	final String base;
	final int port;
	final SecureRandom random = new SecureRandom();
	final Map<String, Account> accounts = new LinkedHashMap<>();
	final Map<String, String> sessions = new HashMap<>();
	final JSONArray categories;
	final Map<String, String> parentOf = new HashMap<>();
	final Map<Integer, Live> lives = new LinkedHashMap<>();
	/** The broadcasts that their broadcaster ended: their playlists end. */
	final Set<Integer> endedByOwner = new HashSet<>();
	int lastLive = 1000;
	final Map<Integer, Video> videos = new LinkedHashMap<>();
	final List<Comment> comments = new ArrayList<>();
	final Map<String, Device> devices = new HashMap<>();
	final List<String> outbox = new ArrayList<>();
	final List<String> qosReports = new ArrayList<>();
	final JSONArray banners, mobileBanners;
	final String wordVersion;
	final JSONArray liveWords;
	final List<String> chatWords = new ArrayList<>();
	int nextComment = 1, nextNote = 1;

	// app-start state, set through StubServer's hooks
	long maintenanceStart, maintenanceEnd;
	String maintenanceMessage, notice, updateTitle, updateMessage, updateUrl;
	boolean updateResetsLogin, playLog;

	Store(JSONObject seed, String base, int port) throws JSONException {
		this.base = base;
		this.port = port;
		categories = seed.getJSONArray("categories");
		for (int i = 0; i < categories.length(); i++) {
			JSONObject top = categories.getJSONObject(i);
			JSONArray sub = top.getJSONArray("sub");
			parentOf.put(top.getString("cno"), top.getString("cno")); // a top category, one without subs too, is a category
			for (int j = 0; j < sub.length(); j++) {
				parentOf.put(sub.getJSONObject(j).getString("cno"), top.getString("cno"));
			}
		}
		JSONArray list = seed.getJSONArray("accounts");
		for (int i = 0; i < list.length(); i++) {
			JSONObject a = list.getJSONObject(i);
			Account account = new Account();
			account.id = a.getString("id");
			account.password = a.getString("password");
			account.email = a.getString("email");
			account.nick = a.getString("nick");
			account.joined = a.getString("joined");
			account.featured = a.optInt("featured");
			account.stationType = a.optInt("stype", 1);
			account.desc = a.optString("desc");
			account.hasThumb = a.optInt("thumb") == 1;
			account.hasBackground = a.optInt("bg") == 1;
			account.auth = a.optInt("auth");
			account.category = a.optString("category");
			JSONArray follows = a.optJSONArray("follows");
			for (int j = 0; follows != null && j < follows.length(); j++) {
				Follow follow = new Follow();
				follow.push = follows.getJSONObject(j).optInt("pa");
				account.follows.put(follows.getJSONObject(j).getString("bid"), follow);
			}
			accounts.put(account.id, account);
		}
		list = seed.getJSONArray("lives");
		for (int i = 0; i < list.length(); i++) {
			JSONObject l = list.getJSONObject(i);
			Live live = new Live();
			live.number = l.getInt("bno");
			live.bid = l.getString("bid");
			live.title = l.getString("title");
			live.category = l.getString("cate");
			live.view = l.optInt("view");
			live.deviceType = l.optInt("dtype", 1);
			live.password = l.optString("password", null);
			live.start = System.currentTimeMillis() - l.optInt("minutes") * 60000L;
			lives.put(live.number, live);
			lastLive = Math.max(lastLive, live.number);
		}
		list = seed.getJSONArray("videos");
		for (int i = 0; i < list.length(); i++) {
			JSONObject v = list.getJSONObject(i);
			Video video = new Video();
			video.number = v.getInt("vno");
			video.bid = v.getString("bid");
			video.title = v.getString("title");
			video.category = v.getString("cate");
			video.view = v.optInt("view");
			video.order = v.optInt("order", i + 1);
			video.created = v.getString("created");
			video.status = v.optString("status", video.status);
			JSONArray files = v.getJSONArray("files");
			for (int j = 0; j < files.length(); j++) {
				VideoFile file = new VideoFile();
				file.number = j + 1;
				file.duration = files.getJSONObject(j).getInt("duration");
				file.chat = files.getJSONObject(j).getJSONArray("chat");
				video.files.add(file);
			}
			JSONArray notes = v.optJSONArray("notes");
			for (int j = 0; notes != null && j < notes.length(); j++) {
				JSONObject n = notes.getJSONObject(j);
				addNote(video, accounts.get(n.getString("wid")), n.getString("content"), n.getString("time"));
			}
			videos.put(video.number, video);
		}
		list = seed.getJSONArray("comments");
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i);
			addComment(c.getString("bid"), accounts.get(c.getString("uid")), c.getString("memo"),
					c.getString("time"));
		}
		banners = seed.getJSONArray("banners");
		mobileBanners = seed.getJSONArray("mobileBanners");
		SimpleDateFormat bannerTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		for (int i = 0; i < mobileBanners.length(); i++) {
			JSONObject b = mobileBanners.getJSONObject(i);
			b.put("sdate", bannerTime.format(new Date(System.currentTimeMillis() + b.getInt("fromDays") * 86400000L)));
			b.put("edate", bannerTime.format(new Date(System.currentTimeMillis() + b.getInt("toDays") * 86400000L)));
		}
		JSONObject words = seed.getJSONObject("bannedWords");
		wordVersion = words.getString("version");
		liveWords = words.getJSONArray("live");
		JSONArray chat = words.getJSONArray("chat");
		for (int i = 0; i < chat.length(); i++) {
			chatWords.add(chat.getString(i));
		}
	}

	Note addNote(Video video, Account writer, String content, String time) {
		Note note = new Note();
		note.number = nextNote++;
		note.video = video.number;
		note.writerId = writer.id;
		note.writerNick = writer.nick;
		note.content = content;
		note.time = time;
		video.notes.add(0, note);
		return note;
	}

	Comment addComment(String board, Account writer, String memo, String time) {
		Comment comment = new Comment();
		comment.number = nextComment++;
		comment.board = board;
		comment.uid = writer.id;
		comment.nick = writer.nick;
		comment.memo = memo;
		comment.time = time;
		comments.add(0, comment);
		return comment;
	}

	/** Starts a session for the account and returns the Set-Cookie value that carries it. */
	String openSession(Account account) {
		String token = token();
		sessions.put(token, account.id);
		return "ZSID=" + token + "; Path=/";
	}

	String token() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	/** The session token among the values of the Cookie header, or null. */
	String sessionToken(String cookieHeader) {
		for (String part : cookieHeader == null ? new String[0] : cookieHeader.split("[;,]")) {
			String value = part.substring(part.indexOf('=') + 1).trim();
			if (accounts.containsKey(sessions.get(value))) {
				return value;
			}
		}
		return null;
	}

	/** The signed-in account that the Cookie header names, or null. */
	Account session(String cookieHeader) {
		String token = sessionToken(cookieHeader);
		return token == null ? null : accounts.get(sessions.get(token));
	}

	void closeSessions(String uid) {
		sessions.values().removeIf(uid::equals);
	}

	Account byIdOrEmail(String idOrEmail) {
		for (Account a : accounts.values()) {
			if (a.id.equalsIgnoreCase(idOrEmail) || (!a.email.isEmpty() && a.email.equalsIgnoreCase(idOrEmail))) {
				return a;
			}
		}
		return null;
	}

	/** Puts one more live broadcast of bid on the lists, from now on. */
	Live addLive(String bid, String title, String category) {
		Live live = new Live();
		live.number = ++lastLive;
		live.bid = bid;
		live.title = title;
		live.category = category;
		live.start = System.currentTimeMillis();
		lives.put(live.number, live);
		return live;
	}

	Live liveOf(String bid) {
		for (Live live : lives.values()) {
			if (live.bid.equals(bid)) {
				return live;
			}
		}
		return null;
	}

	String nick(String uid) {
		Account a = accounts.get(uid);
		return a == null ? uid : a.nick;
	}

	int featured(String uid) {
		Account a = accounts.get(uid);
		return a == null ? 0 : a.featured;
	}

	int stationType(String uid) {
		Account a = accounts.get(uid);
		return a == null ? 1 : a.stationType;
	}

	/** True when ct is empty, is the item's category or is the parent of it. */
	boolean inCategory(String category, String ct) {
		return ct == null || ct.isEmpty() || ct.equals(category) || ct.equals(parentOf.get(category));
	}

	String himg() {
		return base + "/himg/";
	}

	String gimg() {
		return base + "/gimg/";
	}

	/** Image path of a user's picture below himg/gimg, as the app builds it. */
	static String picture(String uid, boolean background) {
		return uid.substring(0, Math.min(2, uid.length())) + "/" + uid + "/" + uid + (background ? "_bg.jpg" : ".jpg");
	}

	JSONObject liveItem(Live live) throws JSONException {
		return obj("bno", live.number, "title", live.title, "bid", live.bid, "bnick", nick(live.bid),
				"view", live.view, "cate", live.category, "btime", time(live.start), "dtype", live.deviceType,
				"stype", stationType(live.bid), "pwd", live.password == null ? 0 : 1, "adult", live.adult);
	}

	JSONObject videoItem(Video video) throws JSONException {
		int seconds = 0;
		for (VideoFile file : video.files) {
			seconds += file.duration;
		}
		return obj("vno", video.number, "bid", video.bid, "bnick", nick(video.bid), "cate", video.category,
				"title", video.title, "view", video.view,
				"dtime", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60),
				"ctime", video.created, "thumb", himg() + "vod/" + video.number + ".jpg",
				"fno", 1, "file_order", 1, "strm", base + "/vod/" + video.number + "/1.mp4"); // its first file
	}

	static JSONObject obj(Object... pairs) throws JSONException {
		JSONObject json = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			json.put((String) pairs[i], pairs[i + 1]);
		}
		return json;
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
	}

	static long parseTime(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Replaces the characters that the app restores in descriptions and comments. */
	static String escape(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			switch (c) {
				case '"': out.append("&quot"); break;
				case ',': out.append("&acdih2c1"); break;
				case '[': out.append("&e9fe9fao"); break;
				case ']': out.append("&akd8dkjf"); break;
				case '\\': out.append("&afejifja13"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/** Page pg (from 1) of bc items each. */
	static <T> List<T> page(List<T> all, int count, int page) {
		count = Math.max(1, count);
		int from = Math.min(all.size(), Math.max(0, (page - 1) * count));
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
	}
}
