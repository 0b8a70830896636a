/*
 * Pulls changed rows for all tables from the server in pages, using one shared tick stored as
 * "sync2". startSchedule either credits 40 progress points at once or starts a timer. Each run's
 * request posts the tick, page and database version. applyResponse hands each table's rows to a
 * JsonSqlUpdater, then either requests the next page recursively or, after the last page, stores
 * the new tick and resets page to 1. The running flag, cleared by IncrementalSyncTask after the
 * first run, limits progress updates to that run.
 */
package com.galnovio.hvFrame.dbsync;

import com.galnovio.hvFrame.http.HttpRequest;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class IncrementalSync {

	private TickStore tickStore;

	protected int tick = 0;

	protected boolean hasMore = false;

	protected int page = 1;

	/**
	 * Progress points already credited for the pages of the first run, moving towards 40.
	 */
	private int delay = 0;

	boolean running = true;

	/**
	 * Updater for the last table applied; the timer task checks it before starting another
	 * request.
	 */
	JsonSqlUpdater rowSyncer;

	private int retryCount = 0;

	protected DbInit manager;

	public IncrementalSync(DbInit manager) {
		this.manager = manager;

		tickStore = new TickStore(manager.getDatabase());
		tick = tickStore.getTick("sync2");
	}

	final void request() {
		// Cleared first so that a failed or unparsable response ends the paging.
		hasMore = false;
		try {
			HttpRequest req = new HttpRequest(new URI(manager.getUrl()));
			req.addParam("op", "dbsync2");
			req.addParam("chk", DbManager.sign("dbsync2", manager.getSalt()));
			req.addParam("sid", manager.getSid());
			req.addParam("tick", String.valueOf(tick));
			req.addParam("page", String.valueOf(page));
			req.addParam("dbversion", String.valueOf(manager.getDbVersion()));
			req.execute();
			if (!req.hasNetworkError()) {
				retryCount = 0;
				Logger.debug(getClass(), "SyncTables2:" + manager.getDbName());
				applyResponse(new JSONObject(req.getBody()));
			} else {
				// Network errors retry the same page. An error code of -1, or a fourth failure,
				// exits the app, but only when progress is enabled.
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
					if (jsonObject.has("next")) {
						int next = jsonObject.getInt("next");
						if (next == 1) {
							hasMore = true;
						}
					}
					// "Data" given as the text "false" means this page has no rows.
					if (jsonObject.has("Data")
							&& !"false".equals(jsonObject.getString("Data"))) {
						JSONObject data = jsonObject.getJSONObject("Data");
						Iterator<String> iterator = data.keys();
						while (iterator.hasNext()) {
							String tableName = iterator.next();
							rowSyncer = new JsonSqlUpdater(manager, tableName,
									data.getJSONArray(tableName));
							rowSyncer.flush();
						}
					}
					if (hasMore) {
						// While pages remain, the stored tick is rewritten with the tick this run
						// started from; the server's new tick is taken only after the last page.
						if (jsonObject.has("tick")) {
							tickStore.setTick("sync2", tick);
						}
						// Each further page moves half of the remaining way towards 40 points
						if (running) {
							int oldDelay = delay;
							// Starting from a delay of 0, the pages credit 20, then 10, 5, 2 and
							// so on (integer halving of what is left). The final page adds 40
							// minus delay, so the first run adds exactly 40 in all.
							this.delay = delay + (40 - delay) / 2;
							manager.getManager()
									.setProgress(
											manager.getUrl(),
											manager.getManager()
													.getEntityProgress(
															manager.getUrl())
													- oldDelay + delay);
						}
						page++;
						request();
					} else if (!hasMore) {
						page = 1;
						if (jsonObject.has("tick")) {
							tick = jsonObject.getInt("tick");
							tickStore.setTick("sync2", tick);
						}
						if (running)
							manager.getManager().setProgress(
									manager.getUrl(),
									manager.getManager()
											.getEntityProgress(manager.getUrl())
											- delay + 40);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A flush that threw never finishes, and the timer would wait for it forever.
			rowSyncer = null;
		}
	}

	public final void startSchedule() {
		// This checks the tables_cache list, not tables. An empty list or an interval of -1
		// credits all 40 points at once.
		if (manager.getTablesCache().length() == 0
				|| manager.getIntervalSync() == -1) {
			manager.getManager().setProgress(
					manager.getUrl(),
					manager.getManager().getEntityProgress(manager.getUrl()) + 40);
		} else {
			Timer timer = new Timer();
			timer.schedule(new IncrementalSyncTask(this), 0,
					manager.getIntervalSync() * 60 * 1000);
		}

	}

}
