/*
 * Keeps a local key/value cache table in step with the server. The constructor loads the last
 * cache tick from TickStore and creates the table when it is missing. startSchedule either credits
 * the load progress at once or starts a repeating timer. request posts the tick, and applyResponse
 * upserts each returned pair, stores the new tick and, on the first run, adds 10 progress points.
 * getCache reads single values back, so it only sees what earlier responses have written.
 */
package com.galnovio.hvFrame.dbsync;

import android.database.Cursor;

import com.galnovio.hvFrame.http.HttpRequest;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class DbCache {
	private DbInit manager;
	/**
	 * Server tick of the last applied cache response, sent back with every request; 0 until a tick
	 * has been stored.
	 */
	private int lastTick = 0;
	private String cacheTable = "cache_det";
	private String keyColumn = "cache_key";
	private String valueColumn = "cache_value";
	boolean firstRun = true;
	private TickStore tickStore;
	private int retryCount = 0;

	public DbCache(DbInit manager) {
		this.manager = manager;
		tickStore = new TickStore(manager.getDatabase());
		lastTick = tickStore.getTick("cache");

		// SQLite gives varchar(20) and varchar(300) plain text affinity and does not cut longer
		// keys or values, so the lengths here are not enforced.
		if (!com.galnovio.hvFrame.logicCore.DbManager.tableExists(manager.getDatabase(), cacheTable)) {
			StringBuffer createSql = new StringBuffer();
			createSql.append("create table ").append(cacheTable).append("(")
					.append("cache_seq" + " INTEGER PRIMARY KEY AUTOINCREMENT")
					.append(",").append(keyColumn)
					.append(" varchar(20) NOT NULL default ''").append(",")
					.append(valueColumn)
					.append(" varchar(300) NOT NULL default '')");
			manager.getDatabase().execSQL(createSql.toString());
			manager.getDatabase().releaseMemory();
		}
		manager.getDatabase().releaseMemory();
	}

	final void request() {
		try {
			HttpRequest req = new HttpRequest(new URI(manager.getUrl()));
			req.addParam("op", "dbcache");
			// The signature and sid both come from the init response, so they only hold real
			// values once DbInit has applied it.
			req.addParam("chk", DbManager.sign("dbcache", manager.getSalt()));
			req.addParam("sid", manager.getSid());
			req.addParam("tick", String.valueOf(lastTick));
			req.execute();
			if (!req.hasNetworkError()) {
				// A success resets the retry budget, so each later call again gets its full three
				// retries.
				retryCount = 0;
				Logger.debug(getClass(), "CacheTables");
				applyResponse(new JSONObject(req.getBody()));
			} else {
				// An error code of -1 ends the app at once. Other network errors retry by
				// recursion while retryCount is at most 2, which allows three retries (four
				// attempts) before exiting. All of this applies only when progress is enabled;
				// otherwise the failure is dropped.
				if (hvApp.getInstance().getDefaultDb().isProgressEnabled()) {
					if (req.getErrorCode() == -1) {
						hvApp.getInstance().exitOnError();
					} else if (retryCount <= 2) {
						retryCount++;
						request();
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

	private void applyResponse(JSONObject jsonObject) {
		try {
			if (jsonObject.has("stat")) {
				if ("1".equals(jsonObject.getString("stat"))) {
					// "Data" given as the text "[]" is an empty JSON array rather than an object,
					// so no rows are touched.
					if (jsonObject.has("Data")
							&& !"[]".equals(jsonObject.getString("Data"))) {
						JSONObject data = jsonObject.getJSONObject("Data");
						Iterator<String> keys = data.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							String value = data.getString(key);
							String selectSql = "select * from " + cacheTable
									+ " where cache_key=?";
							Cursor cursor = manager.getDatabase().rawQuery(
									selectSql, new String[] { key });
							// Upsert: a row that already has the key is updated in place,
							// otherwise a new row is inserted.
							boolean isExist = false;
							if (cursor != null) {
								if (cursor.moveToFirst()) {
									isExist = true;
								}
								cursor.close();
							}
							String execSql;
							Object[] args;
							if (isExist) {
								execSql = "update " + cacheTable
										+ " set cache_value=? where cache_key=?";
								args = new Object[] { value, key };
							} else {
								execSql = "insert into " + cacheTable
										+ "(cache_key,cache_value) values(?,?)";
								args = new Object[] { key, value };
							}
							manager.getDatabase().execSQL(execSql, args);
							manager.getDatabase().releaseMemory();
						}
					}
					// A tick given as the text "null" leaves lastTick and the stored tick
					// unchanged, so the next request sends the old tick again.
					if (jsonObject.has("tick")
							&& !"null".equals(jsonObject.getString("tick"))) {
						lastTick = jsonObject.getInt("tick");
						tickStore.setTick("cache", lastTick);
					}
					// Only the first scheduled run adds to the load progress
					if (firstRun) {
						manager.getManager().setProgress(
								manager.getUrl(),
								manager.getManager().getEntityProgress(
										manager.getUrl())
										+ 10);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void startSchedule() {
		// A value of -1 in either field turns caching off. The 10 points a first cache run would
		// add are credited here instead, so the load progress still reaches its total.
		if (manager.getIntervalCache() == -1
				|| manager.getTickCache() == -1) {
			manager.getManager().setProgress(manager.getUrl(),
					manager.getManager().getEntityProgress(manager.getUrl()) + 10);
		} else {
			Timer timer = new Timer();
			// The first run starts with no delay, then repeats every intervalCache minutes; for
			// example, 5 gives 5 * 60 * 1000 = 300000 ms.
			timer.schedule(new CacheTask(this), 0, manager.getIntervalCache() * 60 * 1000);
		}

	}

	public final String getCache(String key) {
		// Returns "" when the key has no row or the query gives no cursor.
		String value = "";
		String selectSql = "select cache_value from " + cacheTable
				+ " where cache_key=?";
		Cursor cursor = manager.getDatabase().rawQuery(selectSql,
				new String[] { String.valueOf(key) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				value = cursor.getString(cursor.getColumnIndex(valueColumn));
			}
			cursor.close();
		}
		manager.getDatabase().releaseMemory();
		return value;
	}

}
