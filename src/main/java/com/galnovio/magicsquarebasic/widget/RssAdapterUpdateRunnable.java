/*
 * UI-thread step after an RSS load: it attaches the adapter to the list view, gives it the newly
 * built items and redraws.
 */
package com.galnovio.magicsquarebasic.widget;

final class RssAdapterUpdateRunnable implements Runnable {
    final RssLoadRunnable loadRunnable;

    RssAdapterUpdateRunnable(RssLoadRunnable loadRunnable) {
        this.loadRunnable = loadRunnable;
    }

    public final void run() {
        this.loadRunnable.rssList.listView.setAdapter(this.loadRunnable.rssList.rssAdapter);
        this.loadRunnable.rssList.rssAdapter.setItems(this.loadRunnable.rssList.rssItems);
        this.loadRunnable.rssList.rssAdapter.notifyDataSetChanged();
    }
}
