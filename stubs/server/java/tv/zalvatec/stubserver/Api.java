/*
 * Stand-in for the app's server (see StubServer): the replies of the API host (/<name>.php), the
 * accounts host (/entry.php, by cmd) and the static data host (/data/<name>.js), computed from the
 * request and the Store. Replies are {"channel":{"result":…,"remsg":…}} unless the app reads
 * another shape (banned words at the top level, the archive chat file as lines).
 */
package tv.zalvatec.stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zalvatec.stubserver.StubServer.Reply;
import tv.zalvatec.stubserver.StubServer.Req;
import tv.zalvatec.stubserver.Store.Account;
import tv.zalvatec.stubserver.Store.Comment;
import tv.zalvatec.stubserver.Store.Device;
import tv.zalvatec.stubserver.Store.Follow;
import tv.zalvatec.stubserver.Store.Live;
import tv.zalvatec.stubserver.Store.Note;
import tv.zalvatec.stubserver.Store.Video;
import tv.zalvatec.stubserver.Store.VideoFile;

final class Api {

	// result codes besides 1; -5 (ended) and -11 (the player: a password is asked for; sign-in: no account
	// is linked to the SNS id yet) are the ones the app handles
	static final int BAD = -1, ENDED = -5, SIGN_IN = -10, PASSWORD = -11, NO_ACCOUNT = -12, TAKEN = -13,
			NICK_TAKEN = -14, MISMATCH = -16, NOT_FOUND = -20, DENIED = -30;

	private final Store s;
	private String setCookie; // Set-Cookie of the reply being computed (sign-in, join, nickname, e-mail)

	Api(Store store) {
		s = store;
	}

	static JSONObject result(int code, String remsg, Object... more) throws JSONException {
		return Store.obj(more).put("result", code).put("remsg", remsg);
	}

	private static JSONObject ok(Object... more) throws JSONException {
		return result(1, "", more);
	}

	private static JSONObject signIn() throws JSONException {
		return result(SIGN_IN, "Please sign in.");
	}

	private Reply wrap(JSONObject channel) throws JSONException {
		Reply reply = Reply.json(Store.obj("channel", channel));
		reply.status = channel.getInt("result") == BAD && channel.getString("remsg").startsWith("Unknown") ? 404 : 200;
		reply.setCookie = setCookie;
		setCookie = null;
		return reply;
	}

