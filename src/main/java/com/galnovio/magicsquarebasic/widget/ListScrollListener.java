package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
    final WidgetEventList list;

    ListScrollListener(WidgetEventList widgetEventList) {
        this.list = widgetEventList;
    }

    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // i + i2 == i3 means the last visible row is the last item, so the list has reached the
        // bottom. An empty list (i3 == 0, as when the listener is set) loads nothing.
        if (i3 != 0 && i + i2 == i3 && this.list.hasMore2) {
            // loading stops a second page request while one is in flight; LoadMoreUiUpdate clears
            // it.
            if (!this.list.loading) {
                this.list.loading = true;
                this.list.loadingView.setVisibility(View.VISIBLE);
                this.list.pageIndex2 = this.list.pageIndex2 + 1;
                new Thread(new LoadMoreTask(this)).start();
            }
        }
    }

    public final void onScrollStateChanged(AbsListView absListView, int i) {
        // A fling sets state 0, touch scrolling and idle set 1, and reaching idle also redraws the
        // rows.
        if (i == 2) {
            this.list.adapter2.setImageMode(0);
        } else if (i == 1) {
            this.list.adapter2.setImageMode(1);
        } else if (i == 0) {
            this.list.adapter2.setImageMode(1);
            this.list.adapter2.notifyDataSetChanged();
        }
    }
}
