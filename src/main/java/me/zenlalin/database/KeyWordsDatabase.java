/*
 * Stores the filter words in SQLite, in one table with word as its primary key, at schema version
 * 1.
 */
package me.zenlalin.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** Words the chat server asks to filter out */
public class KeyWordsDatabase extends SQLiteOpenHelper {

	public KeyWordsDatabase(Context context) {
		super(context, "KeyWords", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because word is the primary key, the INSERT OR IGNORE in AddNewWord turns a duplicate
		// word into a no-op instead of an error.
		db.execSQL("CREATE TABLE KeyWords (word TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void AddNewWord(String word) {
		// The word is bound as a parameter, so quotes inside it need no escaping.
		getWritableDatabase().execSQL("INSERT OR IGNORE INTO KeyWords VALUES (?)", new Object[] { word });
	}

	public List<String> getWords() {
		List<String> words = new ArrayList<String>();
		// The query has no ORDER BY, so the order of the returned words is left to SQLite.
		Cursor c = getReadableDatabase().rawQuery("SELECT word FROM KeyWords", null);
		while (c.moveToNext()) {
			words.add(c.getString(0));
		}
		c.close();
		return words;
	}
}
