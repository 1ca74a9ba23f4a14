package me.zenlalin;

import android.content.Context;

/** A line of a chat log. position: 0 incoming, 1 server notice, 2 own message */
public class Message {
	public int position;
	public int res;
	private String text;
	private String name;

	public Message(int position, String text, Context context) {
		this.position = position;
		this.text = text;
	}

	public Message(int position, String text, Context context, int res, String name) {
		this(position, text, context);
		this.res = res;
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public String getName() {
		return name;
	}
}
