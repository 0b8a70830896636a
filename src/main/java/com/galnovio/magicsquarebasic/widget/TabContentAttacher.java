/*
 * Places the tab strip layout inside the tab widget's scroll view; as a Runnable it can be posted
 * to the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

final class TabContentAttacher implements Runnable {
    final WidgetTab tab;

    TabContentAttacher(WidgetTab widgetTab) {
        this.tab = widgetTab;
    }

    @Override
    public final void run() {
        this.tab.scrollView.addView(this.tab.tabLayout);
    }
}
