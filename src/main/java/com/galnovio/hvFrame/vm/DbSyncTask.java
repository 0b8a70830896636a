/*
 * Syncs databases for an entity. In mode 1 it first refreshes the db list, saves version items,
 * sets progress and removes old files. It then starts one SyncUrlTask thread for each database
 * named in the cached "DbList" value. All threads share a CyclicBarrier sized to the number of
 * databases, so none starts syncing until every one has been launched.
 */
package com.galnovio.hvFrame.vm;

import android.text.TextUtils;

import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.logging.Logger;

import java.util.concurrent.CyclicBarrier;

final class DbSyncTask implements Runnable {
    DbSyncTask(final EntitySyncManager ee, final int level) {
        sync = ee;
        mode = level;
    }
    
    @Override
    public final void run() {
        // Any other mode skips the refresh and uses the DbList that is already cached.
        if(mode == 1){
        	sync.syncDbList();
        	
        	sync.saveVersionItems();
        	sync.setProgress("requestNewEntity", 20);
        	
        	sync.cleanOldFiles();
        }
        
        String dbVals = ConfigManager.getInstance().getCachedString(sync.entityId, "DbSync", "DbList");
        if(!TextUtils.isEmpty(dbVals)){
            // Names are separated by "|", e.g. "a|b" reads tables Db_a and Db_b and starts two
            // threads.
            String[] dbList = dbVals.split("\\|");
            CyclicBarrier barrier = new CyclicBarrier(dbList.length);
            for(int i = 0; i < dbList.length; i++){
                StringBuilder table = new StringBuilder();
                table.append("Db_").append(dbList[i]);
                String urlVal = ConfigManager.getInstance().getCachedString(sync.entityId, table.toString(), "SyncUrl");
                String[] basicUrl = urlVal.split("\\|");
                sync.initProgressKeys(basicUrl);
                Logger.info(sync.getClass(), "basicUrl length:"+basicUrl.length);
                Thread thread = new Thread(new SyncUrlTask(sync, barrier, basicUrl));
                thread.start();
            }
        }
    }
    
    private final int mode;
    final EntitySyncManager sync;
}
