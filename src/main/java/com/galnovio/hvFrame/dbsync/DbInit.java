/*
 * Fetches the server's database setup and hands off to the upgrade chain. init posts op=dbinit to
 * the given URL. applyInit copies each field the response carries (database name, versions, tick,
 * table lists, intervals, session id and salt, file lists, auth flag) into this object, sets
 * progress to 10, creates init_det when needed and runs DbUpgrade. The getters feed DbUpgrade,
 * DbCache, TableSync and IncrementalSync, so they hold server values only after init has
 * succeeded. The getOld methods and saveVersion read and write the versions kept locally in
 * init_det.
 */
package com.galnovio.hvFrame.dbsync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovio.hvFrame.http.HttpRequest;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.DbManager;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.EntitySyncManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DbInit {
	private String url;
	private String initTable = "init_det";
	private int dbVersion = 0;
	private String dbName;
	private int tickCache;
	private int wordVersion = 0;
	private String salt;
	private String sid;
	private int intervalCache;
	private int intervalSync;
	private JSONArray tables;
	private JSONArray tablesCache;
	/**
	 * Maps a directory name to the list of file names the init response gave for it; directories
	 * with an empty list are left out.
	 */
	private Map files = new HashMap();
	private boolean isAuth;
	/**
	 * Never reset, so the three retries are shared by every init call on this object.
	 */
	private int retryCount = 0;
	private int appId;

	public DbInit(int appId) {
		this.appId = appId;
	}

	/**
	 * No chk or sid is sent here; both the sid and the salt used for signing are only learned from
	 * this response.
	 */
	public final void init(String url) {
		this.url = url;
		try {
			HttpRequest req = new HttpRequest(new URI(this.url));
			req.addParam("op", "dbinit");
			req.execute();
			if (!req.hasNetworkError()) {
				Logger.debug(getClass(), "InitDB");
				applyInit(new JSONObject(req.getBody()));
			} else {
				// An error code of -1 exits at once. Other network errors call init again while
				// retryCount is at most 2, giving up to four attempts in all, before exiting. With
				// progress disabled, a failure just returns and leaves the fields unset.
				if (hvApp.getInstance().getDefaultDb().isProgressEnabled()) {
					if (req.getErrorCode() == -1) {
						hvApp.getInstance().exitOnError();
					} else if (retryCount <= 2) {
						retryCount++;
						init(url);
					} else {
						hvApp.getInstance().exitOnError();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (hvApp.getInstance().getDefaultDb().isProgressEnabled()) {
				hvApp.getInstance().exitOnError();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	private void applyInit(JSONObject jsonObject) {
		try {
			if (jsonObject.has("stat")) {
				if ("1".equals(jsonObject.getString("stat"))) {
					// Each key is read only when present, so a missing key keeps the field's
					// earlier value (0, null or false on a new object).
					if (jsonObject.has("Data")) {
						JSONObject data = jsonObject.getJSONObject("Data");
						if (data.has("dbname")) {
							dbName = data.getString("dbname");
						}
						if (data.has("dbversion")) {
							dbVersion = data.getInt("dbversion");
						}
						if (data.has("tick_cache")) {
							Logger.debug(getClass(), "initdb:"
									+ data.getString("tick_cache"));
							// The text "null" means there is no tick, and tickCache then keeps its
							// earlier value, 0 on a new object.
							if (!"null".equals(data.getString("tick_cache"))) {
								Logger.info(getClass(),
										"test tick_cache if empty");
								tickCache = data.getInt("tick_cache");
							}
						}
						if (data.has("tables")) {
							tables = data.getJSONArray("tables");
						}
						if (data.has("tables_cache")) {
							tablesCache = data.getJSONArray("tables_cache");
						}
						if (data.has("interval_sync")) {
							intervalSync = data.getInt("interval_sync");
						}
						if (data.has("interval_cache")) {
							intervalCache = data.getInt("interval_cache");
						}
						if (data.has("word_version")) {
							wordVersion = data.getInt("word_version");
						}
						if (data.has("sid")) {
							sid = data.getString("sid");
						}
						if (data.has("salt")) {
							salt = data.getString("salt");
						}
						// As in the cache response, "[]" marks an empty set. Otherwise each key of
						// "files" is a directory whose value is a JSON array of names.
						if (data.has("files")
								&& !"[]".equals(data.getString("files"))) {
							JSONObject fileJson = data.getJSONObject("files");
							Iterator<String> iterator = fileJson.keys();
							while (iterator.hasNext()) {
								String dir = iterator.next();
								JSONArray fileArray = fileJson
										.getJSONArray(dir);
								List childFiles = new ArrayList();
								for (int i = 0; i < fileArray.length(); i++) {
									childFiles.add(fileArray.getString(i));
								}
								if (childFiles.size() == 0)
									continue;
								files.put(dir, childFiles);
							}
						}
						if (data.has("is_auth")) {
							int auth = data.getInt("is_auth");
							// Any value other than 1 leaves isAuth as it was; nothing here sets it
							// back to false.
							if (auth == 1) {
								isAuth = true;
							}
						}
						// This is an absolute value: the init step makes up the first 10 points of
						// this URL's progress.
						getManager().setProgress(url, 10);

						// Without a database name, no table is created and neither the upgrade nor
						// the sync scheduling starts.
						if (dbName != null) {
							if (!DbManager.tableExists(getDatabase(), initTable)) {
								StringBuffer createSql = new StringBuffer();
								createSql
										.append("create table ")
										.append(initTable)
										.append("(")
										.append("init_seq")
										.append(" INTEGER PRIMARY KEY AUTOINCREMENT")
										.append(",")
										.append("init_dbversion int(11) NOT NULL default '0'")
										.append(",")
										.append("init_sid varchar(30) NOT NULL default ''")
										.append(",")
										.append("init_salt varchar(30) NOT NULL default ''")
										.append(",")
										.append("init_wordversion int(11) NOT NULL default '0'")
										.append(")");
								getDatabase().execSQL(createSql.toString());
							}
							getDatabase().releaseMemory();
							DbUpgrade upgrade = new DbUpgrade(this);
							// DbUpgrade runs the schema SQL and then starts either the word
							// upgrader or the sync schedulers, all synchronously inside this call.
							upgrade.upgrade();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final SQLiteDatabase getDatabase() {
		// Resolved again on every call through the app's manager for appId, so it follows a later
		// setDbName.
		return getManager().getDatabase(dbName);
	}

	public final EntitySyncManager getManager() {
		return hvApp.getInstance().getDatabaseManager(appId);
	}

	public final void setDbName(String dbName) {
		this.dbName = dbName;
	}

	final void setDbVersion(int dbVersion) {
		this.dbVersion = dbVersion;
	}

	/**
	 * Reads the first init_det row and returns 0 when the table is empty; DbUpgrade takes 0 to
	 * mean no stored version. getOldWordVersion works the same way on the word column.
	 */
	protected final int getOldDbVersion() {
		int dbVersion = 0;
		Cursor cursor = getDatabase().rawQuery(
				"select " + "init_dbversion" + " from " + initTable, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				dbVersion = cursor.getInt(cursor
						.getColumnIndex("init_dbversion"));
			}
			cursor.close();
		}
		getDatabase().releaseMemory();
		return dbVersion;
	}

	protected final int getOldWordVersion() {
		int wordVersion = 0;
		Cursor cursor = getDatabase().rawQuery(
				"select " + "init_wordversion" + " from " + initTable, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				wordVersion = cursor.getInt(cursor
						.getColumnIndex("init_wordversion"));
			}
			cursor.close();
		}
		getDatabase().releaseMemory();
		return wordVersion;
	}

	/**
	 * Keeps init_det to one row: it inserts when the table is empty, and otherwise the null where
	 * clause updates every row. Only the two version columns are written, so a new row gets '' for
	 * sid and salt from the column defaults. The dbVersion stored may be the old one if DbUpgrade
	 * reset it after a failed script.
	 */
	protected final void saveVersion() {
		int count = 0;
		Logger.info(getClass(), "**************saveVersion**************");
		Cursor cursor = getDatabase().rawQuery(
				"select count(*) from " + initTable, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				ContentValues content = new ContentValues();
				content.put("init_dbversion", dbVersion);
				content.put("init_wordversion", wordVersion);
				count = cursor.getInt(0);
				if (count == 0) {
					getDatabase().insert(initTable, null, content);
				} else {
					getDatabase().update(initTable, content, null, null);
				}
			}
			cursor.close();
		}
		// SQLiteDatabase.releaseMemory returns the number of bytes it freed, and that number is
		// what gets logged.
		int rel = getDatabase().releaseMemory();
		Logger.error(getClass(), "release num:" + rel);
	}

	public final String getDbName() {
		return dbName;
	}

	public final JSONArray getTables() {
		return tables;
	}

	public final JSONArray getTablesCache() {
		return tablesCache;
	}

	public final String getSid() {
		return sid;
	}

	public final String getSalt() {
		return salt;
	}

	public final int getDbVersion() {
		return dbVersion;
	}

	public final int getTickCache() {
		return tickCache;
	}

	public final int getWordVersion() {
		return wordVersion;
	}

	public final int getIntervalSync() {
		return intervalSync;
	}

	public final int getIntervalCache() {
		return intervalCache;
	}

	public final String getUrl() {
		return url;
	}

}
