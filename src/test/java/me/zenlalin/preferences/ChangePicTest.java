/*
 * Tests ChangePicActivity's handling of a picture chosen from a gallery, and how ProfileActivity
 * then shows that picture to another user. Gallery is registered under the gallery authority and
 * answers every query with one row holding the static path, so each test picks the file a content
 * URI resolves to by setting Gallery.path. The first test writes a 240x80 PNG, runs the pick, and
 * checks the saved copy, the UserData picture and the save prompt. It then opens the profile twice
 * through profile. The second test feeds a null path and then an empty non-image file, and expects
 * a different refusal toast for each.
 */
package me.zenlalin.preferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import me.zenlalin.GlobalVariables;
import me.zenlalin.QuickDialog;
import me.zenlalin.R;
import me.zenlalin.Wait;
import me.zenlalin.profiles.ProfileActivity;
import me.zenlalin.profiles.StrangerData;
import me.zenlalin.profiles.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePicTest {

    /** The gallery: every URI is the picture at path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static and read on every query, so it must be set before each pick.
         */
        static String path;
        public boolean onCreate() { return true; }
        /**
         * Ignores every argument and returns one row in MediaStore's DATA column holding path; a
         * null path gives a row whose value is null.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            c.addRow(new Object[] { path });
            return c;
        }
        /**
         * The write operations do nothing; the tests only ever read.
         */
        public String getType(Uri u) { return "image/png"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedPictureIsShrunkUploadedAndShownToStrangers() throws Exception {
        servers.StandInServers.start();
        Context app = RuntimeEnvironment.getApplication();
        // Stores user id 4242 and the Facebook flag, and marks user data as loaded, before
        // ChangePicActivity is built.
        app.getSharedPreferences("Chattie", Context.MODE_PRIVATE).edit().putString("UserID", "4242").putBoolean("Facebook", true).commit();
        GlobalVariables.doneLoadingUserData = true;
        File picked = new File(app.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        // The picture is wider than tall, so the 100x100 copy checked below shows the result was
        // made square.
        Bitmap.createBitmap(240, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Gallery.path = picked.getPath();
        Robolectric.setupContentProvider(Gallery.class, "gallery");

        ChangePicActivity a = Robolectric.buildActivity(ChangePicActivity.class).setup().get();
        a.findViewById(R.id.changephoto).performClick();
        // Delivers the picker's result back with RESULT_OK and a gallery URI.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/images/1")));
        // The 240x80 source must end up as a 100x100 profile_pic.jpg on external storage, and the
        // picture UserData returns must be 25 pixels wide.
        Bitmap copy = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/profile_pic.jpg");
        assertEquals(100, copy.getWidth());
        assertEquals(100, copy.getHeight());
        assertEquals(25, ((BitmapDrawable) new UserData(app).getProfilePicture()).getBitmap().getWidth());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.save_photo_prompt), shadowOf(prompt).getMessage().toString());
        // Accepting the save prompt must finish the screen and then open AboveAPI11.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(a::isFinishing);
        assertEquals(AboveAPI11.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The stranger sees the 240-wide picture only when ShowPic is set; without it the female
        // default drawable is shown. The gender text stays empty unless ShowGender is set.
        ProfileActivity shown = profile(true, false);
        assertEquals(240, ((BitmapDrawable) shown.ProfilePic.getDrawable()).getBitmap().getWidth());
        assertEquals("", ((TextView) shown.findViewById(R.id.Gender)).getText().toString());
        ProfileActivity hidden = profile(false, true);
        assertEquals(R.drawable.default_profile_picture_female, shadowOf(hidden.ProfilePic.getBackground()).getCreatedFromResId());
        assertEquals("بنت", ((TextView) hidden.findViewById(R.id.Gender)).getText().toString());
    }

    @Test
    public void unusablePicksAreRefused() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GlobalVariables.doneLoadingUserData = true;
        app.getSharedPreferences("Chattie", Context.MODE_PRIVATE).edit().putBoolean("Facebook", true).commit();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        ChangePicActivity a = Robolectric.buildActivity(ChangePicActivity.class).setup().get();
        Intent pick = new Intent().setData(Uri.parse("content://gallery/images/1"));

        // A null path from the gallery must give the first refusal toast.
        Gallery.path = null;
        a.onActivityResult(1, Activity.RESULT_OK, pick);
        assertEquals("لا يمكن حفظ هذه الصورة, يرجى اختيار صورة اخرى", ShadowToast.getTextOfLatestToast());

        // From here on invalid image data is refused, and a directory is created at the
        // profile_pic.jpg path. The empty text file must then give the second refusal toast and
        // show no save prompt.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        new File(Environment.getExternalStorageDirectory(), "profile_pic.jpg").mkdirs();
        File text = new File(app.getCacheDir(), "notes.txt");
        new FileOutputStream(text).close();
        Gallery.path = text.getPath();
        a.onActivityResult(1, Activity.RESULT_OK, pick);
        assertEquals("قياسات الصورة غير مناسبة, يرجى اختيار صورة اخرى", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The stranger 4242 as ChatActivity hands it to QuickDialog; its first action opens the profile. */
    private static ProfileActivity profile(boolean showPic, boolean showGender) {
        // A plain Activity hosts the dialog so the intent it starts can be read back; item 0 is
        // the one that opens the profile.
        Activity chat = Robolectric.setupActivity(Activity.class);
        // Uses stranger id 4242, the same id stored as UserID, with only the requested visibility
        // flags set.
        StrangerData s = new StrangerData();
        s.setStrangerId("4242");
        s.setStrangerGender("female");
        if (showPic) s.setShowPic();
        if (showGender) s.setShowGender();
        new QuickDialog().showQuickDialog(chat, 0, s);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return Robolectric.buildActivity(ProfileActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
    }
}
