package com.galnovio.hvFrame.dbsync;

import java.util.TimerTask;

/**
 * Scheduled refresh of the cache table; only the first run counts towards the load progress.
 */
final class CacheTask extends TimerTask {
	final DbCache owner;
	CacheTask(DbCache owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.request();
		owner.firstRun = false;
	}
}
