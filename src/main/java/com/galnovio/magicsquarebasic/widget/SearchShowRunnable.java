/*
 * Runnable for the search widget that makes its category icon visible, for posting to the thread
 * that owns the view.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class SearchShowRunnable implements Runnable {
    final WidgetSearch search;

    SearchShowRunnable(WidgetSearch search) {
        this.search = search;
    }

    public final void run() {
        // Shows the category icon.
        this.search.cateIcon.setVisibility(View.VISIBLE);
    }
}
