// Base of the stand-in WebSocket servers (not a real server): listens on 127.0.0.1 at the port the app names; up opens once it listens.
package servers;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.server.WebSocketServer;

abstract class LocalServer extends WebSocketServer {

	final CountDownLatch up = new CountDownLatch(1);

	LocalServer(int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		setReuseAddr(true);
	}

	@Override
	public void onStart() {
		up.countDown();
	}

	@Override
	public void onError(WebSocket conn, Exception e) {
		e.printStackTrace();
	}
}
