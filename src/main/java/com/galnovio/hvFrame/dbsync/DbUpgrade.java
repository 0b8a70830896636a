/*
 * Applies schema SQL sent by the server to the local database, then starts the ongoing work.
 * upgrade asks for op=dbsql and retries network errors like the other requests. applyResponse runs
 * each returned statement in order and sets progress to 20. Then it either runs WordUpgrader, when
 * that reports a need, or sets progress to 30, starts the cache, table and incremental schedulers
 * and saves the versions.
 */
package com.galnovio.hvFrame.dbsync;

import com.galnovio.hvFrame.http.HttpRequest;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DbUpgrade {
	private DbInit manager;
	private int retryCount = 0;

	public DbUpgrade(DbInit manager) {
		this.manager = manager;
	}

	public final void upgrade() {
		try {
			HttpRequest req = new HttpRequest(new URI(manager.getUrl()));
			req.addParam("op", "dbsql");
			req.addParam("chk", DbManager.sign("dbsql", manager.getSalt()));
			req.addParam("sid", manager.getSid());
			Logger.info(getClass(), "m_initDb.getOldDbVersion():"
					+ manager.getOldDbVersion());
			Logger.info(getClass(), "m_initDb.getDbversion():"
					+ manager.getDbVersion());
			// dbversion is sent only when a version is stored and the server's version is not
			// lower. For example, stored 3 with server 5 sends 3, while a fresh database (0), or
			// stored 6 with server 5, sends none.
			if (manager.getOldDbVersion() != 0) {
				if (manager.getDbVersion() >= manager.getOldDbVersion()) {
					req.addParam("dbversion",
							String.valueOf(manager.getOldDbVersion()));
				}
			}
			req.execute();
			if (!req.hasNetworkError()) {
				Logger.debug(getClass(), "DbUpgrade");
				applyResponse(new JSONObject(req.getBody()));
			} else {
				if (hvApp.getInstance().getDefaultDb().isProgressEnabled()) {
					if (req.getErrorCode() == -1) {
						hvApp.getInstance().exitOnError();
					} else if (retryCount <= 2) {
						retryCount++;
						upgrade();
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
					if (jsonObject.has("Data")) {
						JSONArray jsonArray = jsonObject.getJSONArray("Data");
						int len = jsonArray.length();
						// Statements run one at a time in array order; the first one that throws
						// skips all the later ones.
						for (int i = 0; i < len; i++) {
							manager.getDatabase().execSQL(
									jsonArray.getString(i));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The old version is saved, so the next start asks for the upgrade again.
			manager.setDbVersion(manager.getOldDbVersion());
		}
		manager.getDatabase().releaseMemory();
		manager.getManager().setProgress(manager.getUrl(), 20);

		WordUpgrader upgrader = new WordUpgrader(manager);
		if (upgrader.needsUpgrade()) {
			upgrader.upgrade();
		} else {
			// These 30 points plus the 10, 20 and 40 that the three schedulers add bring this URL
			// to 100.
			manager.getManager().setProgress(manager.getUrl(), 30);
			new DbCache(manager).startSchedule();
			new TableSync(manager).startSchedule();
			new IncrementalSync(manager).startSchedule();
			manager.saveVersion();
		}
		// With the reference dropped, upgrade and applyResponse cannot run again on this object.
		this.manager = null;
	}

}
