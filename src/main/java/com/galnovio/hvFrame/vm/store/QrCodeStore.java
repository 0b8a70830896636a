/*
 * Creates the qrcode_mstr table on first use and inserts code records into it with bound
 * parameters.
 */
package com.galnovio.hvFrame.vm.store;

import android.database.sqlite.SQLiteDatabase;

import com.galnovio.hvFrame.logicCore.DbManager;
import com.galnovio.hvFrame.logicCore.hvApp;

public final class QrCodeStore {
	private String tableName;

	public QrCodeStore() {
		tableName = "qrcode_mstr";

		// Every constructor call checks the table, so a new instance can insert right away.
		createIfNotExists();
	}

	/**
	 * Create the table if it does not exist.
	 */
	private void createIfNotExists() {
		SQLiteDatabase sqliteDb = hvApp.getInstance().getSqliteDb();
		if (!DbManager.tableExists(sqliteDb, tableName)) {
			StringBuffer sbfSql = new StringBuffer();
			// qrcode_reldate and qrcode_expire keep whatever text callers pass, since SQLite does
			// not enforce the date type.
			sbfSql.append("create table ").append(tableName).append(
					"(qrcode_seq integer primary key autoincrement " +
					",id int(11) NOT NULL default 0 ,qrcode_name varchar not null default '',qrcode_url varchar not null default '',qrcode_reldate date,qrcode_expire  date,qrcode_comment text,qrcode_type varchar not null default '')");
			sqliteDb.execSQL(sbfSql.toString());
		}
	}

	public final void insertQrCode(int id, String name, String img, String relTime, String dueTime, String comment, String type) {
		StringBuffer sb = new StringBuffer();
		sb.append("insert into ").append(tableName);
		sb.append("(id,qrcode_name,qrcode_url,qrcode_reldate,qrcode_expire,qrcode_comment,qrcode_type)");
		sb.append(" values(?,?,?,?,?,?,?)");
		SQLiteDatabase sqliteDb = hvApp.getInstance().getSqliteDb();
		// String.valueOf turns a null argument into the text null instead of SQL NULL; with no
		// catch here, SQL errors reach the caller.
		sqliteDb.execSQL(sb.toString(), new Object[] { id, String.valueOf(name), String.valueOf(img),
				String.valueOf(relTime), String.valueOf(dueTime), String.valueOf(comment), String.valueOf(type) });
	}
}
