// Stand-in for the random chat server (ws://203.0.113.10:8804) ChatActivity talks to: pairs waiting clients and relays; not the real server.
package servers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatServer extends LocalServer {

	final Map<WebSocket, JSONObject> intros = new HashMap<WebSocket, JSONObject>();
	final Map<WebSocket, WebSocket> partners = new HashMap<WebSocket, WebSocket>();
	WebSocket waiting;
	int rooms;

	public ChatServer() {
		super(8804);
	}

	@Override
	public synchronized void onOpen(WebSocket conn, ClientHandshake h) {
		online();
	}

	@Override
	public synchronized void onMessage(WebSocket conn, String text) {
		try {
			JSONObject in = new JSONObject(text);
			String type = in.getString("type");
			if (type.equals("intro") && !intros.containsKey(conn)) {
				intros.put(conn, in);
				String room = "" + ++rooms;
				conn.send(json("type", "wait", "room", room));
				if (waiting == null) {
					waiting = conn;
					return;
				}
				WebSocket other = waiting;
				waiting = null;
				partners.put(conn, other);
				partners.put(other, conn);
				conn.send(connected(other, room));
				other.send(connected(conn, room));
			} else if (type.equals("message") && partners.containsKey(conn)) {
				String out = json("type", "message", "data", in.get("data"), "sender", intros.get(conn).get("name"));
				conn.send(out);
				partners.get(conn).send(out);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	String connected(WebSocket from, String room) throws JSONException {
		JSONObject e = new JSONObject(intros.get(from).toString());
		e.remove("name");
		Object id = e.remove("myId");
		if (id != null)
			e.put("ID", id);
		return e.put("type", "connected").put("room", room).toString();
	}

	@Override
	public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
		intros.remove(conn);
		if (waiting == conn)
			waiting = null;
		WebSocket other = partners.remove(conn);
		if (other != null) {
			partners.remove(other);
			other.send("{\"type\":\"disconnect\"}");
		}
		online();
	}

	void online() {
		send("type", "online", "count", "" + getConnections().size());
	}

	static String json(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return new JSONObject(m).toString();
	}

	void send(Object... kv) {
		broadcast(json(kv), getConnections());
	}

	public void setFilter(boolean active) {
		send("type", "filter", "active", active);
	}

	public void addFilterWord(String word) {
		send("type", "newword", "word", word);
	}

	/**
	 * Unlike Java-WebSocket's broadcast(String), which sends the text as is, this wraps it in a
	 * {"type":"broadcast","msg":...} message; send uses the two-argument broadcast, so it does not
	 * loop back here.
	 */
	@Override
	public void broadcast(String msg) {
		send("type", "broadcast", "msg", msg);
	}

	public void update(String title, String version, String url) {
		send("type", "update", "title", title, "version", version, "url", url);
	}
}
