/*
 * Each timer tick requests a sync only if no updater exists or the last one reports finished, then
 * clears running.
 */
package com.galnovio.hvFrame.dbsync;

import java.util.TimerTask;

final class IncrementalSyncTask extends TimerTask {
	final IncrementalSync owner;
	IncrementalSyncTask(IncrementalSync owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		if (owner.rowSyncer == null
		|| (owner.rowSyncer != null && owner.rowSyncer.isFinished())) {
			owner.request();
		}
		owner.running = false;
	}
}
