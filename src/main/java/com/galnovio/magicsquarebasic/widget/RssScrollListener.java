/*
 * Switches the RSS adapter's image mode to follow the list's scroll state.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.AbsListView;

final class RssScrollListener implements AbsListView.OnScrollListener {
    final WidgetRssList rssList;

    RssScrollListener(WidgetRssList rssList) {
        this.rssList = rssList;
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 2 is SCROLL_STATE_FLING and sets mode 0. State 1 is touch scrolling and sets mode
        // 1. State 0 is idle, which sets mode 1 and redraws the rows.
        if (scrollState == 2) {
            this.rssList.rssAdapter.setImageMode(0);
        } else if (scrollState == 1) {
            this.rssList.rssAdapter.setImageMode(1);
        } else if (scrollState == 0) {
            this.rssList.rssAdapter.setImageMode(1);
            this.rssList.rssAdapter.notifyDataSetChanged();
        }
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
