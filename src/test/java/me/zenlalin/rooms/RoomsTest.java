/*
 * Drives PickARoomActivity and RoomActivity through StandInServers. It checks nickname validation,
 * room and avatar choice, and that messages reach only members of the same room. Three
 * RoomActivity screens join: two in the room chosen in the picker and one in another room, and
 * joined reads the private userId field to tell when each has an id. say types into the message
 * box and presses send, and log returns a screen's RoomLogAdapter so received messages, avatars
 * and own-message layout can be checked. The last sends exercise the duplicate, empty and overlong
 * refusals.
 */
package me.zenlalin.rooms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import me.zenlalin.Message;
import me.zenlalin.R;
import me.zenlalin.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RoomsTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pickedRoomTalksOnlyToItsMembers() {
        servers.StandInServers.start();
        PickARoomActivity pick = Robolectric.buildActivity(PickARoomActivity.class).setup().get();
        // Without a nickname, entering shows a toast and starts nothing.
        pick.findViewById(R.id.enter_room).performClick();
        assertEquals("يجب ان تختار اسم مستعار", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pick).getNextStartedActivity());

        ((EditText) pick.findViewById(R.id.nickname_input)).setText("سامي");
        ((Spinner) pick.findViewById(R.id.room_picker)).setSelection(2);
        GridView faces = (GridView) pick.findViewById(R.id.facesgrid);
        // Idling lets the grid lay out its seven faces. Clicking the fourth passes position 3 and
        // id 3, which must arrive as the avatar extra; the 10 is only the fallback if the extra is
        // missing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, faces.getChildCount());
        View face = faces.getChildAt(3);
        faces.performItemClick(face, faces.getPositionForView(face), 3);
        pick.findViewById(R.id.enter_room).performClick();
        Intent i = shadowOf(pick).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("سامي", i.getStringExtra("nickname"));
        assertEquals(3, i.getIntExtra("avatar", 10));

        // sami and huda share the room taken from the intent's chatroom extra; ali joins another
        // room and must receive nothing.
        RoomActivity sami = Robolectric.buildActivity(RoomActivity.class, i).setup().get();
        RoomActivity huda = room("هدى", i.getStringExtra("chatroom"), 5);
        RoomActivity ali = room("علي", "الشام", 1);
        Wait.until(() -> joined(sami) && joined(huda) && joined(ali));

        say(sami, "مرحبا");
        Wait.until(() -> log(huda).getCount() == 1);
        Message got = log(huda).getItem(0);
        assertEquals("مرحبا", got.getText());
        assertEquals("سامي", got.getName());
        // The receiver shows the sender's avatar, so avatar 3 must map to R.drawable.avatar3.
        assertEquals(R.drawable.avatar3, got.res);
        say(huda, "اهلا");
        Wait.until(() -> log(sami).getCount() == 2);
        assertEquals(R.drawable.avatar5, log(sami).getItem(1).res);
        ListView list = (ListView) sami.findViewById(R.id.chat_room_list_view);
        // Builds row 0 by reusing row 1's view. The adapter must redo the layout for an own
        // message, giving it the out background and right gravity.
        View own = log(sami).getView(0, log(sami).getView(1, null, list), list);
        assertEquals(R.drawable.out, shadowOf(own.findViewById(R.id.comment).getBackground()).getCreatedFromResId());
        assertEquals(Gravity.RIGHT, ((RelativeLayout) own.findViewById(R.id.wrapper)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(0, log(ali).getCount());

        // huda resending the same text is refused, and so are an empty message and one of 140
        // characters. Her log stays at two: sami's message and her own first reply.
        say(huda, "اهلا");
        assertEquals("لا يمكنك اعاده ارسال هذه الرسالة", ShadowToast.getTextOfLatestToast());
        say(huda, "");
        assertEquals("الرجاْء كتابة رسالة", ShadowToast.getTextOfLatestToast());
        say(huda, new String(new char[140]).replace('\0', 'x'));
        assertEquals("الرجاء كتابة رسالة اقصر لضمان عدم ازعاج المستخدمين", ShadowToast.getTextOfLatestToast());
        assertEquals(2, log(huda).getCount());
    }

    private static RoomActivity room(String nick, String room, int avatar) {
        Intent i = new Intent().putExtra("nickname", nick).putExtra("chatroom", room).putExtra("avatar", avatar);
        return Robolectric.buildActivity(RoomActivity.class, i).setup().get();
    }

    private static boolean joined(RoomActivity a) {
        // Read by reflection; it stays null until the join has been answered.
        return ReflectionHelpers.getField(a, "userId") != null;
    }

    private static void say(RoomActivity a, String text) {
        ((EditText) a.findViewById(R.id.RoomTxtMsg)).setText(text);
        a.findViewById(R.id.sendbtn).performClick();
    }

    private static RoomLogAdapter log(RoomActivity a) {
        return (RoomLogAdapter) ((ListView) a.findViewById(R.id.chat_room_list_view)).getAdapter();
    }
}
