/*
 * Turns autobahn WebSocket callbacks into RoomServerListener calls. Open and close pass straight
 * through. Each text frame goes, with the listener, to a new RoomServerEvent, and a JSONException
 * from it becomes OnEventError.
 */
package me.zenlalin.rooms;

import de.tavendo.autobahn.WebSocketHandler;

import org.json.JSONException;

public class RoomServerCommunicationHandler extends WebSocketHandler {
	private RoomServerListener listener;

	public RoomServerCommunicationHandler(RoomServerListener listener) {
		this.listener = listener;
	}

	@Override
	public void onOpen() {
		listener.OnConnectionOpened();
	}

	@Override
	public void onTextMessage(String payload) {
		try {
			new RoomServerEvent(payload, listener);
		} catch (JSONException e) {
			listener.OnEventError();
		}
	}

	@Override
	public void onClose(int code, String reason) {
		listener.OnConnectionClosed(code, reason);
	}
}
