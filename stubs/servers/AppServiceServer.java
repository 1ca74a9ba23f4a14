// Stand-in for the app service server (ws://203.0.113.10:8810) AppService listens to for update notices; not the real server.
package servers;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

public class AppServiceServer extends LocalServer {

	String update;

	public AppServiceServer() {
		super(8810);
	}

	@Override
	public synchronized void onOpen(WebSocket conn, ClientHandshake h) {
		if (update != null)
			conn.send(update);
	}

	public synchronized void update(String msg, String url, String version, String force) {
		update = ChatServer.json("type", "update", "msg", msg, "url", url, "latestappversion", version, "forceupdate", force);
		broadcast(update);
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}
}