	private static String base64(String value) {
		try {
			return new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8).trim();
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	/** The maintenance, update and notice states under this endpoint's codes, or null. */
	private JSONObject serviceState(int maintenance, int notice, int update) throws JSONException {
		if (maintenance != 0 && s.maintenanceEnd > System.currentTimeMillis()) {
			SimpleDateFormat shown = new SimpleDateFormat("MM/dd HH:mm", Locale.US);
			shown.setTimeZone(TimeZone.getTimeZone("UTC"));
			return result(maintenance, s.maintenanceMessage, "pmst_format", shown.format(new Date(s.maintenanceStart)),
					"pmed_format", shown.format(new Date(s.maintenanceEnd)), "pmtz", "(UTC)",
					"pmst", Store.time(s.maintenanceStart), "pmed", Store.time(s.maintenanceEnd),
					"pmmo", s.maintenanceMessage, "pmul", s.base + "/maintenance.html");
		}
		if (s.updateMessage != null) {
			return result(update, s.updateMessage, "avs", s.updateTitle, "avm", s.updateMessage, "avu", s.updateUrl,
					"lr", s.updateResetsLogin ? 1 : 0);
		}
		return s.notice == null ? null : result(notice, s.notice);
	}

	Reply call(String name, Req r) throws JSONException {
		Account me = s.session(r.cookie);
		if (name.equals("gmobile_bannedword")) { // the one reply without a channel
			JSONObject json = Store.obj("ver", s.wordVersion);
			if (!base64(r.get("bv")).equals(s.wordVersion)) {
				json.put(r.get("pt").equals("chat") ? "bword" : "wlist",
						r.get("pt").equals("chat") ? String.join(",", s.chatWords) : s.liveWords);
			}
			return Reply.json(json);
		}
		JSONObject blocked;
		switch (name) {
			case "gmobile_starter":
				blocked = serviceState(-2, -3, -4);
				return wrap(blocked != null ? blocked : ok("clg", "utf8", "utl", s.playLog ? 1 : 0));
			case "gmobile_broad_list": return wrap(broadList(r));
			case "gmobile_search_list": return wrap(search(r));
			case "gmobile_video_list": return wrap(videoList(r));
			case "gmobile_liveshow":
				blocked = serviceState(-4, -1002, -1001);
				return wrap(blocked != null ? blocked : liveShow(r, me));
			case "gmobile_videoshow":
				blocked = serviceState(-4, -1002, -1001);
				return wrap(blocked != null ? blocked : videoShow(r));
			case "gmobile_video_note": return wrap(videoNote(r, me));
			case "gmobile_set_channel": return wrap(nickname(r, me));
			case "gmobile_follow_list": return wrap(me == null ? signIn() : followList(r, me));
			case "gmobile_set_follow": return wrap(me == null ? signIn() : setFollow(r, me));
			case "gmobile_following_alarm": return wrap(me == null ? signIn() : followingAlarm(r, me));
			case "gmobile_mypage_info": return wrap(myPage(r, me));
			case "gmobile_comment_list": return wrap(comments(r, me));
			case "gmobile_file_upload":
				return wrap(me == null || !me.id.equals(r.get("uid")) ? signIn() : upload(r, me));
			case "gmobile_livecaster":
				return wrap(me == null || !me.id.equals(r.get("bid")) ? signIn() : caster(r, me));
			case "gmobile_get_ticket":
				return wrap(me == null || !me.id.equals(r.get("bid")) ? signIn()
						: me.streamKey == null || !me.streamKey.equals(r.get("strmkey"))
						? result(DENIED, "The stream key is not valid.") : ticket(r, me));
			case "gmobile_set_broadcast": return wrap(me == null ? signIn() : setBroadcast(r, me));
			case "gmobile_get_broadcast": return wrap(me == null ? signIn() : ok(
					"broad_title", me.title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"),
					"broad_category", me.category, "broad_grade", me.grade, "broad_hidden", me.hidden,
					"broad_tags", me.tags, "broad_pwd", me.broadPassword, "allowed_view_cnt", me.maxChat,
					"max_view_cnt", me.maxChat));
			case "gmobile_video_note_alarm":
				if (me != null) {
					me.noteAlarm = r.get("vl").equals("1") ? 1 : 0;
				}
				return wrap(me == null ? signIn() : ok());
			case "gmobile_set_token":
			case "gmobile_set_featured_notification":
			case "gmobile_get_notification":
			case "gmobile_set_silent":
				return wrap(device(name, r, me));
			case "gmobile_sns_static":
				int sns = r.get("pt").equals("fb") ? 1 : r.get("pt").equals("tt") ? 2 : 0;
				return wrap(sns == 0 ? result(BAD, "Unknown service.")
						: ok("count", s.accounts.values().stream().filter(a -> a.sns == sns).count()));
			default:
				return wrap(result(BAD, "Unknown request: " + name));
		}
	}

	// ---- lists ----

	private List<Live> lives(Predicate<Live> filter, String sort) {
		List<Live> list = new ArrayList<>();
		for (Live live : s.lives.values()) {
			if (live.hidden == 0 && filter.test(live)) {
				list.add(live);
			}
		}
		list.sort("btime".equals(sort) ? Comparator.comparingLong((Live l) -> -l.start)
				: Comparator.comparingInt((Live l) -> -l.view));
		return list;
	}

	private List<Video> videos(Predicate<Video> filter, String sort) {
		List<Video> list = new ArrayList<>();
		for (Video video : s.videos.values()) {
			if (video.status.equals("show") && filter.test(video)) {
				list.add(video);
			}
		}
		list.sort("view".equals(sort) ? Comparator.comparingInt((Video v) -> -v.view)
				: "ctime".equals(sort) || "btime".equals(sort) ? Comparator.comparingLong((Video v) -> -Store.parseTime(v.created))
				: Comparator.comparingInt((Video v) -> v.order));
		return list;
	}

	private JSONArray liveItems(List<Live> lives) throws JSONException {
		JSONArray array = new JSONArray();
		for (Live live : lives) {
			array.put(s.liveItem(live));
		}
		return array;
	}

	private JSONArray videoItems(List<Video> videos) throws JSONException {
		JSONArray array = new JSONArray();
		for (Video video : videos) {
			array.put(s.videoItem(video));
		}
		return array;
	}

	/** The list banners whose broadcast or video still exists. */
	private JSONArray banners() throws JSONException {
		JSONArray array = new JSONArray();
		for (int i = 0; i < s.banners.length(); i++) {
			JSONObject b = s.banners.getJSONObject(i);
			Live live = s.lives.get(b.optInt("live"));
			Video video = s.videos.get(b.optInt("vno"));
			String scheme = live != null ? "zalvatec://open/live?broadNo=" + live.number + "&userId=" + live.bid
					: video != null ? "zalvatec://open/vod?vodNo=" + video.number + "&userId=" + video.bid : null;
			if (scheme != null) {
				array.put(Store.obj("scheme", scheme, "img_url", s.himg() + "banner/" + (i + 1) + ".png",
						"bg_color", b.getString("bg_color")));
			}
		}
		return array;
	}

	private JSONObject broadList(Req r) throws JSONException {
		String ct = r.get("ct");
		int pg = Math.max(1, r.num("pg", 1));
		List<Live> all = lives(l -> s.inCategory(l.category, ct), r.get("srt"));
		List<Live> page = Store.page(all, r.num("bc", 30), pg);
		JSONObject ch = result(page.size(), "", "total", all.size(), "himg", s.himg(), "gimg", s.gimg(),
				"rlist", liveItems(page));
		if (pg == 1) {
			List<Live> featured = lives(l -> s.inCategory(l.category, ct) && s.featured(l.bid) == 1, "view");
			if (!featured.isEmpty()) {
				ch.put("flist", new JSONArray().put(Store.obj("title", "Featured", "rlist", liveItems(featured))));
			}
			ch.put("bannerlist", banners());
		}
		return ch;
	}

	private JSONObject videoList(Req r) throws JSONException {
		String ct = r.get("ct");
		int pg = Math.max(1, r.num("pg", 1));
		List<Video> all = videos(v -> s.inCategory(v.category, ct), r.get("srt"));
		List<Video> page = Store.page(all, r.num("bc", 30), pg);
		JSONObject ch = result(page.size(), "", "total", all.size(), "vlist", videoItems(page));
		return pg == 1 ? ch.put("bannerlist", banners()) : ch;
	}

	private JSONObject search(Req r) throws JSONException {
		String q = base64(r.get("q")).toLowerCase(Locale.ROOT), st = r.get("st"), srt = r.get("srt");
		if (q.isEmpty()) {
			return result(BAD, "Enter a word to search for.");
		}
		int bc = r.num("bc", 20), pg = Math.max(1, r.num("pg", 1));
		List<Live> lives = lives(l -> matches(q, l.title, l.bid), srt);
		List<Video> videos = videos(v -> matches(q, v.title, v.bid), srt.isEmpty() ? "view" : srt);
		JSONObject ch = ok("live_total_cnt", lives.size(), "vod_total_cnt", videos.size(), "himg", s.himg(), "gimg", s.gimg());
		int count = 0;
		if (st.equals("all") || st.equals("live")) {
			lives = Store.page(lives, bc, pg);
			ch.put("live_list", liveItems(lives));
			count += lives.size();
		}
		if (st.equals("all") || st.equals("vod")) {
			videos = Store.page(videos, bc, pg);
			ch.put("vod_list", videoItems(videos));
			count += videos.size();
		}
		return ch.put("result", count);
	}

	private boolean matches(String q, String title, String bid) {
		return (title + "\n" + bid + "\n" + s.nick(bid)).toLowerCase(Locale.ROOT).contains(q);
	}

	// ---- players ----

	private JSONObject liveShow(Req r, Account me) throws JSONException {
		Live live = s.lives.get(r.num("bno", -1));
		if (live == null || !live.bid.equals(r.get("bid"))) {
			return result(ENDED, "This broadcast has ended.");
		}
		if (live.password != null && (me == null || !me.id.equals(live.bid)) && !live.password.equals(r.get("bpw"))) {
			return result(PASSWORD, r.get("bpw").isEmpty() ? "This broadcast needs a password." : "The password is wrong.");
		}
		live.view++;
		JSONArray streams = new JSONArray();
		for (int i = 0; i < live.qualities.length; i++) {
			streams.put(Store.obj("bps", Store.BITRATES[Math.min(i, Store.BITRATES.length - 1)], "label", live.qualities[i],
					"dft", i == 1 ? 1 : 0, "purl", s.base + "/live/" + live.number + "/" + live.qualities[i] + ".m3u8"));
		}
		return ok("clg", "utf8", "dtype", live.deviceType, "cate", live.category, "un", s.nick(live.bid),
				"title", live.title, "kday", 0, "tikt", s.token(), "ctip", "127.0.0.1", "ctpt", s.port,
				"chip", "127.0.0.1", "chpt", s.port, "chno", live.chatNo != 0 ? live.chatNo : live.number,
				"gwip", "127.0.0.1", "gwpt", s.port,
				"stype", s.stationType(live.bid), "himg", s.himg(), "gimg", s.gimg(), "ntype", 0, "mark", 0,
				"strm", streams, "start_time", live.start / 1000);
	}

	private JSONObject videoShow(Req r) throws JSONException {
		Video video = s.videos.get(r.num("vno", -1));
		if (video == null || !(r.get("bid").isEmpty() || r.get("bid").equals(video.bid))) {
			return result(NOT_FOUND, "This video does not exist.");
		}
		video.view++;
		JSONArray files = new JSONArray();
		int at = 0;
		for (VideoFile file : video.files) {
			String name = video.number + "/" + file.number;
			files.put(Store.obj("strm", s.base + "/vod/" + name + ".mp4", "chat_url", s.base + "/chat/" + name + ".txt",
					"pos_start", at, "pos_end", at + file.duration));
			at += file.duration;
		}
		return s.videoItem(video).put("result", 1).put("remsg", "").put("vno", String.valueOf(video.number))
				.put("total", video.files.size()).put("total_time", at).put("total_note", video.notes.size())
				.put("resolution", "1280x720").put("status", video.status).put("vtype", video.type).put("ps", video.highlightStart)
				.put("pe", video.highlightEnd).put("mark", 0).put("flist", files);
	}

	/** The archive chat file "<vno>/<fno>.txt": a chat or balloon line each, times in seconds. */
	String archiveChat(String name) throws JSONException {
		VideoFile file = file(name.replace(".txt", ""));
		if (file == null) {
			return null;
		}
		Video video = s.videos.get(Integer.parseInt(name.substring(0, name.indexOf('/'))));
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n");
		if (video.type.equals("HIGHLIGHT")) {
			out.append("<highlight_start>").append(video.highlightStart).append("</highlight_start>\n");
		}
		for (int i = 0; i < file.chat.length(); i++) {
			JSONObject c = file.chat.getJSONObject(i);
			String nick = "<n><![CDATA[" + s.nick(c.getString("uid")) + "]]></n>";
			String time = "<t>" + c.getDouble("t") + "</t>";
			out.append(c.has("balloon") ? "<balloon>" + nick + "<c>" + c.getInt("balloon") + "</c>" + time + "</balloon>\n"
					: "<chat><p>" + c.optInt("p") + "</p>" + nick + "<u><![CDATA[" + c.getString("uid") + "]]></u><m><![CDATA["
					+ c.getString("msg") + "]]></m><c>" + c.optInt("c") + "</c>" + time + "</chat>\n");
		}
		return out.append("</root>\n").toString();
	}

	private VideoFile file(String name) {
		String[] parts = name.split("/");
		try {
			Video video = s.videos.get(Integer.parseInt(parts[0]));
			int number = Integer.parseInt(parts[1]);
			return video == null || parts.length != 2 || number < 1 || number > video.files.size()
					? null : video.files.get(number - 1);
		} catch (RuntimeException e) {
			return null;
		}
	}

	boolean mediaExists(String path) {
		if (path.startsWith("/vod/")) {
			return path.endsWith(".mp4") && file(path.substring(5, path.length() - 4)) != null;
		}
		return s.lives.containsKey(liveNumber(path));
	}

	/** The broadcast number of a /live/<number>/<quality> path, or -1. */
	private static int liveNumber(String path) {
		String[] parts = path.split("/");
		return parts.length == 4 && parts[1].equals("live") && parts[2].matches("\\d{1,9}") ? Integer.parseInt(parts[2]) : -1;
	}

	private JSONObject videoNote(Req r, Account me) throws JSONException {
		Video video = s.videos.get(r.num("vno", -1));
		String pt = r.get("pt");
		if (video == null) {
			return result(NOT_FOUND, "This video does not exist.");
		}
		if (pt.equals("list")) {
			int bc = Math.max(1, r.num("bc", 20));
			JSONArray notes = new JSONArray();
			for (Note n : Store.page(video.notes, bc, Math.max(1, r.num("pg", 1)))) {
				boolean mine = me != null && (me.id.equals(n.writerId) || me.id.equals(video.bid));
				notes.put(Store.obj("nno", String.valueOf(n.number), "vno", String.valueOf(n.video), "status", "show",
						"wid", n.writerId, "wnick", s.accounts.containsKey(n.writerId) ? s.nick(n.writerId) : n.writerNick,
						"content", n.content, "wtime", n.time, "del_grade", mine ? 1 : 0));
			}
			return ok("total_page", (video.notes.size() + bc - 1) / bc, "total", String.valueOf(video.notes.size()),
					"note_list", notes);
		}
		if (me == null) {
			return signIn();
		}
		if (pt.equals("ins")) {
			return r.get("content").isEmpty() ? result(BAD, "Enter a note.") : result(1, "The note was saved.",
					"nno", String.valueOf(s.addNote(video, me, r.get("content"), Store.time(System.currentTimeMillis())).number));
		}
		if (!pt.equals("del")) {
			return result(BAD, "Unknown request: " + pt);
		}
		for (Note n : video.notes) {
			if (String.valueOf(n.number).equals(r.get("nno"))) {
				if (!me.id.equals(n.writerId) && !me.id.equals(video.bid)) {
					return result(DENIED, "You can't delete this note.");
				}
				video.notes.remove(n);
				return result(1, "The note was deleted.");
			}
		}
		return result(NOT_FOUND, "This note does not exist.");
	}

	// ---- channels, follows, comments ----

	private JSONObject nickname(Req r, Account me) throws JSONException {
		String nick = r.get("nickname");
		if (me == null || !me.id.equals(r.get("uid")) || !r.get("pt").equals("upd_nick")) {
			return signIn();
		}
		JSONObject refused = checkNick(nick, me);
		if (refused != null) {
			return refused;
		}
		me.nick = nick;
		s.sessions.remove(s.sessionToken(r.cookie));
		setCookie = s.openSession(me);
		return ok("unick", nick);
	}

	private JSONObject checkNick(String nick, Account me) throws JSONException {
		if (nick.isEmpty() || nick.length() > 20) {
			return result(BAD, "A nickname has 1 to 20 characters.");
		}
		boolean taken = s.accounts.values().stream().anyMatch(a -> a != me && a.nick.equalsIgnoreCase(nick));
		return taken ? result(NICK_TAKEN, "This nickname is already in use.") : null;
	}

	private JSONObject followList(Req r, Account me) throws JSONException {
		int bc = r.num("bc", 30), pg = Math.max(1, r.num("pg", 1));
		if (r.get("pt").equals("live")) {
			List<Live> all = lives(l -> me.follows.containsKey(l.bid), "btime");
			return result(all.size(), "", "himg", s.himg(), "gimg", s.gimg(), "rlist", liveItems(Store.page(all, bc, pg)));
		}
		List<String> ids = new ArrayList<>(me.follows.keySet());
		JSONArray list = new JSONArray();
		for (String bid : Store.page(ids, bc, pg)) {
			Account a = s.accounts.get(bid);
			list.put(Store.obj("bid", bid, "bnick", s.nick(bid), "islive", s.liveOf(bid) != null ? 1 : 0,
					"isfr", s.featured(bid), "pa", me.follows.get(bid).push,
					"thum", a != null && a.hasThumb ? Store.picture(bid, false) : null));
		}
		return result(ids.size(), "", "himg", s.himg(), "gimg", s.gimg(), "flist", list);
	}

	/** pt=fw follows, pt=unfw or none unfollows, pt=chk tells; pop_chk=1 is kept and told back. */
	private JSONObject setFollow(Req r, Account me) throws JSONException {
		String bid = r.get("bid"), pt = r.get("pt");
		if (!s.accounts.containsKey(bid)) {
			return result(NOT_FOUND, "This broadcaster does not exist.");
		}
		if (r.get("pop_chk").equals("1")) {
			me.popupChecked.add(bid);
		}
		if (pt.equals("chk")) {
			return ok("follow", me.follows.containsKey(bid) ? 1 : 0, "pop_chk", me.popupChecked.contains(bid) ? 1 : 0);
		}
		if (pt.equals("fw")) {
			if (bid.equals(me.id)) {
				return result(BAD, "You can't follow yourself.");
			}
			me.follows.putIfAbsent(bid, new Follow());
			return result(1, "You follow " + s.nick(bid) + ".");
		}
		if (pt.isEmpty() || pt.equals("unfw")) {
			return me.follows.remove(bid) == null ? result(NOT_FOUND, "You don't follow " + s.nick(bid) + ".")
					: result(1, "You no longer follow " + s.nick(bid) + ".");
		}
		return result(BAD, "Unknown request: " + pt);
	}

	private JSONObject followingAlarm(Req r, Account me) throws JSONException {
		Follow follow = me.follows.get(r.get("fid"));
		if (follow == null) {
			return result(NOT_FOUND, "You don't follow " + s.nick(r.get("fid")) + ".");
		}
		follow.push = r.get("vl").equals("1") ? 1 : 0;
		return ok();
	}

	private JSONObject myPage(Req r, Account me) throws JSONException {
		if (r.get("pt").equals("upd_desc")) {
			if (me == null || !me.id.equals(r.get("uid"))) {
				return signIn();
			}
			me.desc = r.params.getOrDefault("udesc", "");
			return ok();
		}
		Account a = s.accounts.get(r.get("bid"));
		if (a == null) {
			return result(NOT_FOUND, "This user does not exist.");
		}
		Live live = s.liveOf(a.id);
		long views = live == null ? 0 : live.view;
		for (Video v : s.videos.values()) {
			views += v.bid.equals(a.id) ? v.view : 0;
		}
		return ok("himg", s.himg(), "bjinfo", Store.obj("bid", a.id, "bnick", a.nick,
				"bno", live == null ? "" : String.valueOf(live.number), "thumb", a.hasThumb ? "Y" : "N",
				"bg_thumb", a.hasBackground ? "Y" : "N", "btime", live == null ? a.joined : Store.time(live.start),
				"fcnt", s.accounts.values().stream().filter(x -> x.follows.containsKey(a.id)).count(),
				"tview", views, "bjdesc", Store.escape(a.desc), "isfw", me != null && me.follows.containsKey(a.id) ? 1 : 0,
				"isfr", a.featured, "stype", String.valueOf(a.stationType)));
	}

	/** A user page's comments: pt=list, pt=cins (write) and pt=cdel (delete) answer a page of them. */
	private JSONObject comments(Req r, Account me) throws JSONException {
		String board = r.get("bid"), pt = r.get("pt");
		if (!s.accounts.containsKey(board)) {
			return result(NOT_FOUND, "This user does not exist.");
		}
		if ((pt.equals("cins") || pt.equals("cdel")) && (me == null || !me.id.equals(r.get("uid")))) {
			return signIn();
		}
		if (pt.equals("cins")) {
			if (r.get("umemo").isEmpty()) {
				return result(BAD, "Enter a comment.");
			}
			s.addComment(board, me, r.get("umemo"), Store.time(System.currentTimeMillis()));
		} else if (pt.equals("cdel")) {
			Comment found = s.comments.stream().filter(c -> c.board.equals(board)
					&& String.valueOf(c.number).equals(r.get("cno"))).findFirst().orElse(null);
			if (found == null) {
				return result(NOT_FOUND, "This comment does not exist.");
			}
			if (!me.id.equals(found.uid) && !me.id.equals(board)) {
				return result(DENIED, "You can't delete this comment.");
			}
			s.comments.remove(found);
		} else if (!pt.equals("list")) {
			return result(BAD, "Unknown request: " + pt);
		}
		List<Comment> all = new ArrayList<>();
		for (Comment c : s.comments) {
			if (c.board.equals(board)) {
				all.add(c);
			}
		}
		JSONArray list = new JSONArray();
		for (Comment c : Store.page(all, r.num("bc", 20), pt.equals("list") ? Math.max(1, r.num("pg", 1)) : 1)) {
			list.put(Store.obj("cno", c.number, "uid", c.uid, "unick", s.accounts.containsKey(c.uid) ? s.nick(c.uid) : c.nick,
					"memo", Store.escape(c.memo), "wrtime", c.time));
		}
		return ok("total", all.size(), "himg", s.himg(), "clist", list);
	}

	private JSONObject upload(Req r, Account me) throws JSONException {
		String pt = r.get("pt");
		byte[] image = r.files.get("img_file");
		if (pt.equals("url") && r.get("img_url").startsWith("http")) {
			me.thumb = null; // the picture at that address isn't fetched: the placeholder shows
			me.hasThumb = true;
		} else if (image != null && image.length > 0 && (pt.equals("thum") || pt.equals("bg"))) {
			me.hasThumb |= pt.equals("thum");
			me.thumb = pt.equals("thum") ? image : me.thumb;
			me.hasBackground |= pt.equals("bg");
			me.background = pt.equals("bg") ? image : me.background;
		} else {
			return result(BAD, "No image was sent.");
		}
		return ok();
	}

	/** An uploaded picture for an image path under himg/gimg ("ab/abcd/abcd.jpg"), or null. */
	byte[] picture(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1).replace(".jpg", "");
		boolean background = name.endsWith("_bg");
		Account a = s.accounts.get(background ? name.substring(0, name.length() - 3) : name);
		return a == null ? null : background ? a.background : a.thumb;
	}

