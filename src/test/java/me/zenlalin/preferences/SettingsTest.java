/*
 * Checks that settings changed through AboveAPI11 are saved to UserData and carried into the next
 * chat's connection. The test signs in user 7 through the Chattie preferences, waits for
 * ChatActivity's first log line, disconnects, and then opens settings from the menu, which
 * finishes the chat. check opens a header's fragment, sets one checkbox and presses back. A
 * further back press leaves settings and restarts ChatActivity, and a second WebSocket client then
 * waits for a connected event that must report user 7 with ShowGender true.
 */
package me.zenlalin.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketHandler;

import java.util.ArrayList;
import java.util.List;

import me.zenlalin.ChatActivity;
import me.zenlalin.R;
import me.zenlalin.Wait;
import me.zenlalin.profiles.UserData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import servers.StandInServers;

/** Settings opened from ChatActivity's menu reach UserData and the next intro; leaving returns to the chat. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Waits because the fragment may not be attached right after the header click. The back press
     * only leaves the fragment, as the isFinishing check after both calls confirms.
     */
    void check(AboveAPI11 settings, int header, String key, boolean on) {
        shadowOf(settings.getListView()).performItemClick(header);
        Wait.until(() -> settings.getFragmentManager().getFragments().size() > 0);
        Fragment f = settings.getFragmentManager().getFragments().get(0);
        ((CheckBoxPreference) ((PreferenceFragment) f).findPreference(key)).setChecked(on);
        settings.onBackPressed();
    }

    @Test
    public void settingsReachProfileAndIntro() throws Exception {
        StandInServers.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("Chattie", Context.MODE_PRIVATE).edit()
                .putBoolean("LoggedIn", true).putString("UserID", "7").commit();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // One log entry means the chat is up; confirming the disconnect must add a second.
        Wait.until(() -> chat.MsgLog.getAdapter().getCount() > 0);
        shadowOf(chat).clickMenuItem(R.id.disconnect);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> chat.MsgLog.getAdapter().getCount() > 1);
        shadowOf(chat).clickMenuItem(R.id.settings);
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(AboveAPI11.class.getName(), open.getComponent().getClassName());
        assertTrue(chat.isFinishing());

        AboveAPI11 settings = Robolectric.buildActivity(AboveAPI11.class, open).setup().get();
        // Three headers, with positions 1 and 2 holding the ShowGender and notify checkboxes.
        assertEquals(3, settings.getListView().getCount());
        check(settings, 1, "ShowGender", true);
        check(settings, 2, "notify", false);
        assertFalse(settings.isFinishing());
        settings.onBackPressed();
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(settings.isFinishing());

        UserData user = new UserData(RuntimeEnvironment.getApplication());
        assertTrue(user.ShowGender());
        assertFalse(user.Notify());

        // The restarted chat and a second client both connect. The client sends its own intro and
        // keeps only events of type connected, which must describe user 7.
        ActivityController<ChatActivity> next = Robolectric.buildActivity(ChatActivity.class, back).setup();
        List<JSONObject> seen = new ArrayList<JSONObject>();
        WebSocketConnection other = new WebSocketConnection();
        other.connect("ws://203.0.113.10:8804", new WebSocketHandler() {
            public void onOpen() {
                other.sendTextMessage("{\"type\":\"intro\",\"name\":\"B\"}");
            }

            public void onTextMessage(String payload) {
                try {
                    JSONObject e = new JSONObject(payload);
                    if (e.getString("type").equals("connected")) seen.add(e);
                } catch (Exception e) {
                    // Rethrows so that a malformed payload fails loudly rather than being dropped.
                    throw new RuntimeException(e);
                }
            }
        });
        Wait.until(() -> seen.size() > 0);
        assertTrue(seen.get(0).getBoolean("ShowGender"));
        assertEquals("7", seen.get(0).getString("ID"));
        other.disconnect();
        next.destroy();
    }
}
