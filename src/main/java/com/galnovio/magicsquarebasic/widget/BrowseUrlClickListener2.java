package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.msApp;

import org.json.JSONObject;

final class BrowseUrlClickListener2 implements View.OnClickListener {
	final WidgetMap map;

	BrowseUrlClickListener2(WidgetMap mapObject) {
		map = mapObject;
	}

	public final void onClick(View v) {
		String url = this.map.storeObject.getUrl();
		// prepend a scheme when the url has none
		if (url.length() > 7 && !"http://".equalsIgnoreCase(url.substring(0, 7))
				&& !"https://".equalsIgnoreCase(url.substring(0, 8))) {
			// A length above 7 means at least 8 characters, so both substring calls stay in range;
			// URLs of 7 characters or fewer are passed on unchanged.
			url = "http://" + url;
		}
		Logger.info(getClass(), "url:" + url);
		String json = null;
		String title = msApp.getPageTitle(map.getPage());
		if (title != null) {
			// The title goes through JSONObject.quote, giving {"Title":"...","Url":"..."}; with no
			// title only the Url key is sent.
			json = "{\"Title\":" + JSONObject.quote(title) + ",\"Url\":\"" + url + "\"}";
		} else {
			json = "{\"Url\":\"" + url + "\"}";
		}
		PageAction pageAction = new PageAction("local", "browseurl");
		pageAction.setParam(json);
		pageAction.setContainer(map.getControl());
		pageAction.doAction();
	}
}
