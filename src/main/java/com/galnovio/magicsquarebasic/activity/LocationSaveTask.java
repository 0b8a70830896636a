/*
 * Runs on its own thread for each location fix. It opens the lbs_det store table on the shared
 * controller if that hasn't happened yet, then goes through the stored entries. Only entries that
 * needsRefresh marks for this location are synced by seq.
 */
package com.galnovio.magicsquarebasic.activity;

import android.location.Location;

import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.magicsquarebasic.widgetObject.MapStoreObject;

import java.util.HashMap;
import java.util.List;

final class LocationSaveTask implements Runnable {
	final MapLocationListener listener;
	private final Location location;
	
	LocationSaveTask(MapLocationListener listener, Location location) {
		this.listener = listener;
		this.location = location;
	}
	
	@Override
	public final void run(){
		//set db map
		if(listener.mainActivity.mapStore == null){
			// The table is in the database named by the Db_Basic/DbName config.
			String dbId = ConfigManager.getInstance().getConfig("Db_Basic", "DbName");
			listener.mainActivity.mapStore = new MapStoreObject(dbId, "lbs_det", new HashMap<String, String>());
		}
		List mapObjectList = listener.mainActivity.mapStore.getAll();
		for(int i = 0; i < mapObjectList.size(); i++){
			if(listener.mainActivity.mapStore.needsRefresh((MapStoreObject)mapObjectList.get(i), location)){
				//sync store with the given seq
				int seq = ((MapStoreObject)mapObjectList.get(i)).getSeq();
				// The first successful sync ends the loop. A failed sync moves on to the next
				// entry that needs a refresh.
				if(MapStoreObject.syncStore(seq)){
					break;
				}
			}
		}
	}
}
