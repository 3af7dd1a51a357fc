package com.dordero.core.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dordero.core.LYCore;

/**
 * The SDK's SQLite database, in LYCore's application context.
 */
public class DBUtils {
	private static final String DB_NAME = "dordero_share.db";
	private static final int DB_VERSION = 1;

	private SQLiteDatabase db;

	public void open() {
		db = new SQLiteOpenHelper(LYCore.getContext(), DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(ShareDB.SHARE_INFO_TAB_CREAT);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/** The new row's id, or -1. */
	public long insertData(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	/** Whether a row changed. */
	public boolean updateData(String table, ContentValues values, String where, String... args) {
		return db.update(table, values, where, args) > 0;
	}

	/** Whether a row was deleted. */
	public boolean deleteData(String table, String where, String... args) {
		return db.delete(table, where, args) > 0;
	}

	/** A cursor on the first matching row, or null where no row matches. */
	public Cursor fetchData(String table, String[] columns, String where, String... args) {
		Cursor c = db.query(table, columns, where, args, null, null, null);
		if (c.moveToFirst()) {
			return c;
		}
		c.close();
		return null;
	}
}
