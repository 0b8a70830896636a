/*
 * Opens one SQLite database by name through DbOpenHelper and keeps the handle for callers. It also
 * offers a static check of whether a table exists in any given database.
 */
package com.galnovio.hvFrame.logicCore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.galnovio.hvFrame.logging.Logger;

/**
 * sqlite数据库管理器
 * 
 * 
 */
public class DbManager {
	private static DbOpenHelper helper;
	/**
	 * database instance
	 */
	private SQLiteDatabase database = null;

	private String dbName;

	public DbManager(String dbName) {
		this.dbName = dbName;
		helper = new DbOpenHelper(hvApp.getInstance(), this.dbName);
		try {
			// If a writable database cannot be opened, a read-only handle is used instead, so
			// later writes through getDatabase may fail.
			database = helper.getWritableDatabase();
		} catch (SQLiteException e) {
			database = helper.getReadableDatabase();
		}

	}

	public static boolean tableExists(SQLiteDatabase db, String tableName) {
		boolean result = false;

		final String exsits = "SELECT COUNT(*) FROM sqlite_master where type='table' and name=?";
		// The table name is bound as a query argument rather than spliced into the SQL text.
		Cursor cursor = db.rawQuery(exsits, new String[] { String.valueOf(tableName) });
		if (null == cursor || !cursor.moveToFirst() || cursor.getInt(0) != 0) {
			result = true;
			// The cursor is closed on both branches before the result is returned.
			if (null != cursor) {
				cursor.close();
			}
			Logger.error(DbManager.class, "has table:" + tableName);
		} else {
			cursor.close();
			Logger.error(DbManager.class, "no table:" + tableName);
		}

		return result;
	}

	public final SQLiteDatabase getDatabase() {
		return database;
	}
}
