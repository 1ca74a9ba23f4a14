// Stand-in for the autobahn Android WebSocketException, thrown by WebSocketConnection.connect; not the real library.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
	public WebSocketException(String message) {
		super(message);
	}
}
