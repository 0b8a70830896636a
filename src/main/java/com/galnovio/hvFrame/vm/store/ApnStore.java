/*
 * Keeps rows of target plugin, page, message text and date in the SQLite table apn_det, and
 * fetches dialog data for one entry from a configured server. Each instance makes sure the table
 * exists when constructed; loadAll also uses instances as row holders, filling seq, msg and date
 * from the cursor. fetchRemoteDialog leaves its results in extras and responseMsg, so callers read
 * getExtras or getResponseMsg on the same instance afterwards.
 */
package com.galnovio.hvFrame.vm.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.http.HttpRequest;
import com.galnovio.hvFrame.logicCore.DbManager;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.TokenSaltFetcher;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ApnStore {
	/**
	 * Row fields, set only by loadAll; on other instances they stay 0 or null.
	 */
	private int seq;
	private String pluginName;
	private String pageName;
	private String msg;
	private String date;
	private String tableName;
	private String responseMsg;
	/**
	 * Filled by fetchRemoteDialog with Delegate and dlg_data on success.
	 */
	private Map extras;

	public ApnStore() {
		tableName = "apn_det";
		responseMsg = "";
		extras = new HashMap();

		// Runs for every instance, including each row object built in loadAll.
		createIfNotExists();
	}

	/**
	 * Create the table if it does not exist.
	 */
	private void createIfNotExists() {
		SQLiteDatabase sqliteDb = hvApp.getInstance().getSqliteDb();
		// apn_seq is AUTOINCREMENT, so sequence numbers of deleted rows are not reused.
		if (!DbManager.tableExists(sqliteDb, tableName)) {
			StringBuffer sbfSql = new StringBuffer();
			sbfSql.append("create table ").append(tableName).append(
					"(apn_seq INTEGER PRIMARY KEY AUTOINCREMENT," + "id int(11) NOT NULL default 0 ," +
					"apn_goto_plugin varchar NOT NULL default ''," +
					"apn_goto_page varchar NOT NULL default ''," +
					"apn_msg varchar NOT NULL default '',apn_date date default NULL)");
			sqliteDb.execSQL(sbfSql.toString());
		}
	}

	public final List loadAll() {
		List list = new ArrayList();

		try {
			// Get all the data.
			String sql = "select * from " + this.tableName + " order by apn_date desc,apn_seq desc";
			// Dates sort as text, so newest-first relies on the zero-padded format that save
			// writes; equal dates fall back to the higher seq first.
			Cursor c = hvApp.getInstance().getSqliteDb().rawQuery(sql, null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						ApnStore item = new ApnStore();
						item.seq = c.getInt(c.getColumnIndex("apn_seq"));
						item.pluginName = c.getString(c.getColumnIndex("apn_goto_plugin"));
						item.pageName = c.getString(c.getColumnIndex("apn_goto_page"));
						item.msg = c.getString(c.getColumnIndex("apn_msg"));
						item.date = c.getString(c.getColumnIndex("apn_date"));
						list.add(item);
					} while (c.moveToNext());
				}

				c.close();
			}
		} catch (Exception e) {
			// On a failure the list holds whatever rows were read before it.
			e.printStackTrace();
		}

		return list;
	}

	public final void deleteBySeq(int seq) {
		try {
			// A seq with no row deletes nothing and raises no error.
			String sql = "delete from " + tableName + " where apn_seq=" + seq;
			hvApp.getInstance().getSqliteDb().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetch remote data.
	 * 
	 * @param jsonStr: The parameters.
	 */
	public final void fetchRemoteDialog(String jsonStr) {
		try {
			// Unpack the data packet.
			JSONObject jsonObj = new JSONObject(jsonStr);

			// Get the remote server address.
			String url = ConfigManager.getInstance().getConfig("Apn", "apnUrl");
			// Get the salt value.
			String sau = new TokenSaltFetcher(url).fetchSalt("");
			// An empty salt skips the request, leaving extras and responseMsg unchanged.
			if (!TextUtils.isEmpty(sau)) {
				// goto_page is appended after an ampersand, so the configured URL is expected to
				// already carry a query.
				url += "&" + jsonObj.getString("goto_page");
				Logger.error(getClass(), "url:" + url);
				// chk is the first six hex digits of the MD5 of device id, salt and the literal
				// qrc.
				String chk = DeviceUtils.getDeviceUuid() + sau + "qrc";
				chk = FileUtils.md5Hex(chk.getBytes());
				chk = chk.substring(0, 6);
				HttpRequest req = new HttpRequest(new URI(url));
				req.addParam("devCode", DeviceUtils.getDeviceUuid());
				req.addParam("chk", chk);
				Logger.error(getClass(), "chk:" + chk);
				req.execute();
				if (!req.hasNetworkError()) {
					JSONObject respObj = new JSONObject(req.getBody());
					// Only RetCode 1 counts as success; any other code, or none, stores Msg if
					// present.
					if (respObj.has("RetCode")
							&& respObj.getInt("RetCode") == 1) {
						if (respObj.has("Delegate")) {
							extras.put("Delegate", respObj.getString("Delegate"));
						}

						if (respObj.has("Data")) {
							// dlg_data combines the server's Data with the request's alert and ID;
							// a missing alert or ID throws here, after Delegate was already
							// stored.
							JSONObject dataObj = new JSONObject();
							dataObj.put("Data", respObj.getString("Data"));
							dataObj.put("alert", jsonObj.getString("alert"));
							dataObj.put("ID", jsonObj.getInt("ID"));
							extras.put("dlg_data", dataObj.toString());
						}
					} else {
						if (respObj.has("Msg")) {
							responseMsg = respObj.getString("Msg");
						}
					}
				}
			}
		} catch (Exception e) {
			// Any JSON, URI or network exception is only printed, keeping whatever state was set
			// before it.
			e.printStackTrace();
		}
	}

	/**
	 * Save the data to the database.
	 * 
	 * @param jsonObj: The data.
	 */
	public final void save(JSONObject jsonObj) {
		try {
			String plugin = jsonObj.getString("goto_plugin");
			String page = jsonObj.getString("goto_page");
			String msg = jsonObj.getString("alert");
			// ID is read as text and parsed with fallback 0; a missing key throws before the
			// insert, so nothing is written.
			int sid = FileUtils.parseIntOrDefault(jsonObj.getString("ID"), 0);
			Date date = new Date();
			String dateText = DeviceUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");

			StringBuffer sb = new StringBuffer();
			sb.append("insert into ").append(tableName);
			sb.append("(id,apn_goto_plugin,apn_goto_page,apn_msg,apn_date)");
			sb.append(" values(?,?,?,?,?)");
			SQLiteDatabase sqliteDb = hvApp.getInstance().getSqliteDb();
			// The values are bound as parameters, so the text needs no escaping. apn_date receives
			// the formatted date, so that loadAll's order is newest first.
			sqliteDb.execSQL(sb.toString(), new Object[] { sid, plugin, page, msg, dateText });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final String getResponseMsg() {
		return responseMsg;
	}

	public final Map getExtras() {
		return extras;
	}

	public final String getDate() {
		return date;
	}

	public final String getMsg() {
		return msg;
	}

	public final int getSeq() {
		return seq;
	}
}
