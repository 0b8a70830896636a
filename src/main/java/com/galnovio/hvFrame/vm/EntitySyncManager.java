/*
 * Keeps one numbered entity's data in the app-wide SQLite database and in its own folder under the
 * external directory: it seeds tables from bundled assets, asks a remote endpoint for a newer
 * version, stores the returned items as rows tagged with that version, downloads html archives,
 * resource files and plain files, then drops rows and files of other versions. The usual order is
 * constructor, initData on first run, checkVersion (fills version and contentJson),
 * saveVersionItems (writes rows and collects htmlItems), cleanOldFiles (downloads), finishUpdate
 * (purges and promotes the version). startUpdate seeds the progress map, which setProgress updates
 * and getTotalProgress reads, and hands this instance to DbSyncTask on a new thread.
 */
package com.galnovio.hvFrame.vm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galnovio.hvFrame.device.AssetCopier;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.DbManager;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.http.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EntitySyncManager {
	/**
	 * Cache of opened databases keyed by "<entityId>_<dbName>", so entity 3 and name "orders" map
	 * to "3_orders"; each database is opened at most once per instance.
	 */
	Map databases = new HashMap();
	int entityId = 0;
	/**
	 * Items whose folder is "htmls", appended by saveVersionItems and read later by downloadHtmls.
	 */
	private JSONArray htmlItems = new JSONArray();
	/**
	 * Gates setProgress; initProgressKeys writes its zeros whether this is set or not.
	 */
	private boolean progressEnabled;
	/**
	 * Bounds the recursive retries in checkVersion; it is not reset, so the count spans every call
	 * made on this instance.
	 */
	private int retryCount = 0;

	/**
	 * Progress key to an Integer percent; the keys are sync URLs plus "requestNewEntity" and
	 * "vmEntity", as set up by startUpdate.
	 */
	private Map progressMap = new HashMap();

	/**
	 * Server version set by checkVersion; it tags rows in saveVersionItems, filters the download
	 * queries and decides what finishUpdate deletes.
	 */
	private String version;
	/**
	 * Raw JSON array text of content items from checkVersion, parsed by saveVersionItems.
	 */
	private String contentJson;

	public EntitySyncManager(int entityId) {
		this.entityId = entityId;
		// Runs before any query so that id_mstr, db_mstr and the other tables exist.
		EntitySyncManager.createTables();
	}
	
	public int getEntityId() {
		return entityId;
	}

	public SQLiteDatabase getDatabase(String dbName) {

		SQLiteDatabase db = (SQLiteDatabase) databases.get(entityId + "_"
				+ dbName);
		if (db == null) {
			String dbFileName = "";
			String sql = "select db_dbfile from db_mstr where id=" + entityId
					+ " and db_name='" + dbName + "'";
			Cursor id_cursor = hvApp.getInstance().getSqliteDb()
					.rawQuery(sql, null);
			if (id_cursor != null) {
				if (id_cursor.moveToFirst()) {
					dbFileName = id_cursor.getString(id_cursor
							.getColumnIndex("db_dbfile"));
				}
				id_cursor.close();
			}
			// No mapping yet: a row is registered with the file name equal to dbName and an empty
			// sync URL and version, so the next lookup finds it.
			if(TextUtils.isEmpty(dbFileName)){
				String sqlInsert = "replace into db_mstr (id,db_name,db_syncurl,db_dbfile,version) values ("
						+ entityId + ",\"" + dbName + "\"," + "\"\",\"" + dbName
						+ "\"," + "\"\"" + ")";
				hvApp.getInstance().getSqliteDb().execSQL(sqlInsert);
				dbFileName = dbName;
			}

			// getDir("db/") creates the folder before DbManager opens the file in it.
			db = new DbManager(getDir("db/") + dbFileName + ".db").getDatabase();
			databases.put(entityId + "_" + dbName, db);
		}
		return db;
	}

	public void setProgressEnabled(boolean progressEnabled) {
		this.progressEnabled = progressEnabled;
	}

	public boolean isProgressEnabled() {
		return progressEnabled;
	}

	/**
	 * While progress is disabled this does nothing, so values stay as initProgressKeys left them.
	 */
	public void setProgress(String key, int progress) {
		if (progressEnabled) {
			progressMap.put(key, progress);
		}
	}

	/**
	 * Sets each key to 0 and resets keys that already exist.
	 */
	public void initProgressKeys(String[] keys) {
		for (String key : keys) {
			progressMap.put(key, 0);
		}
	}

	/**
	 * A key that is not in the map reads as 0.
	 */
	public int getEntityProgress(String key) {
		if (progressMap.containsKey(key)) {
			return (Integer) progressMap.get(key);
		} else {
			return 0;
		}
	}

	/**
	 * Sums all values and divides by (size - 1 + 0.1). With requestNewEntity=40, vmEntity=10 and
	 * one sync key at 50: total 100, divisor 2.1*10=21, 1000/21 = 47.6, returned as 47. With a
	 * single key holding 10 the divisor is 1 and the result is 100.
	 */
	public int getTotalProgress() {
		int total = 0;
		Set<String> keys = progressMap.keySet();
		for (String key : keys) {
			total += (Integer) (progressMap.get(key));
		}
		Logger.info(EntitySyncManager.class, "entityId " + entityId
				+ " progress:" + total + " size " + (progressMap.size() - 1 + 0.1));
		// The int cast truncates the quotient toward zero.
		return (int) (total * 10 / ((progressMap.size() - 1 + 0.1) * 10));
	}

	public String getVersion() {
		return version;
	}

	/**
	 * A null or empty name gives the root itself; any other name is appended to the root and its
	 * folders are created. Callers pass names ending in "/" because they append file names, as in
	 * getDir("res/") + "a.png".
	 */
	public String getDir(String name) {
		if (TextUtils.isEmpty(name)) {
			return getRootDir();
		} else {
			String path = getRootDir() + name;
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			return path;
		}
	}

	/**
	 * Returns an empty string when this entity has no resfile_det row with that name.
	 */
	public String getResFileUrl(String name) {
		String url = "";
		String sql = "select resfile_url from resfile_det where id=" + entityId
				+ " and resfile_name='" + name + "'";
		Cursor cursor = hvApp.getInstance().getSqliteDb().rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				url = cursor.getString(cursor
						.getColumnIndex("resfile_url"));
			}
			cursor.close();
		}
		return url;
	}
	
	/**
	 * On first run (the app is not yet initialized) it runs the SQL scripts in assets/db. Every
	 * run then stores config.ini, writes this entity's id_mstr row from the config's version and
	 * verUrl, fills db_mstr and copies plugin htmls, lib and files out of the assets. Any
	 * exception skips the remaining steps.
	 */
	public void initData() {
		try {
			EntitySyncManager.createTables();
			if (!hvApp.getInstance().isInitialized()) {
				try {
					String[] files = hvApp.getInstance().getAssets()
							.list("db");
					for (int i = 0; i < files.length; i++) {
						String sql = AssetCopier.readAsset("db/"
								+ files[i]);
						// Splitting on "insert into" lets one asset hold many inserts; the split
						// drops the delimiter, so pieces after the first get it back, and piece 0
						// (text before the first insert) runs as it is.
						String[] sqls = sql.split("insert into");
						for (int index = 0; index < sqls.length; index++) {
							StringBuffer sb = new StringBuffer();
							if (index != 0) {
								sb.append("insert into");
							}
							sb.append(sqls[index]);
							// Each statement fails on its own: the error is printed and the rest
							// of the script still runs.
							try {
								hvApp.getInstance().getSqliteDb().execSQL(sb
										.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// The bundled config text is stored in config_mstr for this entity before the reload
			// and before the Version values are read.
			String configContent = AssetCopier.readAsset("config/config.ini");
			saveConfig(configContent);
			// reload
			ConfigManager.getInstance().reloadConfig();
			String version = ConfigManager.getInstance().getConfig("Version", "version");
			String url = ConfigManager.getInstance().getConfig("Version", "verUrl");

			StringBuffer sb = new StringBuffer();
			// replace into overwrites any existing row for this entity: verUrl becomes id_appurl,
			// which checkVersion reads, id_pendingversion is cleared, id_orderby is 0 and id_added
			// is the current time.
			sb.append("replace into id_mstr (id,id_version,id_name,id_cmt,id_desc,id_photo,id_appurl,id_agent,id_lastcheck,id_pendingversion, id_orderby, id_added) values (");
			sb.append(entityId + ",'");
			sb.append(version + "','");
			sb.append("" + "','");
			sb.append("" + "','");
			sb.append("" + "','");
			sb.append("" + "','");
			sb.append(url + "','");
			sb.append("" + "','");
			sb.append("" + "','");
			sb.append("" + "',0,'");
			sb.append(DeviceUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss")
					+ "')");
			hvApp.getInstance().getSqliteDb()
					.execSQL(sb.toString());
			
			// Runs after the id_mstr write because syncDbList copies getIdVersion into each
			// db_mstr row.
			syncDbList();

			// copy plugin
			String[] plugins = hvApp.getInstance().getAssets()
					.list("plugin");
			// Each asset plugin folder's htmls go to <root>/<plugin>/htmls/.
			for (int i = 0; i < plugins.length; i++) {
				AssetCopier.copyAssetsToSdcard(
						"plugin/" + plugins[i] + "/htmls", getRootDir()
								+ plugins[i] + "/htmls/");
			}

			// copy lib
			AssetCopier.copyAssetsToSdcard("lib", hvApp
					.getInstance().getExternalDir() + "lib/");
			AssetCopier.copyAssetsToSdcard("files", getRootDir() + "files/");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Outside the try, so memory is released even after a failure.
		hvApp.getInstance().getSqliteDb()
				.releaseMemory();
	}

	
	/**
	 * <externalDir><entityId>/, created on demand; every path helper here builds on it.
	 */
	public String getRootDir() {
		String path = hvApp.getInstance().getExternalDir()
				+ entityId + "/";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * True only when id_mstr has a row for this entity; the cursor is closed on both branches.
	 */
	public boolean hasIdRecord() {
		String sql = "select id from id_mstr where id=" + entityId;
		Cursor cursor = hvApp.getInstance().getSqliteDb()
				.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				cursor.close();
				return true;
			} else {
				cursor.close();
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Stored id_version, or an empty string when there is no row.
	 */
	private String getIdVersion() {
		String sql = "select id_version from id_mstr where id=" + entityId;
		String fromVersion = "";
		Cursor cursor = hvApp.getInstance().getSqliteDb()
				.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				fromVersion = cursor.getString(cursor
						.getColumnIndex("id_version"));
			}
			cursor.close();
		}
		return fromVersion;
	}

	/**
	 * Returns true only when the server answers RetCode 1, after which version and contentJson
	 * hold the reply. Without a network, a stored version or an app URL it sends nothing and
	 * returns false. A salt is fetched first and mixed into the chk token sent with the device id,
	 * current version and SDK values.
	 */
	public boolean checkVersion() {
		boolean ret = false;
		if (DeviceUtils.isNetworkConnected()) {
			String versionUrl = "";
			String fromVersion = getIdVersion();
			String sql = "select id_appurl from id_mstr where id=" + entityId;
			Cursor cursor = hvApp.getInstance().getSqliteDb()
					.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					versionUrl = cursor.getString(cursor
							.getColumnIndex("id_appurl"));
				}
				cursor.close();
			}
			if (!TextUtils.isEmpty(fromVersion)
					&& !TextUtils.isEmpty(versionUrl)) {
				// 注册设备
				TokenSaltFetcher saltFetcher = new TokenSaltFetcher(versionUrl);
				String salt = saltFetcher.fetchSalt("");
				boolean fail = false;
				
				if(!TextUtils.isEmpty(salt)){
				String token = FileUtils.md5Hex((DeviceUtils.getDeviceUuid()+ salt + "version").getBytes());
				// Only the first 6 hex characters of the MD5 are sent as chk.
				token = token.substring(0, 6);

				try {
					HttpRequest httpRequest = new HttpRequest(new URI(
							versionUrl));
					httpRequest.addParam("op", "version");
					httpRequest.addParam("ver", fromVersion);
					httpRequest.addParam("devCode",
							DeviceUtils.getDeviceUuid());
					httpRequest.addParam("chk", token);
					httpRequest.addParam("prod", hvApp.getInstance()
							.getSdkPlatform());
					httpRequest.addParam("Version", hvApp.getInstance()
							.getSdkVersion());
					httpRequest.execute();
					Logger.debug(EntitySyncManager.class,
							"error:" + httpRequest.hasNetworkError());
					// A reply with RetCode other than 1 logs Msg and returns false without a
					// retry; a body that does not parse is caught below and also gives false.
					if (!httpRequest.hasNetworkError()) {
						JSONObject json = new JSONObject(httpRequest.getBody());
						if (json.has("RetCode")) {
							if (json.getInt("RetCode") == 1) {
								if (json.has("version")) {
									version = json
											.getString("version");
								}
								if (json.has("content")) {
									contentJson = json.getString("content");
								}
								ret = true;
							} else {
								if (json.has("Msg")) {
									Logger.error(EntitySyncManager.class, json.getString("Msg"));
								}
							}
						}
					} else {
						// Failure handling depends on the default entity's progress flag, not this
						// instance's; with it off, errors simply return false.
						if (hvApp.getInstance().getDefaultDb()
								.isProgressEnabled()) {
							// Error code -1 exits at once; any other network error is marked for
							// retry.
							if (httpRequest.getErrorCode() == -1) {
								hvApp.getInstance().exitOnError();
							} else {
								fail = true;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}  else {
					if (hvApp.getInstance().getDefaultDb()
							.isProgressEnabled()) {
						fail = true;
						Logger.error(EntitySyncManager.class, "register device error");
					}
				}
				// retryCount goes 0→1→2→3 across three recursive retries, so a fourth consecutive
				// failure calls exitOnError.
				if(fail){
					Logger.debug(EntitySyncManager.class, "reconnect:"+retryCount);
					if(retryCount<=2){
						retryCount++;
						ret = checkVersion();
					} else {
						hvApp.getInstance().exitOnError();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Groups the items by folder: native to param_det, pages to pg_mstr (name without ".xml"), res
	 * to resfile_det, files to file_det, htmls to htmlItems, and config is downloaded at once.
	 * Each table gets one "replace into … select … union all select …" statement, so all its rows
	 * go in one execSQL. Items without a folder, or with any other value, are skipped.
	 */
	public void saveVersionItems() {
		try {
			JSONArray jsonArray = new JSONArray(contentJson);
			StringBuffer sbParam = new StringBuffer();
			sbParam.append("replace into param_det (id,param_plugin,param_name,param_content,version) select ");
			StringBuffer sbPage = new StringBuffer();
			sbPage.append("replace into pg_mstr (id,pg_plugin,pg_pagename,pg_content,version) select ");
			StringBuffer sbRes = new StringBuffer();
			sbRes.append("replace into resfile_det (id,resfile_name,resfile_url,version) select ");
			StringBuffer sbFile = new StringBuffer();
			sbFile.append("replace into file_det (id,file_name,file_url,version) select ");
			boolean hasFiles = false;
			int count = 0;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				if (json.has("folder")) {
					if ("native".equalsIgnoreCase(json.getString("folder"))) {
						sbParam.append(entityId + ",'");
						sbParam.append(json.getString("plugin") + "','");
						sbParam.append(json.getString("name") + "','");
						// Single quotes in content are doubled to keep the SQL literal closed;
						// names and URLs are inserted as they are.
						sbParam.append(json.getString("content").replace("'",
								"''")
								+ "','");
						// Every row ends with the separator so the next row can follow; the
						// trailing one is removed before execution.
						sbParam.append(version + "' " + "union all select ");
					} else if ("pages".equalsIgnoreCase(json.getString("folder"))) {
						count++;
						Logger.error(EntitySyncManager.class,
								"pageName:" + json.getString("name"));
						sbPage.append(entityId + ",'");
						sbPage.append(json.getString("plugin") + "','");
						sbPage.append(json.getString("name").replace(".xml", "") + "','");
						sbPage.append(json.getString("content").replace("'",
								"''")
								+ "','");
						sbPage.append(version + "' " + "union all select ");
					} else if ("htmls"
							.equalsIgnoreCase(json.getString("folder"))) {
						htmlItems.put(json);
					} else if ("res".equalsIgnoreCase(json.getString("folder"))) {
						sbRes.append(entityId + ",'");
						sbRes.append(json.getString("name") + "','");
						sbRes.append(json.getString("url") + "','");
						sbRes.append(version + "' union all select ");
					} else if ("files"
							.equalsIgnoreCase(json.getString("folder"))) {
						sbFile.append(entityId + ",'");
						sbFile.append(json.getString("name") + "','");
						sbFile.append(json.getString("url") + "','");
						sbFile.append(version + "' union all select ");
						hasFiles = true;
					} else if ("config".equalsIgnoreCase(json
							.getString("folder"))) {
						Logger.error(EntitySyncManager.class, "json:" + json);
						downloadConfig(json.getString("url"));
					}
				}
			}
			Logger.error(EntitySyncManager.class, "page count:" + count);

			// No rows means the builder holds only its prefix and no separator, so nothing runs.
			// With rows, "…'v1' union all select 3,'p','b','y','v1' union all select " is cut at
			// the last separator.
			if (sbParam.lastIndexOf("union all select ") >= 0) {
				sbParam.delete(sbParam.lastIndexOf("union all select "),
						sbParam.length());
				hvApp.getInstance().getSqliteDb()
						.execSQL(sbParam.toString());
			}

			if (sbPage.lastIndexOf("union all select ") >= 0) {
				sbPage.delete(sbPage.lastIndexOf("union all select "),
						sbPage.length());
				hvApp.getInstance().getSqliteDb()
						.execSQL(sbPage.toString());
			}

			if (sbRes.lastIndexOf("union all select ") >= 0) {
				sbRes.delete(sbRes.lastIndexOf("union all select "),
						sbRes.length());
				hvApp.getInstance().getSqliteDb()
						.execSQL(sbRes.toString());
			}

			// hasFiles does the same job as the separator search used for the other tables.
			if (hasFiles) {
				sbFile.delete(sbFile.lastIndexOf("union all select "),
						sbFile.length());
				hvApp.getInstance().getSqliteDb()
						.execSQL(sbFile.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error returns before id_pendingversion is written.
			return;
		}

		// Records the staged version as pending; finishUpdate promotes it and clears this field.
		String sql = "update id_mstr set id_pendingversion='" + version
				+ "' where id=" + entityId;
		hvApp.getInstance().getSqliteDb().execSQL(sql);
		hvApp.getInstance().getSqliteDb()
				.releaseMemory();
	}

	/**
	 * Deletes this entity's rows whose version differs from the current one, then removes files in
	 * res/ and files/ that have no matching row, then sets id_version, clears the pending value
	 * and stamps id_lastcheck. The rows go first, so the orphan check sees only current names.
	 */
	public void finishUpdate() {
		 String sqlPg = "delete from pg_mstr where version<>'" + version
		 + "' and id = " + entityId;
		 hvApp.getInstance().getSqliteDb().execSQL(sqlPg);
		 String sqlParam = "delete from param_det where version<>'" + version
		 + "' and id = " + entityId;
		 hvApp.getInstance().getSqliteDb().execSQL(sqlParam);
		 String sqlRes = "delete from resfile_det where version<>'" + version
		 + "' and id = " + entityId;
		 hvApp.getInstance().getSqliteDb().execSQL(sqlRes);
		 String sqlFile = "delete from file_det where version<>'" + version
		 + "' and id = " + entityId;
		 hvApp.getInstance().getSqliteDb().execSQL(sqlFile);

		 // delete old res, files
		 String resDir = getRootDir() + "res/";
		 // %1$s is replaced with each file name by deleteOrphanFiles.
		 String sqlCheckRes = "select resfile_name from resfile_det where id="
		 + entityId + " and resfile_name='%1$s'";
		 deleteOrphanFiles(resDir, sqlCheckRes);
		
		 String filesDir = getRootDir() + "files/";
		 String sqlCheckFile = "select file_name,file_url from file_det where id="
		 + entityId + " and file_name='%1$s'";
		 deleteOrphanFiles(filesDir, sqlCheckFile);
		
		 // update version
		 String sqlVersion = "update id_mstr set id_version='" + version
		 + "', id_pendingversion='', id_lastcheck='"
		 + DeviceUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss")
		 + "' where id=" + entityId;
		 Logger.error(EntitySyncManager.class, sqlVersion);
		 hvApp.getInstance().getSqliteDb().execSQL(sqlVersion);
		 hvApp.getInstance().getSqliteDb().releaseMemory();
		 Logger.error(EntitySyncManager.class, "end of update version");
	}

	/**
	 * Deletes the htmls folder inside each top-level entry of the root, then downloads html
	 * archives, resource files and plain files. Progress for requestNewEntity moves through 30,
	 * 40, 90 and 100.
	 */
	public void cleanOldFiles() {
		File fr = new File(getRootDir());
		if (fr.exists()) {
			File[] files = fr.listFiles();
			if (files != null && files.length != 0) {
				for (int m = 0; m < files.length; m++) {
					// db, files and res are skipped so databases and downloads survive;
					// finishUpdate prunes res and files instead.
					if (!files[m].getName().equalsIgnoreCase("db")
							&& !files[m].getName().equalsIgnoreCase("files")
							&& !files[m].getName().equalsIgnoreCase("res")) {
						File fr2 = new File(getRootDir()
								+ files[m].getName() + "/");
						File[] subFiles = fr2.listFiles();
						if (subFiles != null && subFiles.length != 0) {
							for (int n = 0; n < subFiles.length; n++) {
								if ("htmls".equalsIgnoreCase(subFiles[n].getName())) {
									Logger.error(EntitySyncManager.class,
											"delete dir");
									FileUtils.deleteRecursively(new File(
											getRootDir() + files[m].getName()
											+ "/htmls/"));
									break;
								}
							}
						}
					}
				}
				// Set only when the root has at least one entry.
				setProgress("requestNewEntity", 30);
			}
		}

		downloadHtmls();
		downloadResFiles();
		downloadFiles();
	}

	/**
	 * Creates each of the five tables only if it is missing. id_mstr and config_mstr key on id
	 * (one row per entity); the others key on id plus name, so replace into overwrites an entry
	 * with the same name.
	 */
	private static void createTables() {
		if (!DbManager.tableExists(hvApp.getInstance()
				.getSqliteDb(), "id_mstr")) {
			StringBuffer sqlList = new StringBuffer();
			sqlList.append("create table id_mstr (id int(11) NOT NULL default 0 ,id_version varchar not null,id_name varchar not null,id_cmt varchar not null,id_desc varchar not null,id_photo varchar not null,id_appurl varchar not null,id_agent varchar not null,id_lastcheck timestamp not null default 0,id_pendingversion varchar not null,id_orderby int(11) NOT NULL DEFAULT 0,id_added date not null default '2000-01-01 00:00:00',PRIMARY KEY  (id) );");
			hvApp.getInstance().getSqliteDb()
					.execSQL(sqlList.toString());
		}

		if (!DbManager.tableExists(hvApp.getInstance()
				.getSqliteDb(), "db_mstr")) {
			StringBuffer sb = new StringBuffer();
			sb.append("CREATE TABLE db_mstr (id int(11) NOT NULL default 0 ,db_name varchar not null,db_syncurl varchar not null,db_dbfile varchar not null,version varchar not null,PRIMARY KEY  (id,db_name) );");
			hvApp.getInstance().getSqliteDb()
					.execSQL(sb.toString());
		}

		if (!DbManager.tableExists(hvApp.getInstance()
				.getSqliteDb(), "config_mstr")) {
			StringBuffer sb = new StringBuffer();
			sb.append("create table config_mstr (id int(11) NOT NULL default 0 ,config_content varchar not null,PRIMARY KEY  (id) );");
			hvApp.getInstance().getSqliteDb()
					.execSQL(sb.toString());
		}

		if (!DbManager.tableExists(hvApp.getInstance()
				.getSqliteDb(), "resfile_det")) {
			StringBuffer sb = new StringBuffer();
			sb.append("CREATE TABLE resfile_det (id int(11) NOT NULL default 0 ,resfile_name varchar not null,resfile_url varchar not null,version varchar not null,PRIMARY KEY  (id,resfile_name) );");
			hvApp.getInstance().getSqliteDb()
					.execSQL(sb.toString());
		}

		if (!DbManager.tableExists(hvApp.getInstance()
				.getSqliteDb(), "file_det")) {
			StringBuffer sb = new StringBuffer();
			sb.append("CREATE TABLE file_det (id int(11) NOT NULL default 0 ,file_name varchar not null,file_url varchar not null,version varchar not null,PRIMARY KEY  (id,file_name) );");
			hvApp.getInstance().getSqliteDb()
					.execSQL(sb.toString());
		}
		hvApp.getInstance().getSqliteDb()
				.releaseMemory();
	}
	
	/**
	 * When Debug/localConfig is "1" the page XML comes from assets through Page; otherwise it is
	 * read from pg_mstr by entity, plugin and page name, and is empty when no row matches.
	 */
	public String getPageContent(String pageName, String plugin) {
		String content = "";
		if ("1".equalsIgnoreCase(ConfigManager.getInstance().getConfig("Debug",
				"localConfig"))) {
			Page page = new Page(plugin, pageName, null);
			content = page.readAssetXml();
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("select pg_content from pg_mstr where id=" + entityId
					+ " and pg_plugin='" + plugin + "' ");
			sb.append("and pg_pagename='" + pageName + "'");
			Logger.error(EntitySyncManager.class, sb.toString());

			Cursor cursor = hvApp.getInstance().getSqliteDb()
					.rawQuery(sb.toString(), null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					content = cursor.getString(cursor
							.getColumnIndex("pg_content"));
					Logger.error(EntitySyncManager.class, "find define");
				}
				cursor.close();
			}
		}
		return content;
	}
	
	/**
	 * Empty string when this entity has no stored config.
	 */
	public String getConfigContent() {
		String configContent = "";
		String sql = "select config_content from config_mstr where id=" + entityId;
		Cursor cursor = hvApp.getInstance().getSqliteDb()
				.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				configContent = cursor.getString(cursor
						.getColumnIndex("config_content"));
			}
			cursor.close();

		}
		return configContent;
	}
	
	/**
	 * Uses bound arguments, so quotes in the config text need no escaping; String.valueOf turns
	 * null into "null", which keeps the not-null column filled.
	 */
	private void saveConfig(String configContent) {
		StringBuffer sqlConfig = new StringBuffer();
		sqlConfig.append("replace into config_mstr (id,config_content) values ( ");
		sqlConfig.append("?,?)");
		hvApp.getInstance().getSqliteDb()
				.execSQL(sqlConfig.toString(), new Object[] { entityId, String.valueOf(configContent) });
	}
	
	/**
	 * Stores and returns the body only when the request has no network error; otherwise it returns
	 * null and the stored config stays as it was.
	 */
	private String downloadConfig(String url) {
		String configContent = null;
		try {
			HttpRequest httpRequest = new HttpRequest(new URI(
					url));
			httpRequest.execute();
			if (!httpRequest.hasNetworkError()) {
				configContent = httpRequest.getBody();
				saveConfig(configContent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return configContent;
	}
	
	/**
	 * Each archive is saved into <root>/<plugin>/htmls/, unzipped there and then deleted. Items
	 * whose plugin or file name resolves outside those folders are skipped. An exception stops the
	 * remaining items, and progress is still set to 40.
	 */
	private void downloadHtmls() {
		int size = htmlItems.length();
		int progressLastTime = 0, progressCurTime = 0;
		try {
			for (int i = 0; i < htmlItems.length(); i++) {
				JSONObject json = htmlItems.getJSONObject(i);
				String htmlDir = getRootDir() + json.getString("plugin") + "/htmls/";
				if (!isInsideDir(getRootDir(), htmlDir)) {
					continue;
				}
				String fileName = getDir(json.getString("plugin") + "/htmls/")
						+ FileUtils.getFileName(json.getString("url"));
				if (!isInsideDir(htmlDir, fileName)) {
					continue;
				}
				FileUtils.downloadFile(json.getString("url"), fileName);
				FileUtils.unzip(getDir(json.getString("plugin")+ "/htmls/"),fileName);
				File file = new File(fileName);
				if (file.exists()) {
					file.delete();
				}
				// Adds up to 10 points: with size 4 the steps are 0, 2, 5 and 7 for i = 0..3.
				progressCurTime = i * 10 / size;
				// Removes the previous step's share and adds the new one, so the value is the
				// stage base plus the current share.
				setProgress("requestNewEntity", getEntityProgress("requestNewEntity") - progressLastTime  + progressCurTime);
				progressLastTime = progressCurTime;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setProgress("requestNewEntity", 40);
	}

	/**
	 * Fetches each current-version resource into res/ unless the app already has a raw resource
	 * with that id or the file already exists. Progress adds position*50/size, so with 10 rows
	 * position 9 adds 45 on top of 40, and it ends at 90.
	 */
	private void downloadResFiles() {
		int progressLastTime = 0, progressCurTime = 0;
		String sql = "select resfile_name,resfile_url from resfile_det where id="
				+ entityId + " and version='" + version + "'";
		Cursor cursor = hvApp.getInstance().getSqliteDb()
				.rawQuery(sql, null);
		if (cursor != null) {
			int size = cursor.getCount();
			if (cursor.moveToFirst()) {
				do {
					String resName = cursor.getString(cursor
							.getColumnIndex("resfile_name"));
					// Keeps only the part after the last "/".
					resName = resName.substring(resName.lastIndexOf("/") + 1,
							resName.length());
					// The id is the text before the first dot: "icon.v2.png" gives "icon".
					String resId = resName.split("\\.")[0];
					if (!hvApp.getInstance().hasRawRes(resId)) {
						String resUrl = cursor.getString(cursor
								.getColumnIndex("resfile_url"));
						String fileName = getDir("res/") + resName;
						if (!new File(fileName).exists()) {
							FileUtils.downloadFile(resUrl, fileName);
						}
					}
					progressCurTime = cursor.getPosition() * 50 / size;
					setProgress("requestNewEntity", getEntityProgress("requestNewEntity")
							- progressLastTime
							+ progressCurTime );
					progressLastTime = progressCurTime;
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		setProgress("requestNewEntity", 90);
	}

	/**
	 * Downloads each current-version file_det entry into files/ when its name stays inside that
	 * folder and no file exists there yet. It adds up to 10 progress points and ends at 100.
	 */
	private void downloadFiles() {
		// download files
		int progressLastTime = 0, progressCurTime = 0;
		String sql = "select file_name,file_url from file_det where id="
				+ entityId + " and version='" + version + "'";
		Cursor cursor = hvApp.getInstance().getSqliteDb()
				.rawQuery(sql, null);
		if (cursor != null) {
			int size = cursor.getCount();
			if (cursor.moveToFirst()) {
				do {
					String fileUrl = cursor.getString(cursor
							.getColumnIndex("file_url"));
					String filesDir = getDir("files/");
					String fileName = filesDir
							+ cursor.getString(cursor
									.getColumnIndex("file_name"));
					if (isInsideDir(filesDir, fileName)
							&& !new File(fileName).exists()) {
						FileUtils.downloadFile(fileUrl, fileName);
					}
					progressCurTime = cursor.getPosition() * 10 / size;
					setProgress("requestNewEntity", getEntityProgress("requestNewEntity")
							- progressLastTime + progressCurTime);
					progressLastTime = progressCurTime;
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		setProgress("requestNewEntity", 100);
	}
	
	/**
	 * DbList is pipe-separated, such as "a|b"; each entry names a Db_<entry> section whose DbName
	 * becomes both db_name and db_dbfile and whose SyncUrl becomes db_syncurl. The rows are
	 * written in one statement with the current id_version.
	 */
	final void syncDbList() {
		String dbList = ConfigManager.getInstance().getCachedString(
				entityId, "DbSync", "DbList");
		if (!TextUtils.isEmpty(dbList)) {
			String[] dbs = dbList.split("\\|");
			StringBuffer sb = new StringBuffer();
			sb.append("replace into db_mstr (id,db_name,db_syncurl,db_dbfile,version) select ");
			for (int i = 0; i < dbs.length; i++) {
				sb.append(entityId
						+ ",'"
						+ ConfigManager.getInstance().getCachedString(entityId,
								"Db_" + dbs[i], "DbName")
						+ "','");
				sb.append(ConfigManager.getInstance().getCachedString(entityId,
						"Db_" + dbs[i], "SyncUrl")
						+ "','");
				sb.append(ConfigManager.getInstance().getCachedString(entityId,
						"Db_" + dbs[i], "DbName")
						+ "','" + getIdVersion() + "'");
				// The separator goes only between rows, so nothing has to be trimmed.
				if (i != dbs.length - 1) {
					sb.append(" union all select ");
				}
			}
			hvApp.getInstance().getSqliteDb()
					.execSQL(sb.toString());
		}
	}

	/**
	 * operateId 1 turns progress on and adds the requestNewEntity key. Each SyncUrl value, split
	 * on "|", becomes its own key at 0. The method returns as soon as DbSyncTask starts on a new
	 * thread with this instance.
	 */
	public void startUpdate(int operateId) {
		if (operateId == 1) {
			setProgressEnabled(true);
		}
		String dbList = ConfigManager.getInstance().getCachedString(
				entityId, "DbSync", "DbList");
		if (!TextUtils.isEmpty(dbList)) {
			String[] dbs = dbList.split("\\|");
			for (int i = 0; i < dbs.length; i++) {
				initProgressKeys(ConfigManager.getInstance()
						.getCachedString(entityId, "Db_" + dbs[i],
								"SyncUrl").split("\\|"));
			}
		}
		if (operateId == 1) {
			initProgressKeys(new String[]{"requestNewEntity",
					"vmEntity"});
		} else {
			initProgressKeys(new String[]{"vmEntity"});
		}
		// Recorded only if progress is enabled; otherwise vmEntity stays 0.
		setProgress("vmEntity", 10);
		new Thread(new DbSyncTask(this, operateId)).start();
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The appended separator stops /x/3 from
	 * matching /x/30 and excludes dir itself. An IOException gives false, and callers then skip
	 * the entry.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Each entry's name is put into the query; when the query returns no row the entry is deleted,
	 * and the cursor is closed either way.
	 */
	private static void deleteOrphanFiles(String rootDir, String sql) {
		File fr = new File(rootDir);
		if (fr.exists()) {
			File[] files = fr.listFiles();
			if (files != null) {
				for (int m = 0; m < files.length; m++) {
					String pageSql = String.format(sql, files[m].getName());
					Cursor cursor = hvApp.getInstance().getSqliteDb()
							.rawQuery(pageSql, null);
					if (cursor == null || !cursor.moveToFirst()) {
						files[m].delete();
					}
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}
}
