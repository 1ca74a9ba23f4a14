/*
 * Draws each Message of the chat log as a bubble whose picture, name, background and alignment
 * follow its position code. The stranger's picture, the name and the font are read from
 * ChatActivity's static fields each time a row is drawn, so rows pick up new values as they are
 * redrawn.
 */
package me.zenlalin;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MsgLogArrayAdapter extends ArrayAdapter<Message> {

	public MsgLogArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	public void clean() {
		clear();
	}

	public View getView(int position, View row, ViewGroup parent) {
		// Rows are recycled, so every property below is set on each call. A skipped setter would
		// leave a recycled row showing the previous message's visibility or style.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.listitem_discuss, parent, false);
		}
		RelativeLayout wrapper = (RelativeLayout) row.findViewById(R.id.wrapper);
		ImageView strangersPic = (ImageView) row.findViewById(R.id.MessagePic);
		TextView strangersName = (TextView) row.findViewById(R.id.StrangerName);
		TextView log = (TextView) row.findViewById(R.id.comment);
		Message coment = getItem(position);

		log.setTypeface(ChatActivity.ChattieFont);
		log.setText(coment.getText());

		// 0: incoming message, 1: server notice, 2: own message
		int incoming = coment.position == 0 ? View.VISIBLE : View.GONE;
		strangersPic.setVisibility(incoming);
		strangersName.setVisibility(incoming);
		// The picture and name are set even on rows where they are hidden, which keeps the code
		// free of branches.
		strangersPic.setImageDrawable(ChatActivity.StrangerPic);
		strangersName.setText(ChatActivity.StrangerName);
		log.setBackgroundResource(coment.position == 0 ? R.drawable.in
				: coment.position == 1 ? R.drawable.server : R.drawable.out);
		// Any code other than 0 or 1 falls through to the own-message style, right-aligned with
		// the out background.
		wrapper.setGravity(coment.position == 0 ? Gravity.LEFT
				: coment.position == 1 ? Gravity.CENTER : Gravity.RIGHT);
		return row;
	}
}
