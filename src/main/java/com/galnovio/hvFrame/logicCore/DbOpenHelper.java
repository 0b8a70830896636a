/*
 * A SQLiteOpenHelper at schema version 1 whose create and upgrade hooks do nothing, so tables must
 * be created by callers.
 */
package com.galnovio.hvFrame.logicCore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DbOpenHelper extends SQLiteOpenHelper {
	

	public DbOpenHelper(Context context, String dbName) {
		super(context, dbName, null, 1);
		
		
	}

	@Override
	public final void onCreate(SQLiteDatabase sqlitedatabase) {
		// nothing
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
		//nothing
	}

}
