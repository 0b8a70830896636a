/*
 * Turns a tapped search result into the detail screen. It stores the chosen store, readies the
 * detail view, animates the list out and the detail in, fills in the detail and removes the list
 * from the container.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.AdapterView;

import com.galnovio.magicsquarebasic.widgetObject.MapStoreObject;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final WidgetSearch search;

    SearchItemClickListener(WidgetSearch search) {
        this.search = search;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.search.storeObject = (MapStoreObject) this.search.results.get(position);
        // The detail view is built on the first tap; later taps add the existing view back to the
        // container.
        if (this.search.detailView == null) {
            WidgetSearch.initDetailView(this.search);
        } else {
            this.search.getContainer().addView(this.search.detailView);
        }
        this.search.detailView.setVisibility(View.VISIBLE);
        this.search.listView.startAnimation(this.search.listExitAnim);
        this.search.detailView.startAnimation(this.search.detailEnterAnim);
        WidgetSearch.showStoreDetail(this.search);
        // The list is hidden and removed right after its exit animation starts.
        this.search.listView.setVisibility(View.GONE);
        this.search.getContainer().removeView(this.search.listView);
        this.search.setVisible(true);
    }
}
