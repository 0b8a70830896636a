/*
 * UI-thread part of CommonInitTask that sets scroll mode 0 and page 0 on the horizontal pager if
 * one exists, otherwise on the vertical pager.
 */
package com.galnovio.magicsquarebasic.widget;

final class CommonInitUiTask implements Runnable {
    final CommonInitTask task;

    CommonInitUiTask(CommonInitTask commonInitTask) {
        this.task = commonInitTask;
    }

    public final void run() {
        // The horizontal pager takes precedence when both exist; with neither, nothing happens.
        if (this.task.common.horizontalPager != null) {
            this.task.common.horizontalPager.setScrollMode(0);
            this.task.common.horizontalPager.setCurrentItem(0);
        } else if (this.task.common.verticalPager != null) {
            this.task.common.verticalPager.setScrollMode(0);
            this.task.common.verticalPager.setCurrentItem(0);
        }
    }
}
