/*
 * Exercises ChatActivity's options menu, the emoticon picker, FeedbackActivity, AppRater's launch
 * counting and SocialOrganizer's one-time Facebook share prompt under Robolectric. The helper
 * started clicks a menu item and pops whatever intent it started, returning null when the item
 * only shows a dialog. The helpers launch and firstLaunchDaysAgo drive AppRater: the first calls
 * app_launched repeatedly, and the second backdates the first-launch time kept in the apprater
 * preferences. Each rater step therefore depends on the counts and dates left by the steps before
 * it.
 */
package me.zenlalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.Request;
import com.facebook.Session;
import com.galvelor.utils.AppRater;

import me.zenlalin.social.SocialOrganizer;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servers.HttpStandIn;
import servers.StandInServers;

/** ChatActivity's menu items, emoticons, feedback and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Pops the intent so that each call sees only what its own item started.
     */
    static Intent started(Activity a, int item) {
        shadowOf(a).clickMenuItem(item);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void menuItemsEmoticonsAndFeedback() {
        StandInServers.start();
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class).setup();
        ChatActivity chat = screen.get();
        // Choosing item 2 of the emoticon list must put Emoticons.FACES[2] into the shared message
        // box.
        chat.EmoticonsBtn.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(Emoticons.FACES[2], ChatActivity.TxtMsg.getText().toString());

        assertEquals(Intent.ACTION_CHOOSER, started(chat, R.id.share).getAction());
        assertEquals("market://details?id=me.zenlalin", started(chat, R.id.rate).getDataString());
        assertEquals("https://www.facebook.com/FACEBOOK_PAGE_ID", started(chat, R.id.facebook).getDataString());
        assertTrue(started(chat, R.id.twitter).getDataString().startsWith("https://twitter.com/"));
        // The website item starts nothing; instead it shows an alert whose message contains the
        // site's address.
        assertNull(started(chat, R.id.website));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("http://web.example"));
        assertEquals(LogInActivity.class.getName(), started(chat, R.id.login).getComponent().getClassName());
        // Feedback starts FeedbackActivity and finishes the chat; the intent is kept so the
        // feedback screen below is built with it.
        Intent feedback = started(chat, R.id.feedback);
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(chat.isFinishing());
        screen.destroy();

        FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        // Sending empty feedback only shows a toast and starts nothing.
        fb.findViewById(R.id.feedback_send).performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fb).getNextStartedActivity());
        fb.FeedbackText.setText("تطبيق رائع");
        fb.findViewById(R.id.feedback_send).performClick();
        // Non-empty feedback is sent in the background. After the wait, the screen must return to
        // ChatActivity and finish, and HttpStandIn's last feedback entry must hold the text.
        Wait.until(() -> shadowOf(fb).peekNextStartedActivity() != null);
        assertEquals(ChatActivity.class.getName(), shadowOf(fb).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fb.isFinishing());
        assertEquals("تطبيق رائع", HttpStandIn.feedback.get(HttpStandIn.feedback.size() - 1).get("feedback"));
    }

    /**
     * Calls app_launched the given number of times, resetting dialogs before each call so only the
     * last call's prompt counts. It then checks whether a prompt appeared; if one did, it presses
     * the given button and idles the main looper so the click's handlers run.
     */
    static void launch(Activity a, int times, boolean asked, int button) {
        for (int i = 0; i < times; i++) {
            ShadowAlertDialog.reset();
            AppRater.app_launched(a);
        }
        assertEquals(asked, ShadowAlertDialog.getLatestAlertDialog() != null);
        if (asked) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void firstLaunchDaysAgo(Activity a, int days) {
        // Backdates date_firstlaunch by whole days (86400000 ms each) and commits synchronously so
        // the next app_launched reads the new value.
        a.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putLong("date_firstlaunch", System.currentTimeMillis() - days * 86400000L).commit();
    }

    @Test
    public void raterAsksAfterThresholdsAndNeverAfterNever() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // With the first launch four days back, six launches bring no prompt and the seventh does.
        // After the neutral button, eight more launches stay quiet until the date is backdated
        // again, and then one launch prompts. After the negative button, even a first launch 30
        // days back gives ten quiet launches.
        firstLaunchDaysAgo(a, 4);
        launch(a, 6, false, 0);
        launch(a, 1, true, DialogInterface.BUTTON_NEUTRAL);
        launch(a, 8, false, 0);
        firstLaunchDaysAgo(a, 4);
        launch(a, 1, true, DialogInterface.BUTTON_NEGATIVE);
        firstLaunchDaysAgo(a, 30);
        launch(a, 10, false, 0);
    }

    @Test
    public void facebookUserIsAskedToShareOnce() throws Exception {
        StandInServers.start();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Installs a package under the Facebook app's package name before any ChatActivity is
        // built.
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        shadowOf(a.getPackageManager()).installPackage(fb);
        SocialOrganizer sn = new SocialOrganizer(a);
        // Marks the login as Facebook and opens a session with publish_actions, so the chat built
        // next sees a Facebook user.
        sn.LogIn("Facebook");
        Session.setAccount(new JSONObject("{id:'7',name:'Omar K'}"), "publish_actions");
        Session.openActiveSession(a, false, (s, st, e) -> {});
        // Cleared so the size check below counts only the post made by this test.
        Request.Feed.clear();
        Robolectric.buildActivity(ChatActivity.class).setup();
        // The first shown dialog must hold the FacebookShare view; clicking it must post exactly
        // one feed entry and make hasShared true.
        ShadowDialog.getShownDialogs().get(0).findViewById(R.id.FacebookShare).performClick();
        Wait.until(() -> Request.Feed.size() == 1);
        assertTrue(sn.hasShared());
        // After a reset, a second ChatActivity must show no dialog containing the share view.
        ShadowDialog.reset();
        Robolectric.buildActivity(ChatActivity.class).setup();
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertNull(d.findViewById(R.id.FacebookShare));
    }
}
