// Stand-in for the autobahn Android WebSocketHandler (callbacks of WebSocketConnection); not the real library.
package de.tavendo.autobahn;

public class WebSocketHandler {
	public void onOpen() {
	}

	public void onTextMessage(String payload) {
	}

	public void onClose(int code, String reason) {
	}
}
