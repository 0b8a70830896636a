package com.galnovio.magicsquarebasic.widgetObject;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovio.hvFrame.logicCore.hvApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An ad row, and the source of the ad rows of one banner. Like GalleryImage, columnMap renames the
 * fields (img, url, par_id, byIndex), unmapped fields use the plain column name, and the table
 * defaults to "ad_det".
 */
public final class AdDataProvider {
	private String imageUrl;
	private String url;

	private String tableName;
	private Map columnMap;
	private String dbName;

	public AdDataProvider() {
	}

	public AdDataProvider(String dbName, String tableName, Map map) {
		this.dbName = dbName;
		this.tableName = TextUtils.isEmpty(tableName) ? "ad_det" : tableName;
		this.columnMap = map;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final String getUrl() {
		return url;
	}

	private String column(String field) {
		return columnMap != null && columnMap.containsKey(field) ? columnMap.get(field).toString() : field;
	}

	/**
	 * Returns the ads of one banner in ascending byIndex order; an empty list when there are no
	 * rows or the query fails.
	 */
	public final List getItems(int parId) {
		List items = new ArrayList();
		try {
			String sql = "select * from " + tableName + " where " + column("par_id") + "=? order by "
					+ column("byIndex") + " asc";
			Cursor c = hvApp.getInstance().getDefaultDb().getDatabase(dbName)
					.rawQuery(sql, new String[] { String.valueOf(parId) });
			try {
			while (c.moveToNext()) {
				AdDataProvider ad = new AdDataProvider();
				ad.imageUrl = c.getString(c.getColumnIndex(column("img")));
				ad.url = c.getString(c.getColumnIndex(column("url")));
				items.add(ad);
			}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}
}
