/*
 * Smoothly scrolls the tab strip toward the current tab; it returns silently if the scroll view,
 * tab control, strip or selected child is missing.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.LinearLayout;

final class TabScrollToSelected implements Runnable {
    final TabScrollDelayTask task;

    TabScrollToSelected(TabScrollDelayTask tabScrollDelayTask) {
        this.task = tabScrollDelayTask;
    }

    @Override
    public final void run() {
        if (this.task.tab.scrollView != null) {
            if (!(this.task.tab.tabControl == null || this.task.tab.tabLayout == null)) {
                LinearLayout tabLayout = this.task.tab.tabLayout;
                // Example: a selected tab whose left edge is at 600 px in a 900 px wide scroll
                // view gives a target x of 600 - 300 = 300.
                if (tabLayout.getChildAt(this.task.tab.tabControl.getCurrentTab()) != null) {
                    // Keep the selected tab roughly a third from the left edge
                    this.task.tab.scrollView.smoothScrollTo(tabLayout.getChildAt(this.task.tab.tabControl.getCurrentTab()).getLeft() - (this.task.tab.scrollView.getWidth() / 3), 0);
                    return;
                }
                return;
            }
            return;
        }
    }
}
