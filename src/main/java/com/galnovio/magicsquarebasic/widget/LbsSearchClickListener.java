/*
 * Click handler that opens a location-based search page. It builds a JSON parameter holding the
 * current latitude and longitude, the plugin name and the "Native" attribute, adds the page title
 * when one exists, and runs a local "lbssearch" PageAction in the map's control.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.msApp;

import org.json.JSONObject;

final class LbsSearchClickListener implements View.OnClickListener {
   final WidgetBaiduMap map;

   LbsSearchClickListener(WidgetBaiduMap map) {
      this.map = map;
   }

   @Override
   public final void onClick(View view) {
      String title = msApp.getPageTitle(this.map.getPage());
      String param;
      if(title != null) {
         // The coordinates are written as raw Java doubles; for example, latitude 31.2 becomes
         // "lat":31.2. A missing Native attribute becomes the string "null", because
         // String.valueOf turns a null object into that text.
         param = "{\"Title\":" + JSONObject.quote(title) + ",\"Data\":{\"lat\":" + this.map.latitude + ",\"lon\":" + this.map.longitude + ",\"plugin\":\"" + this.map.getPluginName() + "\",\"native\":" + JSONObject.quote(String.valueOf(this.map.getAttr("Native"))) + "}}";
      } else {
         param = "{\"Data\":{\"lat\":" + this.map.latitude + ",\"lon\":" + this.map.longitude + ",\"plugin\":\"" + this.map.getPluginName() + "\",\"native\":" + JSONObject.quote(String.valueOf(this.map.getAttr("Native"))) + "}}";
      }

      PageAction action = new PageAction("local", "lbssearch");
      action.setParam(param);
      action.setContainer(this.map.getControl());
      action.doAction();
   }
}
