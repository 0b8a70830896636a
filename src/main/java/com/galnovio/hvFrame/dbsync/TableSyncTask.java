/*
 * Timer task that syncs every table named by the init response, in order, when the previous
 * updater is absent or finished. On the first run it spreads 20 progress points across the tables.
 */
package com.galnovio.hvFrame.dbsync;

import java.util.TimerTask;

import org.json.JSONException;

final class TableSyncTask extends TimerTask {
	final TableSync owner;
	private final int tableCount;
	
	TableSyncTask(TableSync owner, int tableCount) {
		super();
		this.owner = owner;
		this.tableCount = tableCount;
	}
	
	@Override
	public final void run() {
		if (owner.rowSyncer == null
		|| (owner.rowSyncer != null && owner.rowSyncer.isFinished())) {
			for (int i = 0; i < tableCount; i++) {
				try {
					owner.syncTable(owner.manager.getTables().getString(i), 1);
					// On the first run each table adds its share of the 20 progress points
					if (owner.running) {
						if (i == tableCount - 1) {
							owner.manager.getManager().setProgress(
									owner.manager.getUrl(),
									owner.manager.getManager().getEntityProgress(
											owner.manager.getUrl())
											- owner.progress + 20);
						} else {
							int oldProgress = owner.progress;
							// The share uses integer division. With 3 tables, the first two add 6
							// each (progress 12) and the last adds 20 - 12 = 8, so the total is
							// 20.
							owner.progress = owner.progress + 20 / tableCount;
							owner.manager.getManager().setProgress(
									owner.manager.getUrl(),
									owner.manager.getManager().getEntityProgress(
											owner.manager.getUrl())
											- oldProgress + owner.progress);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		owner.running = false;
	}
}