	// ---- broadcasting ----

	private JSONObject caster(Req r, Account me) throws JSONException {
		if (r.get("pt").equals("myset")) {
			return ok("mcnt", me.maxChat);
		}
		JSONObject blocked = serviceState(-1000, -1002, -1001);
		if (blocked != null) {
			return blocked;
		}
		me.streamKey = s.token();
		return ok("clg", "utf8", "stype", me.stationType, "strmkey", me.streamKey, "reip", "127.0.0.1",
				"rept", s.port, "mcnt", me.maxChat, "gimg", s.gimg());
	}

	/** The next broadcast's settings; a broadcast that is on takes them at once. */
	private JSONObject setBroadcast(Req r, Account me) throws JSONException {
		String bc = r.params.get("bc");
		if (bc != null && !s.parentOf.containsKey(bc) && !s.parentOf.containsValue(bc)) {
			return result(BAD, "This category does not exist.");
		}
		me.title = r.params.getOrDefault("bti", me.title);
		me.category = r.params.getOrDefault("bc", me.category);
		me.tags = r.params.getOrDefault("btg", me.tags);
		me.grade = r.num("bg", me.grade);
		me.hidden = r.num("bh", me.hidden);
		me.broadPassword = r.params.getOrDefault("bpd", me.broadPassword);
		Live live = s.liveOf(me.id);
		if (live != null) {
			applySettings(live, me);
		}
		return ok();
	}

