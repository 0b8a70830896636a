/*
 * Syncs one database's URLs on its own thread. Once every sibling task has reached the shared
 * barrier, it creates and initialises a DbManager for each URL in order, using the sync manager's
 * entity.
 */
package com.galnovio.hvFrame.vm;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.dbsync.DbManager;

import java.util.concurrent.CyclicBarrier;

final class SyncUrlTask implements Runnable {
    SyncUrlTask(final EntitySyncManager ee, final CyclicBarrier barrier, final String[] url) {
        sync = ee;
        this.barrier = barrier;
        urls = url;
    }
    
    @Override
    public final void run() {
        try {
            // Blocks until every task started by DbSyncTask arrives; an interruption or a broken
            // barrier falls into the catch and skips all URLs.
            barrier.await();
            for(int i = 0; i < urls.length; i++){
                Logger.info(getClass(), urls[i]);
                DbManager mgr = new DbManager(urls[i], sync.entityId);
                mgr.init();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    private final CyclicBarrier barrier;
    final EntitySyncManager sync;
    private final String[] urls;
}
