/*
 * Key/value store in the local_det table of a named database, taken from the app's default
 * database manager. The constructor creates the table when it is missing. get returns the stored
 * value or "", and put updates an existing key or inserts a new row.
 */
package com.galnovio.hvFrame.dbsync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.DbManager;
import com.galnovio.hvFrame.logicCore.hvApp;

public final class LocalStore {
	private String tableName = "local_det";
	private String keyColumn = "local_key";
	private String valueColumn = "local_value";
	private String dbName;

	public LocalStore(String dbName) {
		this.dbName = dbName;

		// SQLite does not enforce the varchar(20) limits, so longer keys and values are stored
		// whole.
		if (!DbManager.tableExists(getDatabase(), tableName)) {
			StringBuffer createSql = new StringBuffer();
			createSql.append("create table ").append(tableName).append("(")
					.append("local_seq" + " INTEGER PRIMARY KEY AUTOINCREMENT")
					.append(",").append(keyColumn)
					.append(" varchar(20) NOT NULL default ''").append(",")
					.append(valueColumn)
					.append(" varchar(20) NOT NULL default '')");
			getDatabase().execSQL(createSql.toString());
		}
		getDatabase().releaseMemory();
	}

	public final String get(String key) {
		String value = "";
		String selectSql = "select local_value from " + tableName
				+ " where local_key=?";
		// String.valueOf turns a null key into the text "null", so get(null) looks up that key
		// instead of failing.
		Cursor cursor = getDatabase().rawQuery(selectSql,
				new String[] { String.valueOf(key) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				value = cursor.getString(cursor.getColumnIndex(valueColumn));
			}
			cursor.close();
		}
		getDatabase().releaseMemory();

		return value;
	}

	public final void put(String key, String value) {
		String selectSql = "select local_value from " + tableName
				+ " where local_key=?";
		Cursor cursor = getDatabase().rawQuery(selectSql,
				new String[] { String.valueOf(key) });
		boolean isExist = false;
		if (cursor != null) {
			// A row counts as existing only when its value reads as non-null. Because the column
			// is NOT NULL, that means any row for the key.
			if (cursor.moveToFirst()
					&& cursor.getString(cursor.getColumnIndex(valueColumn)) != null) {
				isExist = true;
			}
			cursor.close();
		}
		String execSql;
		Object[] args;
		if (isExist) {
			execSql = "update " + tableName
					+ " set local_value=? where local_key=?";
			args = new Object[] { String.valueOf(value), String.valueOf(key) };
		} else {
			execSql = "insert into " + tableName
					+ "(local_key,local_value) values(?,?)";
			// A null value or key is stored as the text "null".
			args = new Object[] { String.valueOf(key), String.valueOf(value) };
		}
		Logger.info(getClass(), execSql);
		getDatabase().execSQL(execSql, args);
		getDatabase().releaseMemory();
	}

	private SQLiteDatabase getDatabase() {
		return hvApp.getInstance().getDefaultDb().getDatabase(dbName);
	}

}
