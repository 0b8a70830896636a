/*
 * Attaches the tab widget's outer layout to its container, then fills it with the tab bar and the
 * page content in an order chosen by position. bgLayout is the bar: TabViewAdder puts the scroll
 * view in it and TabContentAttacher puts the tab strip in that scroll view.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

final class TabLayoutAttachTask implements Runnable {
    final WidgetTab tab;
    private final LinearLayout layout;
    private final android.widget.LinearLayout.LayoutParams layoutParams;
    private final String position;
    private final android.widget.LinearLayout.LayoutParams contentParams;
    private final android.widget.RelativeLayout.LayoutParams overlayParams;

    TabLayoutAttachTask(WidgetTab widgetTab, LinearLayout linearLayout, android.widget.LinearLayout.LayoutParams layoutParams, String str, android.widget.LinearLayout.LayoutParams layoutParams2, android.widget.RelativeLayout.LayoutParams layoutParams3) {
        this.tab = widgetTab;
        this.layout = linearLayout;
        this.layoutParams = layoutParams;
        this.position = str;
        this.contentParams = layoutParams2;
        this.overlayParams = layoutParams3;
    }

    @Override
    public final void run() {
        this.tab.getContainer().addView(this.layout, this.layoutParams);
        // A LinearLayout shows children in insertion order, so "top" places bgLayout before
        // contentLayout; any other value, including null, puts the bar after the content.
        if ("top".equals(this.position)) {
            this.layout.addView(this.tab.bgLayout, this.contentParams);
            this.layout.addView(this.tab.contentLayout, this.overlayParams);
            return;
        }
        this.layout.addView(this.tab.contentLayout, this.overlayParams);
        this.layout.addView(this.tab.bgLayout, this.contentParams);
    }
}
