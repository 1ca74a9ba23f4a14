/*
 * Parses one server frame as JSON and dispatches it by its "type" field to a RoomServerListener
 * while still in the constructor. Welcome passes the userId, and message and nicklist both pass
 * the whole JSON text to OnMessageReceived. Other types trigger no callback.
 */
package me.zenlalin.rooms;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomServerEvent extends JSONObject {

    public static final String FILTER = "filter";
    public static final String WELCOME = "welcome";
    public static final String BROADCAST = "broadcast";
    public static final String ONLINE_COUNT = "online";
    public static final String MESSAGE = "message";
    public static final String NEW_WORD = "newword";
    public static final String DISCONNECT = "disconnect";
    public static final String UPDATE = "update";
    public static final String NICK_LIST="nicklist";

    private String type;
    private RoomServerListener listener;




    /**
     * Throws JSONException if the text is not a JSON object or lacks "type"; the listener is
     * assigned before init because init calls it.
     */
    public RoomServerEvent(String data, RoomServerListener listener) throws JSONException {
        super(data);

        this.listener = listener;
        this.type = this.getString("type");
        Log.d("Server",data);
        init();
    }

    public String getType() {
        return type;
    }



    /**
     * Dispatch has already happened in the constructor, so a listener set here receives nothing
     * from this event.
     */
    public void setServerEventListener(RoomServerListener listener){
        this.listener = listener;
    }

    private void init() throws JSONException {

        if(type.equals(WELCOME))
            listener.OnWelcome(this.getString("userId"));
        else if (type.equals(MESSAGE)){
            listener.OnMessageReceived(toString());
        }
        else if (type.equals(NICK_LIST)){
            listener.OnMessageReceived(toString());
        }

    }
}
