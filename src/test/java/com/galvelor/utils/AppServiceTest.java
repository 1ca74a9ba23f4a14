/*
 * Runs AppService against StandInServers and drives the app server's update notices. A
 * same-version non-forced update posts nothing, and a forced one posts a notification. A later
 * update without a url changes Msg but not the notification's text. A newer version changes the
 * notification's tap target. The test then opens ChatActivity and checks that, of two updates sent
 * on the chat server, only the one pointing at the app's own store page shows a dialog.
 */
package com.galvelor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

import me.zenlalin.ChatActivity;
import me.zenlalin.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import servers.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {

    @Test
    public void updateNoticesOfNewerVersionsOrForced() {
        StandInServers.start();
        StandInServers.app.update("old", "http://u/old", "1", "no");
        final AppService service = Robolectric.buildService(AppService.class).create().get();
        final NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waiting until Msg holds the notice shows that it was processed. The zero count that
        // follows then means the notice was skipped, not yet to come.
        Wait.until(() -> "old".equals(service.Msg));
        assertEquals(0, shadowOf(nm).size());
        StandInServers.app.update("forced", "http://u/forced", "1", "yes");
        Wait.until(() -> shadowOf(nm).size() == 1);
        // This update has no "url". Once Msg shows it, the notification text must still be
        // "forced".
        StandInServers.app.broadcast("{\"type\":\"update\",\"msg\":\"no link\",\"latestappversion\":\"1\",\"forceupdate\":\"yes\"}");
        Wait.until(() -> "no link".equals(service.Msg));
        assertEquals("forced", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        StandInServers.app.update("new", "http://u/new", "2", "no");
        // Version "2" is newer than "1", so the same notification's content intent now opens the
        // new url.
        Wait.until(() -> "http://u/new".equals(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getDataString()));

        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
        final String own = "market://details?id=" + chat.get().getPackageName();
        // Both updates are sent again on every poll until the own dialog shows, so the result does
        // not depend on when the chat connection opens.
        Wait.until(() -> {
            StandInServers.chat.update("other", "2", "market://details?id=other.app");
            StandInServers.chat.update("own", "2", own);
            return shown("own");
        });
        // "other" was sent as often as "own", so finding no dialog with its message shows it was
        // filtered out.
        assertTrue(!shown("other"));
        chat.destroy();
    }

    private static boolean shown(String title) {
        for (Dialog d : (List<Dialog>) ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && title.equals(shadowOf((AlertDialog) d).getMessage().toString()))
                return true;
        return false;
    }
}
