/*
 * Runs one chat room over a WebSocket. It reads nickname, room and avatar from the launching
 * intent, connects, and keeps input locked until the connection opens and an intro message has
 * been sent. As the RoomServerListener, it stores the user id from the server's welcome, shows
 * other users' messages and reconnects whenever the connection closes. Outgoing messages are shown
 * locally at once and sent as JSON carrying the user id, so incoming messages with that same
 * sender id are skipped.
 */
package me.zenlalin.rooms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.appodeal.ads.Appodeal;
import com.galvelor.utils.Analytics;
import com.google.analytics.tracking.android.EasyTracker;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import me.zenlalin.Message;
import me.zenlalin.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomActivity extends SherlockActivity implements
		RoomServerListener {

	public final String ROOM_SERVER_URL = "ws://203.0.113.10:8811";
	private ListView chatRoomListView;
	private RoomLogAdapter adapter;
	private Button sendButton;
	private EditText txtField;
	public WebSocketConnection RoomConnection = new WebSocketConnection();
	private String nickName = "";
	private String userId;
	private String chatRoom = "public";
	private int avatar;
	private ProgressBar reconnect;
	private String lastMsg="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room);
		// Expects the extras set by PickARoomActivity; with no extras on the intent this call
		// fails.
		nickName = getIntent().getExtras().getString("nickname");
		chatRoom = getIntent().getExtras().getString("chatroom");
		avatar = getIntent().getExtras().getInt("avatar");
		Appodeal.setBannerViewId(R.id.banner);
		Appodeal.show(this, 64);
		setTitle(chatRoom);

		chatRoomListView = (ListView) findViewById(R.id.chat_room_list_view);

		adapter = new RoomLogAdapter(this, R.layout.listitem_discuss);
		chatRoomListView.setAdapter(adapter);
		chatRoomListView.invalidateViews();

		sendButton = (Button) findViewById(R.id.sendbtn);
		txtField = (EditText) findViewById(R.id.RoomTxtMsg);
		reconnect=(ProgressBar)findViewById(R.id.reconnect_progress);
		reconnect.setVisibility(View.VISIBLE);
		
		// Input stays disabled until OnConnectionOpened runs introduce, which unlocks it, so
		// nothing can be sent before the socket is open.
		lockViews();
		startConnection();
		
		

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!txtField.getText().toString().equals("")){
					// At most 139 characters pass; 140 or more show a toast instead.
					if(txtField.getText().length()<140){
						// refuse to send the same message twice in a row
						if(txtField.getText().toString().equals(lastMsg)){
							Toast.makeText(getApplicationContext(), "لا يمكنك اعاده ارسال هذه الرسالة", Toast.LENGTH_LONG).show();
						}else{
							// Only a message that passes all three checks updates lastMsg, so the
							// repeat check compares against the last sent text only; sending A, B,
							// then A again is allowed.
							lastMsg=txtField.getText().toString();
				// Local echo: type 2 marks an own message, and the avatar index becomes a drawable
				// looked up by name, e.g. avatar 3 gives "avatar3".
				adapter.add(new Message(2, txtField.getText().toString(),
						getApplicationContext(), getResources()
								.getIdentifier("avatar" + avatar, "drawable",
										getPackageName()), nickName));
				chatRoomListView.smoothScrollToPosition((adapter.getCount() - 1));
				JSONObject msg = new JSONObject();
				try {
					msg.put("type", "message");
					msg.put("nickname", nickName);
					msg.put("message", txtField.getText().toString());
					// Carries the id stored by OnWelcome; OnMessageReceived compares incoming
					// senders with it, so an echo of this message is not shown twice.
					msg.put("sender", userId);
					msg.put("chatroom", chatRoom);
					msg.put("avatar", avatar);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				RoomConnection.sendTextMessage(msg.toString());
				
						txtField.setText("");
						}}else {
							Toast.makeText(getApplicationContext(), "الرجاء كتابة رسالة اقصر لضمان عدم ازعاج المستخدمين", Toast.LENGTH_LONG).show();
						}
				}else{
					Toast.makeText(getApplicationContext(), "الرجاْء كتابة رسالة", Toast.LENGTH_LONG).show();
				}

			}
		});
		
		
	}

	/**
	 * An exception thrown at connect time is only printed; the views then stay locked and the
	 * progress bar stays visible.
	 */
	private void startConnection() {
		try {
			RoomConnection.connect(ROOM_SERVER_URL,
					new RoomServerCommunicationHandler(this));
		} catch (WebSocketException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void OnEventError() {
		

	}

	@Override
	public void OnConnectionClosed(int code, String reason) {
		
		// Any close relocks input, shows the progress bar and connects again at once; the next
		// OnConnectionOpened unlocks input.
		reconnect.setVisibility(View.VISIBLE);
		lockViews();
		startConnection();
		

	}

	

	@Override
	public void OnConnectionOpened() {
		introduce(nickName);
		txtField.setHint("اكتب هنا");

	}

	/**
	 * Sends an intro JSON with type, nickname and room, then hides the progress bar and unlocks
	 * input; this is the only place input is unlocked.
	 */
	private void introduce(String nickname) {
		JSONObject introduce = new JSONObject();
		try {
			introduce.put("type", "intro");
			introduce.put("nickname", nickName);
			introduce.put("chatroom", chatRoom);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		RoomConnection.sendTextMessage(introduce.toString());
		reconnect.setVisibility(View.GONE);
		unlockViews();
	}

	@Override
	public void OnWelcome(String userId) {
		// Kept as a string and parsed to int in OnMessageReceived, so the welcome must carry a
		// numeric id.
		this.userId = userId;

	}

	@Override
	public void OnMessageReceived(String message) {
		try {
			JSONObject msg = new JSONObject(message);
			// RoomServerEvent also routes nicklist events here; an event missing any field read
			// below throws JSONException, which is printed, and nothing is added.
			int sender = msg.getInt("sender");
			int myID = Integer.parseInt(userId);
			int senderAvatar = msg.getInt("avatar");
			String senderName = msg.getString("nickname");
			// own messages are already shown locally when sent
			if (sender != myID) {

				adapter.add(new Message(0, msg.getString("message"),
						getApplicationContext(), getResources()
								.getIdentifier("avatar" + senderAvatar,
										"drawable", getPackageName()),
						senderName));
				chatRoomListView.smoothScrollToPosition((adapter.getCount() - 1));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void lockViews() {
		txtField.setEnabled(false);
		sendButton.setEnabled(false);
	}

	private void unlockViews() {
		txtField.setEnabled(true);
		sendButton.setEnabled(true);
	}

	@Override
	public void onDestroy() {
		RoomConnection.disconnect();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		Analytics.newSession(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		// Disconnects on every stop, alongside ending the analytics session begun in onStart;
		// onDestroy disconnects again.
		RoomConnection.disconnect();
		Analytics.endSession(this);

	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        Appodeal.show(this, 128);
	}
}