	private static void applySettings(Live live, Account me) {
		live.title = me.title.isEmpty() ? live.title : me.title;
		live.category = me.category.isEmpty() ? live.category : me.category;
		live.adult = me.grade == 19 ? 1 : 0;
		live.hidden = me.hidden;
		live.password = me.broadPassword.isEmpty() ? null : me.broadPassword;
	}

	/** A chat ticket for the broadcaster's room, which viewers of its broadcast then join. */
	private JSONObject ticket(Req r, Account me) throws JSONException {
		Live live = s.liveOf(me.id);
		if (live != null) {
			live.chatNo = r.num("cno", live.number);
		}
		return ok("ticket", s.token());
	}

	/**
	 * The relay: a stream that comes in (publish) with an account's stream key puts the account's
	 * broadcast live, with its stored settings, in place of any other of the account; its end takes
	 * it off the lists, and the broadcast's playlists end. Null for a key no account holds.
	 */
	JSONObject relay(String streamKey, boolean publish) throws JSONException {
		Account owner = null;
		for (Account a : s.accounts.values()) {
			owner = streamKey.equals(a.streamKey) ? a : owner;
		}
		if (owner == null) {
			return null;
		}
		String bid = owner.id;
		Live live = s.liveOf(bid);
		if (publish) {
			s.lives.values().removeIf(l -> l.bid.equals(bid));
			live = s.addLive(bid, (owner.nick.isEmpty() ? bid : owner.nick) + "'s broadcast", owner.category);
			applySettings(live, owner);
		} else if (live != null) {
			s.lives.remove(live.number);
			s.endedByOwner.add(live.number);
			owner.streamKey = null;
		}
		// where the broadcast's viewers are counted (as liveShow's ctip/ctpt)
		return Store.obj("bno", live == null ? 0 : live.number, "ctip", "127.0.0.1", "ctpt", s.port);
	}

