/*
 * UI-thread end of a page load: it appends the list's events to adapter2, hides the loading view
 * and refreshes the list.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class LoadMoreUiUpdate implements Runnable {
    final LoadMoreTask loadTask;

    LoadMoreUiUpdate(LoadMoreTask loadMoreTask) {
        this.loadTask = loadMoreTask;
    }

    public final void run() {
        this.loadTask.scrollListener.list.adapter2.addItems(this.loadTask.scrollListener.list.events);
        this.loadTask.scrollListener.list.loadingView.setVisibility(View.GONE);
        this.loadTask.scrollListener.list.adapter2.notifyDataSetChanged();
        // loading is cleared only after the new rows are in the adapter, so ListScrollListener
        // cannot start the next page load before then.
        this.loadTask.scrollListener.list.loading = false;
    }
}
