/*
 * The callbacks a chat-server connection delivers: open and close from ServerCommunicationHandler,
 * one method per event type that ServerEvent parses, and OnEventError for frames that fail to
 * parse.
 */
package me.zenlalin.communication;

import me.zenlalin.profiles.StrangerData;

public interface ServerListener {

    public void OnConnectionClosed(int code, String reason);

    public void OnConnectionOpened();

    public void OnWait(String room);

    /**
     * strangerID is "anon" and strangerData is null when the event carries no ID.
     */
    public void OnConnectedWithSomeone(String room, String strangerID, StrangerData strangerData);

    public void OnMessageReceived(String message, String sender);

    public void OnDisconnect();

    public void OnOnlineCountUpdate(String onlineCount);

    public void OnSetFilter(boolean active);

    public void OnNewFilterWord(String word);

    public void OnBroadcastMessage(String message);

    public void OnUpdate(String title, String newAppversion, String url);

    public void OnEventError();
}
