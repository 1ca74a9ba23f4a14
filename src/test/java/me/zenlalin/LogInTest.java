/*
 * Drives LogInActivity's buttons through Robolectric and checks where each one leads. A Google or
 * Facebook sign-in first registers the user and lands on ChangePicActivity, and a second click
 * with the same account reaches ChatActivity, whose intro JSON carries the stored profile. With no
 * account the user stays on, or is sent back to, the login screen, and the anonymous button
 * reaches a chat with no id. The helpers chain: click builds a fresh LogInActivity and presses a
 * view, next waits for and pops the intent it started, open checks that intent's target and builds
 * it, and chatIntro waits for the chat's intro.
 */
package me.zenlalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.Session;
import com.google.android.gms.plus.PlusClient;

import me.zenlalin.preferences.ChangePicActivity;
import me.zenlalin.social.GoogleSignInActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import servers.HttpStandIn;

/** Sign-in from the launcher: Google, Facebook, none, anonymous, and logout. */
@RunWith(RobolectricTestRunner.class)
public class LogInTest {
    /**
     * Image URL placed in the Google account JSON of the first test.
     */
    static final String PIC = "http://www.chat-service.example/android/profile_pics/none.png";

    /**
     * Runs before each test. The servers must be started first so registrations and chat sockets
     * have something to reach, and both static accounts are cleared so no test sees an account
     * left by another.
     */
    @Before
    public void up() {
        servers.StandInServers.start();
        Session.setAccount(null);
        PlusClient.setAccount(null, null);
    }

    /**
     * Consumes and returns the next intent the activity started. It pumps the main looper through
     * Wait.until first, because the start can follow a callback from another thread, and fails the
     * test if nothing starts within Wait's limit.
     */
    static Intent next(Activity a) {
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Asserts that the pending intent targets c, then builds and sets up c with that same intent
     * so its extras carry over.
     */
    static <T extends Activity> T open(Activity from, Class<T> c) {
        Intent i = next(from);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Each call builds a new LogInActivity, so the second Google or Facebook click in a test
     * starts from a fresh screen after the first click has already registered.
     */
    static LogInActivity click(int id) {
        LogInActivity a = Robolectric.buildActivity(LogInActivity.class).setup().get();
        a.findViewById(id).performClick();
        return a;
    }

    /**
     * Treats the presence of a type key as the intro being filled in, then returns the same
     * object.
     */
    static JSONObject chatIntro(ChatActivity chat) {
        Wait.until(() -> chat.intro.has("type"));
        return chat.intro;
    }

    @Test
    public void googleRegistersThenLogsInAndOut() throws Exception {
        // Google id 42 must come back as user id g42, and gender 1 must be reported as male in the
        // intro.
        PlusClient.setAccount("sara@example.com", new JSONObject("{id:'42',displayName:'Sara A',name:{givenName:'Sara',familyName:'A'},"
                + "gender:1,image:{url:'" + PIC + "'},currentLocation:'Cairo',language:'ar'}"));
        GoogleSignInActivity g = open(click(R.id.google_login), GoogleSignInActivity.class);
        assertEquals(ChangePicActivity.class.getName(), next(g).getComponent().getClassName());
        SharedPreferences p = g.getSharedPreferences("Chattie", Context.MODE_PRIVATE);
        assertEquals("g42", p.getString("UserID", null));
        // The server record appears asynchronously, so the test waits for the key before reading
        // Email.
        Wait.until(() -> HttpStandIn.users.containsKey("g42"));
        assertEquals("sara@example.com", HttpStandIn.users.get("g42").get("Email"));

        // The same account a second time skips the picture step and opens ChatActivity.
        ChatActivity chat = open(open(click(R.id.google_login), GoogleSignInActivity.class), ChatActivity.class);
        JSONObject intro = chatIntro(chat);
        assertEquals("g42", intro.get("myId"));
        assertEquals("Sara", intro.get("FirstName"));
        assertEquals("male", intro.get("Gender"));
        assertEquals(true, intro.get("ShowPic"));
        assertEquals(false, intro.get("ShowFirstName"));

        // Logout must return to LogInActivity and clear LoggedIn and Google; reading both with a
        // default of true makes a missing key fail the assertion.
        shadowOf(chat).clickMenuItem(R.id.logout);
        assertEquals(LogInActivity.class.getName(), next(chat).getComponent().getClassName());
        assertFalse(p.getBoolean("LoggedIn", true) || p.getBoolean("Google", true));
    }

    @Test
    public void facebookRegistersThenLogsIn() throws Exception {
        // Facebook id 7 with the public_profile permission; unlike Google, the id is used
        // unprefixed, and username must become the server's UserName.
        Session.setAccount(new JSONObject("{id:'7',username:'omar.k',name:'Omar K',first_name:'Omar',last_name:'K',"
                + "email:'omar@example.com',gender:'male',locale:'ar_AR',location:{name:'Amman'}}"), "public_profile");
        // The first Facebook click goes straight to ChangePicActivity, with no sign-in activity in
        // between.
        assertEquals(ChangePicActivity.class.getName(), next(click(R.id.facebook_login)).getComponent().getClassName());
        Wait.until(() -> HttpStandIn.users.containsKey("7"));
        assertEquals("omar.k", HttpStandIn.users.get("7").get("UserName"));

        ChatActivity chat = open(click(R.id.facebook_login), ChatActivity.class);
        SharedPreferences p = chat.getSharedPreferences("Chattie", Context.MODE_PRIVATE);
        // The defaults are the opposite of the expected values, so an absent key fails: Facebook
        // must be stored as true and Google as false.
        assertTrue(p.getBoolean("Facebook", false) && !p.getBoolean("Google", true));
        JSONObject intro = chatIntro(chat);
        assertEquals("7", intro.get("myId"));
        assertEquals("Omar K", intro.get("FacebookName"));
        assertEquals("Amman", intro.get("City"));
    }

    @Test
    public void noAccountShowsTheFailurePath() {
        // With no account set, the Facebook button only shows a toast: nothing starts and the
        // screen stays open.
        LogInActivity fb = click(R.id.facebook_login);
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(fb).getNextStartedActivity());
        assertFalse(fb.isFinishing());

        GoogleSignInActivity g = open(click(R.id.google_login), GoogleSignInActivity.class);
        // Google with no account shows an alert; its positive button (-1) sends the user back to
        // LogInActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        assertEquals(LogInActivity.class.getName(), next(g).getComponent().getClassName());

        ShadowAlertDialog.reset();
        // The account exists while the activity is created but is removed before start and resume.
        // The wait skips past the progress dialog and then clicks the error alert that follows.
        PlusClient.setAccount("sara@example.com", null);
        ActivityController<GoogleSignInActivity> failing = Robolectric.buildActivity(GoogleSignInActivity.class).create();
        PlusClient.setAccount(null, null);
        failing.start().resume();
        Wait.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        assertEquals(LogInActivity.class.getName(), next(failing.get()).getComponent().getClassName());
    }

    @Test
    public void anonymousChatsWithoutId() {
        JSONObject intro = chatIntro(open(click(R.id.anonymous_chat), ChatActivity.class));
        // An anonymous chat's intro must carry neither myId nor FirstName.
        assertFalse(intro.has("myId") || intro.has("FirstName"));
    }
}
