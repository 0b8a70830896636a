/*
 * Lists events in pages of 20, using the WidgetNewsList list frame. hasContainer builds an
 * EventInfo query for the "event_mstr" table in the configured database and loads page pageIndex2.
 * It then sets the adapter on the UI thread and wires the scroll listener, plus the click listener
 * unless the style is "big-pic". loadList asks for up to 21 rows, where a 21st row signals that
 * another page exists. openEvent turns a clicked row into a local PageAction whose page is the
 * lowercased event type.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Message;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.adapter.NewsListAdapter;
import com.galnovio.magicsquarebasic.widgetObject.EventInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WidgetEventList extends WidgetNewsList {
	/**
	 * Holds the query object built in hasContainer, then the row last opened by openEvent.
	 */
	EventInfo currentEvent;
	NewsListAdapter adapter2;
	boolean hasMore2;
	List events = new ArrayList();
	int pageIndex2 = 1;
	boolean loading = false;

	/**
	 * 打开列表中指定位置的活动
	 */
	void openEvent(int position) {
		// position indexes the adapter, which holds the rows of every page loaded so far.
		currentEvent = (EventInfo) adapter2.getItem(position);
		String eventType = currentEvent.getEventType().toLowerCase();
		Logger.error(getClass(), "event_type:" + eventType);
		String title = currentEvent.getName();
		// The code is sent as a JSON string: code 7 with title "Fair" yields
		// {"Title":"Fair","EventParam":{"eventCode":"7"}}, and with no title the "Title" key is
		// left out.
		String eventCode = JSONObject.quote(String.valueOf(currentEvent.getCode()));
		String params = title != null
				? "{\"Title\":" + JSONObject.quote(title) + ",\"EventParam\":{\"eventCode\":" + eventCode + "}}"
				: "{\"EventParam\":{\"eventCode\":" + eventCode + "}}";
		PageAction action = new PageAction("local", eventType);
		action.setParam(params);
		action.setContainer(getControl());
		action.doAction();
	}
	
	@Override
	protected final void hasContainer() {
		currentEvent = new EventInfo(getNativeConfig().getString("dbname", ""),
				"event_mstr");
		loadList();
		activity.runOnUiThread(new AdapterSetter(this));
		// The "big-pic" style gets no item click listener here.
		if (!listStyle.equals("big-pic")) {
			listView.setOnItemClickListener(new ListItemClickListener(this));
		}
		listView.setOnScrollListener(new ListScrollListener(this));
	}

	@Override
	public final List loadList() {
		events = currentEvent.listEvents(pageIndex2);
		Logger.info(getClass(), " list size " + events.size());
		// A 21st row means more rows exist: it is removed so 20 are shown and hasMore2 is set; 20
		// or fewer rows clear the flag.
		if (events.size() == 21) {
			events.remove(events.size() - 1);
			hasMore2 = true;
		} else {
			hasMore2 = false;
		}
		// The adapter is built once, around the first list returned; later calls replace events
		// but keep this adapter.
		if (adapter2 == null) {
			adapter2 = new NewsListAdapter(getDataPath(), activity, events,
					getNativeConfig(), this);
			adapter2.setImageLoader(getHelper("eventlist"));
		}
		return events;
	}

	@Override
	public final void handleMessage(Message msg, Message msg_processed) {
		switch (msg.what) {
		// Code 102 runs ListImageLoader and 105 runs RssDetailRunnable, both on the UI thread;
		// other codes are ignored.
		case 102:
			activity.runOnUiThread(new ListImageLoader(this, msg_processed, msg));
			break;
		case 105:
			activity.runOnUiThread(new RssDetailRunnable(this, msg));
			break;
		}
	}

}