	/** The playlist of a live broadcast that its broadcaster ended, or null. */
	byte[] endedPlaylist(String path) {
		return s.endedByOwner.contains(liveNumber(path)) ? "#EXTM3U\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8) : null;
	}

	// ---- push settings, kept per push token (per device id without one) ----

	private JSONObject device(String name, Req r, Account me) throws JSONException {
		Device device = s.devices.computeIfAbsent(r.get("tk").isEmpty() ? "di:" + r.get("di") : r.get("tk"), k -> new Device());
		switch (name) {
			case "gmobile_set_token":
				if (!r.get("wk").matches("set|unset")) {
					return result(BAD, "Unknown request: " + r.get("wk"));
				}
				device.owner = r.get("wk").equals("set") && me != null ? me.id : null;
				return ok();
			case "gmobile_set_featured_notification":
				device.featured = r.get("fn").equals("1") ? 1 : 0;
				return ok();
			case "gmobile_set_silent":
				if (!(r.get("sms") + r.get("sme")).matches("(([01]\\d|2[0-3])[0-5]\\d)*")) {
					return result(BAD, "The time is not valid.");
				}
				device.silent = r.get("sm").equals("1") ? 1 : 0;
				device.zone = r.num("smz", device.zone);
				device.silentStart = r.get("sms").isEmpty() ? device.silentStart : r.get("sms");
				device.silentEnd = r.get("sme").isEmpty() ? device.silentEnd : r.get("sme");
				return ok();
			default:
				return ok("fn", device.featured, "nt", me == null ? 0 : me.noteAlarm, "st", device.silent,
						"sttz", device.zone, "stst", device.silentStart.replaceAll("(..)(..)", "$1:$2"),
						"stet", device.silentEnd.replaceAll("(..)(..)", "$1:$2"));
		}
	}

