/*
 * Backend replacement: a stand-in for the app's servers, which can't be had.
 * Written from what the app's callers send and read; in-memory state only.
 *
 * Doctor online: friends and groups (InteractFragment2), a group's members
 * (GroupMembersDetailActivity), the unread-count clearing (ChatService), the chat pictures, and
 * the chat websocket /shark/p/websocket/im/{userid} (ChatService). The JDK HttpServer can't do
 * websockets, so the socket is Java-WebSocket's own server on another free port, started and
 * stopped with the HTTP server (BackendServer.wsUrl(), the app's setting hcc.backend.ws).
 * A message {"from","to","chat_type","type","msg",...} goes to "to" (chat_type 1) or to every
 * member of group "to" but the sender (chat_type 2); an offline user's messages are kept and sent
 * as one array when the user connects.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

final class ChatApi extends WebSocketServer {
	private static final String PATH = "/shark/p/websocket/im/";

	private final BackendServer s;
	private final Map<String, WebSocket> online = new ConcurrentHashMap<>();
	private final Map<String, JSONArray> pending = new ConcurrentHashMap<>();
	/** user id -> sender (or group) id -> messages not yet cleared by unreadmessages/remove */
	private final Map<String, Map<String, Integer>> unread = new ConcurrentHashMap<>();

	private ChatApi(BackendServer s, int port) {
		super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		this.s = s;
	}

	static void register(BackendServer s) {
		ChatApi api = new ChatApi(s, freePort());
		s.ws = api;
		JSONObject seed = s.seed().getJSONObject("chat");
		JSONArray doctors = seed.getJSONArray("doctors");
		JSONArray groups = seed.getJSONArray("groups");

		// InteractFragment2: data = FriendsBean list (userid, username, icon, type).
		s.route("/shark/p/im/user/getfriends", req -> {
			if (s.users().byUserId(req.param("userid")) == null) {
				return fail(1, "用户不存在");
			}
			JSONArray out = new JSONArray();
			for (int i = 0; i < doctors.size(); i++) {
				out.add(friend(doctors.getJSONObject(i)));
			}
			return ok(out);
		});

		// InteractFragment2: data = [{groupid, name, groupsMembers: [FriendsBean...]}].
		s.route("/shark/p/im/user/getgroups", req -> {
			if (s.users().byUserId(req.param("userid")) == null) {
				return fail(1, "用户不存在");
			}
			JSONArray out = new JSONArray();
			for (int i = 0; i < groups.size(); i++) {
				JSONObject g = groups.getJSONObject(i);
				JSONArray members = new JSONArray();
				for (Object id : g.getJSONArray("members")) {
					members.add(friend(doctor(doctors, (String) id)));
				}
				JSONObject o = new JSONObject(true);
				o.put("groupid", g.getString("groupid"));
				o.put("name", g.getString("name"));
				o.put("groupsMembers", members);
				out.add(o);
			}
			return ok(out);
		});

		// GroupMembersDetailActivity: chatid (group id), type 1; data = the members' profiles
		// (userType 3 a doctor; the registered users are the group's patients).
		s.route("/shark/p/easemob/im/chat/info", req -> {
			JSONObject g = group(groups, req.param("chatid"));
			if (g == null) {
				return fail(1, "群组不存在");
			}
			JSONArray out = new JSONArray();
			for (Object id : g.getJSONArray("members")) {
				JSONObject d = (JSONObject) doctor(doctors, (String) id).clone();
				d.put("name", d.remove("username"));
				d.put("userType", 3);
				out.add(d);
			}
			for (Users.User u : s.users().all()) {
				JSONObject p = new JSONObject(true);
				p.put("name", u.userName);
				p.put("sex", u.sex == 1 ? "男" : u.sex == 2 ? "女" : "");
				p.put("age", String.valueOf(u.age));
				JSONObject orga = s.orga(u.orgaId);
				p.put("organization", orga == null ? "" : orga.getString("orga_name"));
				p.put("roleName", "患者");
				p.put("userType", 1);
				out.add(p);
			}
			return ok(out);
		});

		// HXUserUtils: im_usernames (comma-separated IM names); data = [{imname, userid, localname,
		// icon, type}] for the doctors and users known by those names.
		s.route("/shark/p/easemob/access_username", req -> {
			JSONArray out = new JSONArray();
			for (String name : req.param("im_usernames", "").split(",")) {
				for (int i = 0; i < doctors.size(); i++) {
					JSONObject d = doctors.getJSONObject(i);
					if (name.equals(d.getString("imname"))) {
						out.add(hxUser(name, d.getString("userid"), d.getString("username"), 3));
					}
				}
				for (Users.User u : s.users().all()) {
					if (name.equals(u.imUsername)) {
						out.add(hxUser(name, u.userId, u.userName, 1));
					}
				}
			}
			return ok(out);
		});

		// ChatService: userid and fromid (comma-separated senders or groups) whose unread count
		// the server forgets.
		s.route("/shark/p/im/unreadmessages/remove", req -> {
			Map<String, Integer> mine = api.unread.get(req.param("userid", ""));
			if (mine != null) {
				for (String from : req.param("fromid", "").split(",")) {
					mine.remove(from);
				}
			}
			return ok(null);
		});

		// the pictures a picture message names (filepath), loaded from the download host
		for (Object path : seed.getJSONArray("images")) {
			byte[] png = png(String.valueOf(path).hashCode());
			s.route("/" + path, req -> png);
		}
	}

	String url() {
		return "ws://127.0.0.1:" + getPort();
	}

	/**
	 * Stops the socket server. Java-WebSocket 1.3.0's stop() can deadlock with its selector thread
	 * while connections close, so the open ones are closed first and stop() runs on a thread of
	 * its own that is waited for a while at most.
	 */
	void shutdown() {
		List<WebSocket> open;
		synchronized (connections()) {
			open = new ArrayList<>(connections());
		}
		for (WebSocket c : open) {
			c.close(1001);
		}
		Thread t = new Thread(() -> {
			try {
				stop();
			} catch (IOException | InterruptedException e) {
				System.out.println("[server] websocket stop: " + e);
			}
		}, "chat-websocket-stop");
		t.setDaemon(true);
		t.start();
		try {
			t.join(3000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- the websocket ----

	@Override
	public void onOpen(WebSocket conn, ClientHandshake hs) {
		String path = hs.getResourceDescriptor();
		if (!path.startsWith(PATH) || path.length() == PATH.length()) {
			conn.close(1008, "no such path");
			return;
		}
		String uid = path.substring(PATH.length());
		System.out.println("[server] websocket open " + uid);
		online.put(uid, conn);
		JSONArray backlog = pending.remove(uid);
		if (backlog != null) {
			conn.send(backlog.toJSONString());
		}
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
		System.out.println("[server] websocket message " + text);
		JSONObject m;
		try {
			m = JSON.parseObject(text);
		} catch (RuntimeException e) {
			conn.send(fail(1, "消息格式错误"));
			return;
		}
		String from = m.getString("from"), to = m.getString("to");
		String msg = "img".equals(m.getString("type")) ? m.getString("filepath") : m.getString("msg");
		if (from == null || to == null || msg == null || msg.trim().isEmpty()) {
			conn.send(fail(1, "消息不完整"));
			return;
		}
		if (m.getString("sendtime") == null) {
			m.put("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
		List<String> to_ = new ArrayList<>();
		if (m.getIntValue("chat_type") == 2) {
			JSONObject g = group(s.seed().getJSONObject("chat").getJSONArray("groups"), to);
			if (g == null) {
				conn.send(fail(1, "群组不存在"));
				return;
			}
			for (Object id : g.getJSONArray("members")) {
				to_.add((String) id);
			}
			for (Users.User u : s.users().all()) {
				to_.add(u.userId);
			}
		} else {
			to_.add(to);
		}
		String key = m.getIntValue("chat_type") == 2 ? to : from;
		for (String r : to_) {
			if (r.equals(from)) {
				continue;
			}
			unread.computeIfAbsent(r, k -> new ConcurrentHashMap<>()).merge(key, 1, Integer::sum);
			WebSocket c = online.get(r);
			if (c != null && c.isOpen()) {
				c.send(m.toJSONString());
			} else {
				synchronized (pending) {
					pending.computeIfAbsent(r, k -> new JSONArray()).add(m);
				}
			}
		}
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		online.values().remove(conn);
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		System.out.println("[server] websocket error " + ex);
	}

	// ---- helpers ----

	private static JSONObject friend(JSONObject d) {
		JSONObject f = new JSONObject(true);
		for (String k : new String[] {"userid", "username", "icon", "type"}) {
			f.put(k, d.get(k));
		}
		return f;
	}

	private static JSONObject hxUser(String imname, String userid, String localname, int type) {
		JSONObject o = new JSONObject(true);
		o.put("imname", imname);
		o.put("userid", userid);
		o.put("localname", localname);
		o.put("icon", "");
		o.put("type", type);
		return o;
	}

	private static JSONObject doctor(JSONArray doctors, String id) {
		for (int i = 0; i < doctors.size(); i++) {
			if (doctors.getJSONObject(i).getString("userid").equals(id)) {
				return doctors.getJSONObject(i);
			}
		}
		throw new IllegalStateException("seed.json chat: no doctor " + id);
	}

	private static JSONObject group(JSONArray groups, String id) {
		for (int i = 0; i < groups.size(); i++) {
			if (groups.getJSONObject(i).getString("groupid").equals(id)) {
				return groups.getJSONObject(i);
			}
		}
		return null;
	}

	private static byte[] png(int seed) {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(seed | 0x404040));
		g.fillRect(0, 0, 64, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static int freePort() {
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return ss.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
