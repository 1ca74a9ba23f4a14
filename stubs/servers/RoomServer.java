// Stand-in for the chat rooms server (ws://203.0.113.10:8811) RoomActivity talks to; not the real server.
package servers;

import java.util.HashMap;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomServer extends LocalServer {

	final Map<WebSocket, String> rooms = new HashMap<WebSocket, String>();
	int users;

	public RoomServer() {
		super(8811);
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake h) {
	}

	@Override
	public synchronized void onMessage(WebSocket conn, String text) {
		try {
			JSONObject in = new JSONObject(text);
			String type = in.getString("type");
			if (type.equals("intro")) {
				rooms.put(conn, in.getString("chatroom"));
				conn.send(ChatServer.json("type", "welcome", "userId", "" + ++users));
			} else if (type.equals("message")) {
				for (Map.Entry<WebSocket, String> e : rooms.entrySet())
					if (e.getKey() != conn && e.getValue().equals(in.getString("chatroom")))
						e.getKey().send(text);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
		rooms.remove(conn);
	}
}
