/*
 * Click handler that opens the web page of the selected store. It reads map.store's url, adds a
 * scheme when one is missing, logs the result, and builds a JSON parameter that includes the page
 * title when msApp returns one. It then runs a local "browseurl" PageAction with the map's control
 * as its container.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.msApp;

import org.json.JSONObject;

final class BrowseUrlClickListener implements View.OnClickListener {
   final WidgetBaiduMap map;

   BrowseUrlClickListener(WidgetBaiduMap map) {
      this.map = map;
   }

   @Override
   public final void onClick(View view) {
      String url = this.map.store.getUrl();
      // prefix a scheme when the url has none
      if(url.length() > 7 && !"http://".equalsIgnoreCase(url.substring(0, 7)) && !"https://".equalsIgnoreCase(url.substring(0, 8))) {
         // This branch is reached only for urls longer than 7 characters, so shorter ones pass
         // through unchanged. Because the length is at least 8, substring(0, 8) stays in range.
         url = "http://" + url;
      }

      Logger.info(this.getClass(), "url:" + url);
      String title = msApp.getPageTitle(this.map.getPage());
      String param;
      if(title != null) {
         param = "{\"Title\":" + JSONObject.quote(title) + ",\"Url\":\"" + url + "\"}";
      } else {
         param = "{\"Url\":\"" + url + "\"}";
      }

      PageAction action = new PageAction("local", "browseurl");
      action.setParam(param);
      action.setContainer(this.map.getControl());
      action.doAction();
   }
}
