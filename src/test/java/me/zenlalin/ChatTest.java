/*
 * Pairs ChatActivity with a second WebSocket client through StandInServers' chat server. It then
 * checks, in order: messages both ways, the online count in the action bar, a notification while
 * paused, the word filter, the new-conversation prompt after the partner leaves, and the progress
 * dialog after the server drops every connection. join connects a fresh partner and waits for
 * pairing. seen records every frame the partner receives. last, fromChat and log read that record
 * and the chat's list adapter.
 */
package me.zenlalin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketHandler;

import java.util.ArrayList;
import java.util.List;

import org.java_websocket.WebSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import servers.StandInServers;

/** ChatActivity paired with a plain WebSocket client through the stand-in chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Every frame the partner receives, in arrival order. Each join clears it.
     */
    final List<JSONObject> seen = new ArrayList<JSONObject>();
    WebSocketConnection other;
    ActivityController<ChatActivity> screen;
    ChatActivity chat;

    void join() throws Exception {
        seen.clear();
        other = new WebSocketConnection();
        // The partner introduces itself on open, and pairing is awaited below rather than here.
        other.connect("ws://203.0.113.10:8804", new WebSocketHandler() {
            public void onOpen() {
                other.sendTextMessage("{\"type\":\"intro\",\"name\":\"B\"}");
            }

            public void onTextMessage(String payload) {
                try {
                    seen.add(new JSONObject(payload));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // Pairing counts as done only when both sides agree: the partner saw "connected" and the
        // chat enabled its send button.
        Wait.until(() -> last("connected") != null && chat.SendBtn.isEnabled());
    }

    /**
     * Scans backwards so the newest frame of the type wins. Returns null when none has arrived.
     */
    JSONObject last(String type) {
        for (int i = seen.size() - 1; i >= 0; i--)
            if (seen.get(i).optString("type").equals(type)) return seen.get(i);
        return null;
    }

    /**
     * Messages the partner got whose sender is the chat's own name are what the chat sent.
     */
    List<String> fromChat() {
        List<String> texts = new ArrayList<String>();
        for (JSONObject e : seen)
            if (e.optString("type").equals("message") && e.optString("sender").equals(chat.myName)) texts.add(e.optString("data"));
        return texts;
    }

    /**
     * Collects the log texts with one position code: 0 incoming, 1 server notice, 2 own.
     */
    List<String> log(int position) {
        List<String> texts = new ArrayList<String>();
        ArrayAdapter<?> a = (ArrayAdapter<?>) chat.MsgLog.getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (((Message) a.getItem(i)).position == position) texts.add(((Message) a.getItem(i)).getText());
        return texts;
    }

    void say(String text) {
        ChatActivity.TxtMsg.setText(text);
        chat.SendBtn.performClick();
    }

    void hear(String text) {
        // The text goes into the JSON unescaped, so it must not contain quotes or backslashes. The
        // room comes from the latest "connected" frame, so this needs a prior join.
        other.sendTextMessage("{\"type\":\"message\",\"data\":\"" + text + "\",\"room\":\"" + last("connected").optString("room") + "\"}");
    }

    @Test
    public void strangersArePairedAndChat() throws Exception {
        StandInServers.start();
        screen = Robolectric.buildActivity(ChatActivity.class).setup();
        chat = screen.get();
        Wait.until(() -> chat.myName != null);
        join();

        say("hello");
        // The empty message is not sent, which is why exactly two sent messages, hello and bye,
        // are expected below.
        say("");
        hear("hi");
        say("bye");
        // Delivery is asynchronous both ways, so the test waits for the counts before asserting
        // order.
        Wait.until(() -> fromChat().size() == 2 && log(0).size() == 1);
        assertEquals("[hello, bye]", fromChat().toString());
        assertEquals("[hello, bye]", log(2).toString());
        assertEquals("[hi]", log(0).toString());
        // The action bar title follows the latest online count the server sent.
        Wait.until(() -> chat.actionBar.getTitle().toString().equals(last("online").optString("count")));

        NotificationManager bar = chat.getSystemService(NotificationManager.class);
        // A message that arrives while the screen is paused raises one notification, and resuming
        // clears it.
        screen.pause();
        hear("away");
        Wait.until(() -> shadowOf(bar).size() == 1);
        screen.resume();
        assertEquals(0, shadowOf(bar).size());

        StandInServers.chat.setFilter(true);
        StandInServers.chat.addFilterWord("bad");
        StandInServers.chat.broadcast("on");
        // The broadcast, shown in the log as a server notice, signals that the filter settings
        // sent before it have arrived too.
        Wait.until(() -> log(1).contains("on"));
        say("so bad");
        hear("bad luck");
        Wait.until(() -> fromChat().size() == 3 && log(0).size() == 3);
        // Index 2 is the third message in each list. "bad" became "***" both in what the chat sent
        // and in what it logged from the partner.
        assertEquals("so ***", fromChat().get(2));
        assertEquals("*** luck", log(0).get(2));

        // The partner leaving brings up the new-conversation prompt. Its positive button starts a
        // new pairing, which join completes with a fresh client.
        other.disconnect();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(chat.getString(R.string.prompt_new_convo), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        join();
        say("again");
        Wait.until(() -> fromChat().contains("again"));
        other.disconnect();
        // The latest dialog is compared with the first prompt, because that prompt stays the
        // latest until the second one is shown.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> log(1).contains(chat.getString(R.string.server_connecting)));
        // Closing every server-side connection should bring back the progress dialog.
        for (WebSocket dropped : StandInServers.chat.getConnections()) dropped.close();
        Wait.until(() -> chat.CProgressDialog.isShowing());
        screen.destroy();
    }
}
