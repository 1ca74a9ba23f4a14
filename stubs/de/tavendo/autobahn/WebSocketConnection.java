// Stand-in for the autobahn Android WebSocketConnection, used by ChatActivity, RoomActivity and AppService; hands on to Java-WebSocket, not the real library.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketConnection {

	private final Handler main = new Handler(Looper.getMainLooper());
	private Client client;

	class Client extends WebSocketClient {
		final WebSocketHandler handler;
		boolean opened, closing;

		Client(URI uri, WebSocketHandler handler) {
			super(uri);
			this.handler = handler;
		}

		@Override
		public void onOpen(ServerHandshake h) {
			opened = true;
			main.post(new Runnable() {
				public void run() {
					handler.onOpen();
				}
			});
		}

		@Override
		public void onMessage(final String payload) {
			main.post(new Runnable() {
				public void run() {
					handler.onTextMessage(payload);
				}
			});
		}

		@Override
		public void onClose(int c, final String reason, boolean remote) {
			// Only autobahn's close codes 1 (after disconnect), 2 (never opened) and 3 (lost) are
			// produced.
			final int code = closing ? 1 : opened ? 3 : 2;
			main.post(new Runnable() {
				public void run() {
					handler.onClose(code, reason);
				}
			});
		}

		@Override
		public void onError(Exception e) {
		}
	}

	public void connect(String uri, WebSocketHandler handler) throws WebSocketException {
		try {
			URI u = new URI(uri);
			// The autobahn.host property, when set, replaces the URI's host; real autobahn has no
			// such switch.
			String host = System.getProperty("autobahn.host");
			if (host != null)
				u = new URI(u.getScheme(), null, host, u.getPort(), u.getPath(), u.getQuery(), null);
			client = new Client(u, handler);
		} catch (URISyntaxException e) {
			throw new WebSocketException(e.toString());
		}
		client.connect();
	}

	public void sendTextMessage(String payload) {
		if (isConnected())
			client.send(payload);
	}

	public void disconnect() {
		if (client != null) {
			client.closing = true;
			client.close();
		}
	}

	public boolean isConnected() {
		return client != null && !client.closing && client.isOpen();
	}
}
