package me.zenlalin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Emoticons {

	static final String[] FACES = { "😀", "😂", "😊", "😍", "😉", "😎", "😢", "😡", "😮", "😘", "👍", "❤", ":)", ":(", ";)", ":D", ":P" };

	/** The dialog is built on the chat's window; the picked emoticon is added to its message box */
	public void showEmoticons(Context context, ChatActivity chat) {
		new AlertDialog.Builder(chat).setItems(FACES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ChatActivity.TxtMsg.append(FACES[which]);
			}
		}).show();
	}
}
