/*
 * Lets the user pick a nickname, a chat room from a spinner and an avatar from a grid, then starts
 * RoomActivity with them as the extras "nickname", "chatroom" and "avatar". The avatar is just the
 * tapped grid position. It is kept in a field until the enter button is pressed, and RoomActivity
 * later turns it into the drawable name "avatar" plus that number. A banner ad loads on creation,
 * and an Appodeal ad is shown after going back.
 */
package me.zenlalin.rooms;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import me.zenlalin.R;

public class PickARoomActivity extends SherlockActivity {
	private EditText nicknameInput;
	private Button enterRoom;
	private Spinner roomPicker;
	ArrayList<ClipData.Item> gridArray = new ArrayList<ClipData.Item>();

	GridView gridView;
	FacesAdapter facesAdapter;
	String roomName;
	String nickName;
    /**
     * Used when no grid cell is tapped, so the room opens with drawable "avatar10"; each tap
     * overwrites it.
     */
    int avatar=10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_a_room);
		setTitle("غرف الدردشة");
		nicknameInput = (EditText) findViewById(R.id.nickname_input);
		enterRoom = (Button) findViewById(R.id.enter_room);
		roomPicker = (Spinner) findViewById(R.id.room_picker);
		enterRoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	
				// Only an exactly empty nickname is refused; a nickname made only of spaces passes
				// this check.
				if (!nicknameInput.getText().toString().equals("")) {
					Intent i = new Intent(PickARoomActivity.this,
							RoomActivity.class);
					i.putExtra("nickname", nicknameInput.getText().toString());
					// Concatenating with an empty string turns the selected spinner item into
					// text; with no selection the result would be "null".
					i.putExtra("chatroom", roomPicker.getSelectedItem()+"");
					i.putExtra("avatar", avatar);
					startActivity(i);
				} else {
					Toast.makeText(getApplicationContext(),
							"يجب ان تختار اسم مستعار", Toast.LENGTH_LONG).show();
					
				}
			}
		});
		
		
		// Seven cells, one labelled Home and six labelled xyz, so positions 0 to 6 are the only
		// avatar values a tap can produce.
		gridArray.add(new ClipData.Item("Home"));
		gridArray.add(new ClipData.Item("xyz"));
		gridArray.add(new ClipData.Item("xyz"));
		gridArray.add(new ClipData.Item("xyz"));
		gridArray.add(new ClipData.Item("xyz"));
		gridArray.add(new ClipData.Item("xyz"));
		gridArray.add(new ClipData.Item("xyz"));

		gridView = (GridView) findViewById(R.id.facesgrid);
		facesAdapter = new FacesAdapter(this, R.layout.room_faces, gridArray);
		gridView.setAdapter(facesAdapter);
        // the picked grid position becomes the avatar index
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				avatar=position;
				
			}
		});
        AdView adView = (AdView)findViewById(R.id.pickadView);
	    AdRequest adRequest = new AdRequest.Builder()
        .build();
	    adView.loadAd(adRequest);
        
		
	}
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        Appodeal.show(this, 128);
    }

}
