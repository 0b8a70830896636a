/*
 * Reads news entries from a database table, either one full record by sequence number or a
 * filtered, keyword-searched page of summaries. Each method opens its own cursor on the database
 * named by the loader's dbName and copies row columns into new NewsItem objects that inherit the
 * loader's database and table names; the loader itself is never filled in. Failures are printed
 * and yield an empty item or list.
 */
package com.galnovio.magicsquarebasic.widgetObject;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class NewsItem extends BaseItem {

	private int seq, contOption;
	
	private String action, dbName, url, content;
	
	/**
	 * Default table used by the no-argument constructor.
	 */
	private String tableName = "news_det", img;
	
	public NewsItem() {
		
	}
	
	public NewsItem(String db, String table) {
		this.dbName = db;
		this.tableName = table;
	}

	public final int getSeq() {
		return seq;
	}

	public final NewsItem loadById(final int seq) {

		final NewsItem data = new NewsItem(this.dbName, this.tableName);
		Cursor cursor = null;

		try {
			final StringBuffer sql = new StringBuffer();
			sql.append("select * from " + this.tableName);
			// A seq of 0 drops the where clause, so the first row of the whole table is returned
			// instead.
			if (seq != 0) {
				sql.append(" where seq = " + seq);
			}

			cursor = hvApp.getInstance().getDefaultDb().getDatabase(this.dbName).rawQuery(sql.toString(), null);
			if (cursor != null) {

				if (cursor.moveToFirst()) {

					data.seq = cursor.getInt(cursor.getColumnIndex("seq"));
					data.setName(cursor.getString(cursor.getColumnIndex("title")));
					data.contOption  = cursor.getInt(cursor.getColumnIndex("cont_option"));
					data.url = cursor.getString(cursor.getColumnIndex("url"));
					data.content = cursor.getString(cursor.getColumnIndex("content"));
					data.img = cursor.getString(cursor.getColumnIndex("img"));
					data.setDateRange(cursor.getString(cursor.getColumnIndex("rel_date")));
					data.setIcon(cursor.getString(cursor.getColumnIndex("img_s")));
					data.action = cursor.getString(cursor.getColumnIndex("action"));
				}

				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * page is 1-based; keywords must not be null, since it is lowercased before the try block.
	 */
	public final List searchList(int parId, int page, String keywords) {

		keywords = keywords.toLowerCase();
		final List<NewsItem> newslist = new ArrayList<NewsItem>();
		Cursor cursor = null;

		try {

			final StringBuffer sql = new StringBuffer();
			sql.append("select seq,title,rel_date,img_s,img,desc,content from " + this.tableName);
			final String now = DeviceUtils.formatDate(new Date(), "yyyy-MM-dd");
			// Dates are formatted as yyyy-MM-dd, so the string comparison against expire follows
			// calendar order and keeps entries expiring today.
			sql.append(" where expire >= \"" + now + "\" ");// 有效期

			// 删除
			sql.append("and deleted = 0");

			// 父ID
			if (parId != 0) {
				sql.append(" and par_id = \"" + parId + "\" ");
			}

			// 搜尋
			final List<String> args = new ArrayList<String>();
			// Matching is case-insensitive: keywords were lowercased above and each column is
			// wrapped in lower(); the same %keywords% pattern is bound once for each of the three
			// placeholders.
			if (!TextUtils.isEmpty(keywords)) {
				sql.append(" and (lower(title) like ? ");
				sql.append(" or lower(desc) like ? ");
				sql.append(" or lower(content) like ?) ");
				final String pattern = "%" + keywords + "%";
				args.add(pattern);
				args.add(pattern);
				args.add(pattern);
			}

			sql.append(" order by byIndex,rel_date desc,seq desc");

			final int offset = 20;
			final int off = offset * (page - 1);
			// Page size is 20 but 21 rows are requested; page 2 gives limit 20,21, covering rows
			// 21 to 41.
			sql.append(" limit " + off + "," + (offset + 1));
			Logger.info(this.getClass(), " get news list sql: " + sql.toString());

			cursor = hvApp.getInstance().getDefaultDb().getDatabase(this.dbName).rawQuery(sql.toString(), args.toArray(new String[0]));
			Logger.info(this.getClass(), " count " + cursor.getCount());
			if (cursor != null) {

				if (cursor.moveToFirst()) {

					do {
						// List items get only the selected columns; contOption, url and action
						// stay unset, so a full record needs loadById.
						final NewsItem data = new NewsItem(this.dbName, this.tableName);
						data.seq = cursor.getInt(cursor.getColumnIndex("seq"));
						data.setName(cursor.getString(cursor.getColumnIndex("title")));
						data.setDescription(cursor.getString(cursor.getColumnIndex("desc")));
						data.content = cursor.getString(cursor.getColumnIndex("content"));
						data.img = cursor.getString(cursor.getColumnIndex("img"));
						data.setIcon(cursor.getString(cursor.getColumnIndex("img_s")));
						data.setDateRange(cursor.getString(cursor.getColumnIndex("rel_date")));
						newslist.add(data);

					} while (cursor.moveToNext());
				}

				cursor.close();
				cursor = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return newslist;
	}

	public final int getContOption() {
		return contOption;
	}

	public final String getUrl() {
		return url;
	}

	public final String getContent() {
		return content;
	}

	public final String getImg() {
		return img;
	}

	public final String getAction() {
		return action;
	}

}
