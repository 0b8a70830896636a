/*
 * Click handler that opens the local "lbssearch" page. It sends the map's current latitude and
 * longitude, its plugin name and its Native attribute, and adds the page title when there is one.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.msApp;

import org.json.JSONObject;

final class LbsSearchClickListener2 implements View.OnClickListener {
	final WidgetMap map;

	LbsSearchClickListener2(WidgetMap mapObject) {
		map = mapObject;
	}

	public final void onClick(View v) {
		String json = null;
		String title = msApp.getPageTitle(map.getPage());

		if (title != null) {
			// Latitude 31.2 and longitude 121.5 appear as "lat":31.2,"lon":121.5; String.valueOf
			// turns a null Native attribute into the quoted text "null".
			json = "{\"Title\":" + JSONObject.quote(title) + ",\"Data\":{\"lat\":" + map.latitude + ",\"lon\":" + map.longitude + ",\"plugin\":\"" + map.getPluginName() + "\",\"native\":" + JSONObject.quote(String.valueOf(map.getAttr("Native"))) + "}"
					+ "}";
		} else {
			json = "{\"Data\":{\"lat\":" + map.latitude + ",\"lon\":" + map.longitude + ",\"plugin\":\"" + map.getPluginName() + "\",\"native\":" + JSONObject.quote(String.valueOf(map.getAttr("Native"))) + "}"
					+ "}";
		}

		PageAction pageAction = new PageAction("local", "lbssearch");
		pageAction.setParam(json);
		pageAction.setContainer(map.getControl());
		pageAction.doAction();
	}
}
