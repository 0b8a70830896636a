/*
 * Collects every stored database tick into a JSON result for JsPublic.doSync, which runs this task
 * on the calling thread and then sends the filled object to the page.
 */
package com.galnovio.magicsquarebasic;

import com.galnovio.hvFrame.dbsync.DbManager;
import com.galnovio.hvFrame.dbsync.TickStore;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.device.ConfigManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class SyncTask implements Runnable {
    private final JSONObject syncResult;
    SyncTask(JsPublic jsPublic1, JSONObject jo2){
        jsPublic =jsPublic1;
        syncResult =jo2;
    }

    final JsPublic jsPublic;
    @Override
    public final void run() {
        ConfigManager cf=ConfigManager.getInstance();
        hvApp ha=hvApp.getInstance();
        // The DbSync UrlBasic config and the default database's entity id set up the manager, and
        // init is called before getDbInit supplies the database for TickStore.
        DbManager dm=new DbManager(cf.getConfig("DbSync", "UrlBasic"),ha.getDefaultDb().getEntityId());

        dm.init();

        TickStore bt = new TickStore(dm.getDbInit().getDatabase());

        Map<String, Long> tickMap=bt.getAllTicks();
        JSONObject tickLists=new JSONObject();
        // Each database name maps to its long tick; for example, ticks a=5 and b=9 give tick
        // {"a":5,"b":9} with stat 1.
        for(String db:tickMap.keySet()){
            try {
                tickLists.put(db,tickMap.get(db));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // Writes into the object shared with doSync, which adds callback_id afterwards.
            syncResult.put("tick",tickLists);
            syncResult.put("stat",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
