/*
 * Loads RSS items for a news list on a background thread and opens an item's link in a browse
 * page. hasContainer builds a NewsListAdapter over the shared rssItems list, starts
 * RssLoadRunnable on a new thread and attaches the click and scroll listeners. handleMessage hands
 * the 0x66 and 0x69 results to runnables on the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.adapter.NewsListAdapter;
import com.galnovio.magicsquarebasic.msApp;
import com.galnovio.magicsquarebasic.widgetObject.TextItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WidgetRssList extends WidgetNewsList {

	List rssItems = new ArrayList();

	/**
	 * Shows a toast when the item has no link text. Otherwise it builds JSON such as
	 * {"Title":"News","Url":"..."}, leaving out Title when the page has no title, and runs a local
	 * "browseurl" action in the list's control. JSONObject.quote escapes quotes and backslashes in
	 * both values.
	 */
	static void openItem(WidgetRssList list, int position) {
		TextItem item = (TextItem) list.rssAdapter.getItem(position);
		if (TextUtils.isEmpty(item.getText())) {
			Toast.makeText(list.activity, hvApp.getInstance().getStringRes("news_not_detail"), Toast.LENGTH_SHORT).show();
		} else {
			String title = msApp.getPageTitle(list.getPage());
			String param = title != null
					? "{\"Title\":" + JSONObject.quote(title) + ",\"Url\":" + JSONObject.quote(item.getText()) + "}"
					: "{\"Url\":" + JSONObject.quote(item.getText()) + "}";
			PageAction action = new PageAction("local", "browseurl");
			action.setParam(param);
			action.setContainer(list.getControl());
			action.doAction();
		}
	}

	@Override
	protected final void hasContainer() {
		this.rssAdapter = new NewsListAdapter(getDataPath(), activity,
				this.rssItems, getNativeConfig(), this);
		this.rssAdapter.setImageLoader(getHelper("rsslist"));
		new Thread(new RssLoadRunnable(this)).start();

		// In the "big-pic" style no item click listener is attached here, so openItem is not
		// reached through this listener.
		if (!this.listStyle.equals("big-pic")) {
			this.listView.setOnItemClickListener(new RssItemClickListener(this));
		}

		this.listView.setOnScrollListener(new RssScrollListener(this));
	}

	NewsListAdapter rssAdapter;

	@Override
	public final void handleMessage(Message p_message, Message systemMessage) {
		// Message codes other than 0x66 and 0x69 are ignored.
		switch (p_message.what) {
		case 0x66:
			this.activity.runOnUiThread(new RssRefreshRunnable(this,
					systemMessage, p_message));
			break;
		case 0x69:
			this.activity.runOnUiThread(new RssDetailRunnable2(this, p_message));
			break;
		}
	}
}
