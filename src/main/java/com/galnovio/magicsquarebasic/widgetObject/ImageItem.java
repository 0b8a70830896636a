/*
 * Loads one image record by sequence number from a named database table and exposes its source and
 * thumbnail strings. A loader built with the three-argument constructor runs loadById, which
 * returns a new ImageItem holding the row and leaves the loader unchanged.
 */
package com.galnovio.magicsquarebasic.widgetObject;

import android.database.Cursor;

import com.galnovio.hvFrame.logicCore.hvApp;

import java.util.Map;
import java.util.Set;

public final class ImageItem {

	public ImageItem() {
		
	}
	
	/**
	 * The map renames the logical keys seq, src and thumb to real column names; a key absent from
	 * the map falls back to the logical name.
	 */
	public ImageItem(String db, String table, Map map) {
		this.dbName = db;
		this.tableName = table;
		this.columnMap = map;
	}

	private int seq;
	
	private String src, thumb, dbName, tableName;
	
	private Map columnMap;
	
	public final ImageItem loadById(final int seq) {
		
		final ImageItem data = new ImageItem();
		Cursor cursor = null;
		
		try {
			final StringBuilder sql = new StringBuilder();
			// With map {seq: id}, table img and seq 5, the query becomes select * from img where
			// id=5.
			sql.append("select * from ").append(this.tableName).append(" where ");
			
			final Set set = this.columnMap.keySet();
			if (set.contains("seq")) {
				sql.append(this.columnMap.get("seq") + "=");
			} else {
				sql.append("seq=");
			}
			sql.append(seq);
			
			cursor = hvApp.getInstance().getDefaultDb().getDatabase(this.dbName).rawQuery(sql.toString(), null);
			if (cursor != null) {
				
				if (cursor.moveToFirst()) {

					if (set.contains("seq")) {
						data.seq = cursor.getInt(cursor.getColumnIndex(this.columnMap.get("seq").toString()));
					} else {
						data.seq = cursor.getInt(cursor.getColumnIndex("seq"));
					}
					if (set.contains("src")) {
						data.src = cursor.getString(cursor.getColumnIndex(this.columnMap.get("src").toString()));
					} else {
						data.src = cursor.getString(cursor.getColumnIndex("src"));
					}
					if (set.contains("thumb")) {
						data.thumb = cursor.getString(cursor.getColumnIndex(this.columnMap.get("thumb").toString()));
					} else {
						data.thumb = cursor.getString(cursor.getColumnIndex("thumb"));
					}
				}

				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// With no matching row or a thrown error, the returned item keeps seq 0 and null strings.
		return data;
	}

	public final String getSrc() {
		return src;
	}

	public final String getThumb() {
		return thumb;
	}
	
	
}
