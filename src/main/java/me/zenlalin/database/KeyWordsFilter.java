package me.zenlalin.database;

import android.content.Context;

import com.galvelor.utils.Analytics;

public class KeyWordsFilter {

	private KeyWordsDatabase KeyWordsDB;

	public KeyWordsFilter(Context context) {
		KeyWordsDB = new KeyWordsDatabase(context);
	}

	/** Replaces each stored word found in the message by as many asterisks */
	public String filter(String msg) {
		String filtered = msg;
		for (String word : KeyWordsDB.getWords()) {
			filtered = filtered.replace(word, word.replaceAll(".", "*"));
		}
		KeyWordsDB.close();
		if (!filtered.equals(msg)) {
			Analytics.reportWord();
		}
		return filtered;
	}
}
