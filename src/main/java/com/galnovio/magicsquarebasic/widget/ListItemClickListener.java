/*
 * Item click listener that opens the event at the clicked position through openEvent, the same
 * entry point RssDetailRunnable uses.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final WidgetEventList list;

    ListItemClickListener(WidgetEventList widgetEventList) {
        this.list = widgetEventList;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.list.openEvent(i);
    }
}
