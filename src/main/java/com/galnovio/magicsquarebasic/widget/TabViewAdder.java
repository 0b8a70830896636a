/*
 * Puts the tab widget's scroll view into the background layout with the given parameters, the
 * middle link of the chain bgLayout, scroll view, tab strip.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.LinearLayout;

final class TabViewAdder implements Runnable {
    final WidgetTab tab;
    private final LinearLayout.LayoutParams params;

    TabViewAdder(WidgetTab widgetTab, LinearLayout.LayoutParams layoutParams) {
        this.tab = widgetTab;
        this.params = layoutParams;
    }

    @Override
    public final void run() {
        this.tab.bgLayout.addView(this.tab.scrollView, this.params);
    }
}
