/*
 * List adapter for chat rows. Each Message is inflated into a row showing its text, avatar
 * drawable and name, with the bubble background and alignment chosen by the message's position
 * field. The adapter keeps its own list, msgs, alongside the base ArrayAdapter's list. getCount
 * and getItem read only msgs, so that list is what the ListView shows.
 */
package me.zenlalin.rooms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zenlalin.ChatActivity;
import me.zenlalin.Message;
import me.zenlalin.R;

public class RoomLogAdapter extends ArrayAdapter<Message> {
	private TextView log;

	private ImageView StrangersPic;
	private RelativeLayout wrapper;
	private List<Message> msgs = new ArrayList<Message>();
	private TextView StrangersName;

	public RoomLogAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	/**
	 * Adds to both lists; the base add also notifies the ListView that the data changed.
	 */
	public void add(Message object) {
		msgs.add(object);
		super.add(object);
	}

	/**
	 * Clears only msgs, so getCount drops to zero while the base list keeps its items.
	 */
	public void clean() {
		msgs.clear();
		if (msgs.isEmpty()) {

			Log.d("sadsadasdas", "sadasdsad");
		}
	}

	public Bitmap decodeToBitmap(byte[] decodedByte) {
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	public int getCount() {
		return this.msgs.size();
	}

	public Message getItem(int index) {
		return this.msgs.get(index);
	}

	/**
	 * Acts on the views bound by the most recent getView call, because those fields are
	 * overwritten for each row. The drawable is named "f" plus res, e.g. res 4 gives "f4".
	 */
	public void setAvatar(Context context, int res) {
		StrangersPic.setVisibility(android.view.View.VISIBLE);
		StrangersName.setVisibility(android.view.View.VISIBLE);
		StrangersPic.setImageResource(context.getResources().getIdentifier(
				"f" + res, "drawable", context.getPackageName()));
		StrangersName.setText(ChatActivity.StrangerName);

		wrapper.setGravity(Gravity.LEFT);
		StrangersPic.invalidate();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a passed-in convertView is reused and a row is inflated only when it
		// is null. For that reason the background and gravity below are set again on every call
		// for types 0, 1 and 2.
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater
					.inflate(R.layout.listitem_discuss, parent, false);
		}
		this.wrapper = (RelativeLayout) row.findViewById(R.id.wrapper);
		this.StrangersPic = (ImageView) row.findViewById(R.id.MessagePic);
		this.StrangersName = (TextView) row.findViewById(R.id.StrangerName);
		Message coment = getItem(position);

		this.log = (TextView) row.findViewById(R.id.comment);
		
		log.setTypeface(ChatActivity.ChattieFont);
		this.log.setText(coment.getText());

		StrangersPic.setImageResource(msgs.get(position).res);
		StrangersName.setText(msgs.get(position).getName());

		// position 0: incoming message
		if (coment.position == 0) {
			log.setBackgroundResource(R.drawable.in);
			this.wrapper.setGravity(Gravity.LEFT);

			log.setGravity(Gravity.CENTER);
			
			
		}
		// position 1: server notice
		if (coment.position == 1) {
			log.setBackgroundResource(R.drawable.server);
			log.setGravity(Gravity.CENTER);
			this.wrapper.setGravity(Gravity.CENTER);
			
		}
		// position 2: own message
		if (coment.position == 2) {
			log.setBackgroundResource(R.drawable.out);
			log.setGravity(Gravity.CENTER);
			this.wrapper.setGravity(Gravity.RIGHT);
		}

		

		return row;
	}

	

}
