/*
 * Callbacks a room screen implements to learn of connection changes, its welcome id and server
 * messages.
 */
package me.zenlalin.rooms;

public interface RoomServerListener {

    public void OnConnectionClosed(int code, String reason);

    public void OnConnectionOpened();

    public void OnWelcome(String userId);
    
    public void OnMessageReceived(String message);
  
   

    public void OnEventError();


}
