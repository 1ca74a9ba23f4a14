/*
 * Turns autobahn WebSocket callbacks into ServerListener calls. Open and close pass straight
 * through. Each text frame is handed to a new ServerEvent, which calls the listener itself. A
 * JSONException, from invalid JSON or a field missing for the event type, becomes OnEventError.
 */
package me.zenlalin.communication;

import de.tavendo.autobahn.WebSocketHandler;

import org.json.JSONException;

public class ServerCommunicationHandler extends WebSocketHandler {

    private ServerListener listener;

    public ServerCommunicationHandler(ServerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen() {
        listener.OnConnectionOpened();
    }

    @Override
    public void onTextMessage(String payload) {
        try {
            new ServerEvent(payload, listener);
        } catch (JSONException e) {
            listener.OnEventError();
        }
    }

    @Override
    public void onClose(int code, String reason) {
        listener.OnConnectionClosed(code, reason);
    }
}
