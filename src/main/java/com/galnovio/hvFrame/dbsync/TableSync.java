/*
 * Pulls rows from the server one table at a time, each table paged and tracked by its own tick
 * stored under the table name. TableSyncTask calls syncTable for every table, starting at page 1.
 * syncTable posts the request, hands the rows to a JsonSqlUpdater, recurses for the next page and,
 * after the last page, stores the server's tick. startSchedule credits 20 progress points at once
 * when there are no tables or syncing is off; otherwise it starts the timer.
 */
package com.galnovio.hvFrame.dbsync;

import com.galnovio.hvFrame.http.HttpRequest;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class TableSync {

	protected DbInit manager;

	protected boolean hasMore = false;

	JsonSqlUpdater rowSyncer;
	private TickStore tickStore;
	/**
	 * Progress points the first run has credited so far, out of 20.
	 */
	int progress = 0;
	boolean running = true;
	private int retryCount = 0;

	public TableSync(DbInit manager) {
		this.manager = manager;

		tickStore = new TickStore(manager.getDatabase());
	}

	protected final void syncTable(String tableName, int page) {
		hasMore = false;
		Logger.debug(getClass(), "tablename:" + tableName);
		try {
			HttpRequest req = new HttpRequest(new URI(manager.getUrl()));
			req.addParam("op", "dbsync");
			req.addParam("chk", DbManager.sign("dbsync", manager.getSalt()));
			req.addParam("sid", manager.getSid());
			req.addParam("table", tableName);
			// Every page of one table is requested with the tick stored before paging began,
			// because the tick is updated only after the last page.
			int tick = tickStore.getTick(tableName);
			req.addParam("tick", String.valueOf(tick));
			req.addParam("page", String.valueOf(page));
			req.addParam("dbversion", String.valueOf(manager.getDbVersion()));
			req.execute();
			if (!req.hasNetworkError()) {
				retryCount = 0;
				Logger.debug(getClass(), "SyncTables");
				JSONObject jsonObject = new JSONObject(req.getBody());
				try {
					if (jsonObject.has("stat")) {
						if ("1".equals(jsonObject.getString("stat"))) {
							if (jsonObject.has("next")) {
								int next = jsonObject.getInt("next");
								if (next == 1) {
									hasMore = true;
								}
							}
							if (jsonObject.has("Data")) {
								rowSyncer = new JsonSqlUpdater(manager,
										tableName,
										jsonObject.getJSONArray("Data"));
								rowSyncer.flush();
							}
							if (hasMore) {
								// Each further page adds a level of recursion, so a table with
								// many pages builds a deeper call stack.
								syncTable(tableName, page + 1);
							} else {
								if (jsonObject.has("tick")) {
									tick = jsonObject.getInt("tick");
									tickStore.setTick(tableName, tick);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A flush that threw never finishes, and the timer would wait for it forever.
					rowSyncer = null;
				}

			} else {
				// Network errors retry the same page. An error code of -1, or a fourth failure,
				// exits the app, but only when progress is enabled.
				if (hvApp.getInstance().getDefaultDb().isProgressEnabled()) {
					if (req.getErrorCode() == -1) {
						hvApp.getInstance().exitOnError();
					} else if (retryCount <= 2) {
						retryCount++;
						syncTable(tableName, page);
					} else {
						hvApp.getInstance().exitOnError();
					}
				}
			}
		} catch (JSONException e) {
			// A body that is not a JSON object only prints the error; unlike the network path,
			// this never exits.
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public final void startSchedule() {
		int count = manager.getTables().length();

		// An empty table list or an interval of -1 credits all 20 points at once.
		if (count == 0 || manager.getIntervalSync() == -1) {
			manager.getManager().setProgress(
					manager.getUrl(),
					manager.getManager().getEntityProgress(manager.getUrl()) + 20);
		} else {
			Timer timer = new Timer();
			timer.schedule(new TableSyncTask(this, count), 0,
					manager.getIntervalSync() * 60 * 1000);
		}

	}

}
