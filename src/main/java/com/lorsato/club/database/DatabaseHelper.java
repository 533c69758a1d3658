/* The local database Club_DB: push messages per user, shown in the Messages tab. */
package com.lorsato.club.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorsato.club.model.GalleryItem;

import java.util.ArrayList;

/**
 * Every method takes an open SQLiteDatabase from the caller, who picks readable or writable and
 * owns closing it; reads, deletes and updates are all restricted to the given userId.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TABLE = "messages";

	public DatabaseHelper(Context context) {
		// Version 1; this number decides whether onCreate or onUpgrade runs on open.
		super(context, "Club_DB", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// isRead and type default to 0, so a row inserted without isRead starts unread.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER NOT NULL,"
				+ " title TEXT, message TEXT, date TEXT, isRead INTEGER NOT NULL DEFAULT 0, type INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores a message (date "yyyy-MM-dd'T'HH:mm:ss") as unread; returns its id. */
	public long insertMessage(SQLiteDatabase db, int userId, String title, String message, String date, int type) {
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("title", title);
		values.put("message", message);
		values.put("date", date);
		values.put("type", type);
		// SQLiteDatabase.insert returns -1 instead of throwing when the insert fails.
		return db.insert(TABLE, null, values);
	}

	/** The user's messages, newest first. */
	public ArrayList<GalleryItem> getMessages(SQLiteDatabase db, int userId) {
		ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();
		Cursor c = db.query(TABLE, new String[] { "id", "title", "message", "date", "isRead" }, "userId = ?",
				new String[] { String.valueOf(userId) }, null, null, "date DESC, id DESC");
		try {
			while (c.moveToNext()) {
				GalleryItem item = new GalleryItem();
				item.setId(c.getInt(0));
				item.setTitle(c.getString(1));
				item.setMessage(c.getString(2));
				item.setDate(c.getString(3));
				// Stored as 0 or 1, since SQLite has no boolean type.
				item.setRead(c.getInt(4) != 0);
				items.add(item);
			}
		} finally {
			// Closed in finally, so the cursor is released even if reading a row throws.
			c.close();
		}
		return items;
	}

	public void deleteMessage(SQLiteDatabase db, int id, int userId) {
		// Matching on id and userId together means an id belonging to another user deletes
		// nothing.
		db.delete(TABLE, "id = ? AND userId = ?", new String[] { String.valueOf(id), String.valueOf(userId) });
	}

	public void markMessageRead(SQLiteDatabase db, int id, int userId) {
		ContentValues values = new ContentValues();
		values.put("isRead", 1);
		db.update(TABLE, values, "id = ? AND userId = ?", new String[] { String.valueOf(id), String.valueOf(userId) });
	}

	public int getUnreadCount(SQLiteDatabase db, int userId) {
		// Counts rows with a COUNT query; a user with no rows gets 0.
		return (int) DatabaseUtils.queryNumEntries(db, TABLE, "userId = ? AND isRead = 0", new String[] { String.valueOf(userId) });
	}
}
