/*
 * Parses one chat-server frame as JSON and, inside the constructor, calls the listener method that
 * matches its "type". Types not listed are ignored without error. A missing "type", or a missing
 * field that the matched type reads, throws JSONException before any listener call. For
 * "connected", a frame without "ID" passes "anon" and null stranger data. The listener is cast to
 * Context, so it must be one.
 */
package me.zenlalin.communication;

import android.content.Context;
import android.util.Log;

import me.zenlalin.profiles.StrangerData;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerEvent extends JSONObject {

    /** The listener is the ChatActivity, whose context the stranger's picture is loaded with */
    public ServerEvent(String data, ServerListener listener) throws JSONException {
        super(data);
        // Every raw frame is logged under the "Server" tag before it is parsed.
        Log.d("Server", data);
        String type = getString("type");

        // The types are compared in order, and at most one branch runs for a frame.
        if (type.equals("wait"))
            listener.OnWait(getString("room"));
        else if (type.equals("connected"))
            listener.OnConnectedWithSomeone(getString("room"), has("ID") ? getString("ID") : "anon",
                    has("ID") ? new StrangerData((Context) listener).setStrangerData(this) : null);
        else if (type.equals("message"))
            listener.OnMessageReceived(getString("data"), getString("sender"));
        else if (type.equals("disconnect"))
            listener.OnDisconnect();
        else if (type.equals("online"))
            listener.OnOnlineCountUpdate(getString("count"));
        else if (type.equals("filter"))
            listener.OnSetFilter(getBoolean("active"));
        else if (type.equals("newword"))
            listener.OnNewFilterWord(getString("word"));
        else if (type.equals("broadcast"))
            listener.OnBroadcastMessage(getString("msg"));
        else if (type.equals("update"))
            listener.OnUpdate(getString("title"), getString("version"), getString("url"));
    }
}
