/*
 * Opens the selected store's URL in the local browseurl page. A default scheme is added when
 * missing, and the page title goes into the JSON parameter.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.msApp;

import org.json.JSONObject;

final class SearchUrlClickListener implements View.OnClickListener {
    final WidgetSearch search;

    SearchUrlClickListener(WidgetSearch search) {
        this.search = search;
    }

    public final void onClick(View v) {
        String url = this.search.storeObject.getUrl();
        if (url.length() > 7 && !"http://".equalsIgnoreCase(url.substring(0, 7)) && !"https://".equalsIgnoreCase(url.substring(0, 8))) {
            url = "http://" + url;
        }
        Logger.info(getClass(), "url:" + url);
        String pageTitle = msApp.getPageTitle(this.search.getPage());
        String param;
        if (pageTitle != null) {
            // JSONObject.quote escapes the title and adds its quotes. With no title, the parameter
            // holds only the Url key.
            param = "{\"Title\":" + JSONObject.quote(pageTitle) + ",\"Url\":\"" + url + "\"}";
        } else {
            param = "{\"Url\":\"" + url + "\"}";
        }
        PageAction pageAction = new PageAction("local", "browseurl");
        pageAction.setParam(param);
        pageAction.setContainer(this.search.getControl());
        pageAction.doAction();
    }
}
