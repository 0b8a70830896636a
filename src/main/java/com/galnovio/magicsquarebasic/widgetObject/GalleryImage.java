/*
 * Loads the images of one gallery in ascending order from a table that defaults to img_det, using
 * a map that can rename each column the query filters on, orders by or reads. Each row becomes a
 * value-only GalleryImage with thumb, src, name, desc and action.
 */
package com.galnovio.magicsquarebasic.widgetObject;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovio.hvFrame.logicCore.hvApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GalleryImage{
	 private String thumb;
	 private String src;
	 private String name;
	 private String desc;
	 private String action;

	 
	 private String tableName;
	 /**
	  * Keys are logical column names (gallery_id, byIndex, thumb, src, name, desc, action) and
	  * values are the real column names; any key left out falls back to the logical name itself.
	  */
	 private Map columnMap;
	 private String dbName;
	 
	 public GalleryImage(){
	 }
	 
	 public GalleryImage(String dbName, String tableName, Map map){
		 this.dbName=dbName;
		 this.tableName=tableName;
		 this.columnMap=map;
		 
		 if (TextUtils.isEmpty( this.tableName)) {
				 this.tableName="img_det";
		 }
	 }
	 
	 public final String getName() {
	 	return name;
	 }
	 
	 public final String getDesc() {
	 	return desc;
	 }
	 
	 public final String getSrc() {
	 	return src;
	 }
	 
	 public final String getThumb() {
	 	return thumb;
	 }
	 
	 public final String getAction() {
		 	return action;
		 }
	public final List listImages(int galleryParId) {
		List bl = new ArrayList();
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ").append(tableName).append(" where ");
			
			Set cols = columnMap.keySet();
			if(cols.contains("gallery_id")) {
				// Example: with gallery_id mapped to gid and galleryParId 7, the SQL becomes
				// select * from img_det where gid=7 order by byIndex asc.
				sb.append(columnMap.get("gallery_id")+"=");
			}else
				sb.append("gallery_id"+"=");
			
			sb.append(galleryParId).append(" order by ");
			if(cols.contains("byIndex")) {
				sb.append(columnMap.get("byIndex"));
			}else
				sb.append("byIndex");
			sb.append(" asc");
			
			Cursor c=hvApp
			.getInstance().getDefaultDb().getDatabase(dbName).rawQuery(sb.toString(), null);
			
			if (c != null) {
				try {
				if (c.moveToFirst()) {
					do {
						// Rows are built with the no-argument constructor, so they carry no
						// database, table or map.
						GalleryImage gi = new GalleryImage();
						
						// A column absent from the result makes getColumnIndex return -1, and
						// reading that index throws; the finally block then closes the cursor, and
						// the catch below leads to a return of the images read so far.
						if(cols.contains("thumb")) {
							gi.thumb = c.getString(c.getColumnIndex(
									columnMap.get("thumb").toString()));
						}else
							gi.thumb = c.getString(c
									.getColumnIndex("thumb"));
						
						if(cols.contains("src"))
							gi.src = c.getString(c.getColumnIndex(
									columnMap.get("src").toString()));
						else
							gi.src = c.getString(c
									.getColumnIndex("src"));
						
						if(cols.contains("name"))
							gi.name = c.getString(c.getColumnIndex(
									columnMap.get("name").toString()));
						else
							gi.name = c.getString(c
									.getColumnIndex("name"));
						
						if(cols.contains("desc"))
							gi.desc = c.getString(c.getColumnIndex(
									columnMap.get("desc").toString()));
						else
							gi.desc = c.getString(c
									.getColumnIndex("desc"));
						
						if(cols.contains("action"))
							gi.action = c.getString(c.getColumnIndex(
									columnMap.get("action").toString()));
						else
							gi.action = c.getString(c
									.getColumnIndex("action"));
						
						bl.add(gi);
					} while (c.moveToNext());
				}
				} finally {
					c.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bl;
	}
}