	// ---- static data host ----

	Reply staticFile(String name) throws JSONException {
		if (name.endsWith("_live_category.js")) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < s.categories.length(); i++) {
				JSONObject top = s.categories.getJSONObject(i);
				JSONArray sub = new JSONArray();
				for (int j = 0; j < top.getJSONArray("sub").length(); j++) {
					sub.put(category(top.getJSONArray("sub").getJSONObject(j)));
				}
				list.put(category(top).put("sub", sub));
			}
			return wrap(result(lives(l -> true, "view").size(), "", "clist", list));
		}
		if (name.equals("gmobile_featured_data.js")) {
			return wrap(ok("himg", s.himg(), "gimg", s.gimg(),
					"rlist", liveItems(lives(l -> s.featured(l.bid) == 1, "view")),
					"vlist", videoItems(videos(v -> s.featured(v.bid) == 1, "order"))));
		}
		if (name.equals("mobile_banner.js")) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < s.mobileBanners.length(); i++) {
				JSONObject b = s.mobileBanners.getJSONObject(i);
				list.put(Store.obj("display", b.getInt("display"), "sdate", b.getString("sdate"), "edate", b.getString("edate"),
						"dtype", b.getInt("dtype"), "width", b.getInt("width"), "height", b.getInt("height"),
						"web_url", s.base + "/" + b.getString("page") + ".html"));
			}
			return wrap(ok("banner_info", list));
		}
		return wrap(result(BAD, "Unknown file: " + name));
	}

	private JSONObject category(JSONObject seed) throws JSONException {
		String cno = seed.getString("cno");
		return Store.obj("cno", cno, "cname", seed.getString("cname"), "iscast", seed.getInt("iscast"),
				"bcnt", lives(l -> s.inCategory(l.category, cno), "view").size(),
				"vcnt", videos(v -> s.inCategory(v.category, cno), "order").size());
	}

	// ---- accounts host (/entry.php, by cmd) ----

	Reply account(Req r) throws JSONException {
		return wrap(accountCommand(r.get("cmd"), r, s.session(r.cookie)));
	}

	private JSONObject accountCommand(String cmd, Req r, Account me) throws JSONException {
		JSONObject blocked = serviceState(0, -1002, -1001);
		switch (cmd) {
			case "login": return blocked != null ? blocked : login(r);
			case "join": return blocked != null ? blocked : join(r);
			case "add_account": return addAccount(r);
			case "pwd_send": return passwordReset(r);
			case "email_confirm": { // the link in the e-mail check mail
				Account a = s.accounts.get(r.get("uid"));
				if (a == null || a.authCode == null || !a.authCode.equals(r.get("code"))) {
					return result(BAD, "This link is not valid.");
				}
				a.auth = 1;
				a.authCode = null;
				return result(1, "Your e-mail address is confirmed.");
			}
			default:
				break;
		}
		if (me == null) {
			return signIn();
		}
		switch (cmd) {
			case "logout":
				s.sessions.remove(s.sessionToken(r.cookie));
				return ok();
			case "delete_account":
				if (me.password != null && !me.password.equals(r.get("password"))) {
					return result(PASSWORD, "The password is wrong.");
				}
				s.accounts.remove(me.id);
				s.closeSessions(me.id);
				s.lives.values().removeIf(l -> l.bid.equals(me.id));
				for (Account a : s.accounts.values()) {
					a.follows.remove(me.id);
				}
				return result(1, "Your account has been deleted.");
			case "pwd_change":
				if (me.password == null || !me.password.equals(r.get("cpw"))) {
					return result(PASSWORD, "The current password is wrong.");
				}
				if (r.get("npw").length() < 4) {
					return result(BAD, "A password has at least 4 characters.");
				}
				if (!r.get("npw").equals(r.get("rnpw"))) {
					return result(MISMATCH, "The new passwords don't match.");
				}
				me.password = r.get("npw");
				return result(1, "Your password has been changed.");
			case "EMAIL_CHANGE":
				return changeEmail(r, me);
			case "email_auth":
				if (me.auth == 1) {
					return result(BAD, "Your e-mail address is already confirmed.");
				}
				me.authCode = s.token();
				s.outbox.add(me.email + "\nConfirm your e-mail address\n" + s.base + "/entry.php?cmd=email_confirm&uid="
						+ me.id + "&code=" + me.authCode);
				return result(1, "A confirmation mail has been sent to " + me.email + ".");
			case "email_auth_check":
				return ok("auth", me.auth, "email", me.email);
			case "GET_EMAIL":
				return ok("email", me.email);
			default:
				return result(BAD, "Unknown request: " + cmd);
		}
	}

	private JSONObject login(Req r) throws JSONException {
		Account found = null;
		if (!r.get("sns").isEmpty()) {
			for (Account a : s.accounts.values()) {
				found = String.valueOf(a.sns).equals(r.get("sns")) && r.get("sns_id").equals(a.snsToken) ? a : found;
			}
			if (found == null) {
				return result(PASSWORD, "No account is linked to this sign-in.");
			}
		} else {
			found = s.byIdOrEmail(r.get("uid"));
			if (found == null || found.password == null || !found.password.equals(r.get("pwd"))) {
				return result(NO_ACCOUNT, "The ID or password is wrong.");
			}
		}
		setCookie = s.openSession(found);
		return ok("uid", found.id, "unick", found.nick, "real_name", found.realName);
	}

	private static boolean validEmail(String email) {
		return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	private JSONObject join(Req r) throws JSONException {
		String email = r.get("email"), nick = r.get("unick");
		JSONObject refused = !validEmail(email) ? result(BAD, "Enter a valid e-mail address.")
				: r.get("token").isEmpty() && r.get("password").length() < 4 ? result(BAD, "A password has at least 4 characters.")
				: s.byIdOrEmail(email) != null ? result(TAKEN, "This e-mail address is already in use.")
				: checkNick(nick, null);
		if (refused != null) {
			return refused;
		}
		String id = email.substring(0, email.indexOf('@')).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
		id = id.length() < 2 ? "user" + id : id;
		String free = id;
		for (int n = 2; s.accounts.containsKey(free); n++) {
			free = id + n;
		}
		Account a = create(free, r.get("password").isEmpty() ? null : r.get("password"), r);
		a.email = email;
		a.nick = nick;
		if (!r.get("token").isEmpty()) {
			a.sns = r.num("sns", 0);
			a.snsToken = r.get("token");
		}
		setCookie = s.openSession(a);
		return ok("uid", a.id, "unick", a.nick, "real_name", 0);
	}

	private Account create(String id, String password, Req r) {
		Account a = new Account();
		a.id = id;
		a.password = password;
		a.email = "";
		a.nick = id;
		a.joined = Store.time(System.currentTimeMillis());
		a.stationType = 1;
		s.accounts.put(id, a);
		return a;
	}

	/** An account with an ID and password of its own; this reply carries its cookie as a field. */
	private JSONObject addAccount(Req r) throws JSONException {
		String id = r.get("uid").toLowerCase(Locale.ROOT);
		if (!id.matches("[a-z0-9]{2,20}")) {
			return result(BAD, "An ID has 2 to 20 letters and digits.");
		}
		if (s.accounts.containsKey(id)) {
			return result(TAKEN, "This ID is already in use.");
		}
		if (r.get("pwd").length() < 4) {
			return result(BAD, "A password has at least 4 characters.");
		}
		Account a = create(id, r.get("pwd"), r);
		String cookie = s.openSession(a);
		return ok("uid", a.id, "unick", a.nick, "real_name", 0, "cookie", cookie.substring(0, cookie.indexOf(';')));
	}

	/** Mails a new password to the account's e-mail address. */
	private JSONObject passwordReset(Req r) throws JSONException {
		Account a = s.byIdOrEmail(r.get("uid"));
		if (a == null || a.email.isEmpty()) {
			return result(NO_ACCOUNT, "No account uses this ID or e-mail address.");
		}
		a.password = s.token().substring(0, 10);
		s.outbox.add(a.email + "\nYour new password\nSign in as " + a.id + " with the password " + a.password);
		return result(1, "A new password has been sent to your e-mail address.");
	}

	private JSONObject changeEmail(Req r, Account me) throws JSONException {
		String next = r.get("new_email");
		Account other = s.byIdOrEmail(next);
		JSONObject refused = !me.email.equalsIgnoreCase(r.get("old_email")) ? result(MISMATCH, "The current e-mail address is wrong.")
				: !validEmail(next) ? result(BAD, "Enter a valid e-mail address.")
				: !next.equals(r.get("retry_email")) ? result(MISMATCH, "The new e-mail addresses don't match.")
				: other != null && other != me ? result(TAKEN, "This e-mail address is already in use.") : null;
		if (refused != null) {
			return refused;
		}
		me.email = next;
		me.auth = 0;
		s.sessions.remove(s.sessionToken(r.cookie));
		setCookie = s.openSession(me);
		return result(1, "Your e-mail address has been changed.");
	}
}
