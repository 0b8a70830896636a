package com.galnovio.magicsquarebasic.widget;

final class SearchShowRunnable implements Runnable {
    final WidgetSearch search;

    SearchShowRunnable(WidgetSearch search) {
        this.search = search;
    }

    public final void run() {
        // 0 is View.VISIBLE; shows the category icon.
        this.search.cateIcon.setVisibility(0);
    }
}
