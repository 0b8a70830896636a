/*
 * Opens the tapped RSS row by passing the adapter position straight to the widget as the item
 * index.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.AdapterView;

final class RssItemClickListener implements AdapterView.OnItemClickListener {
    final WidgetRssList rssList;

    RssItemClickListener(WidgetRssList rssList) {
        this.rssList = rssList;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WidgetRssList.openItem(this.rssList, position);
    }
}
