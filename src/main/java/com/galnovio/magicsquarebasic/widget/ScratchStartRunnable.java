/*
 * Wraps showScratchView in a Runnable so the call can be posted or run later.
 */
package com.galnovio.magicsquarebasic.widget;

final class ScratchStartRunnable implements Runnable {
    final WidgetScratch scratch;

    ScratchStartRunnable(WidgetScratch scratch) {
        this.scratch = scratch;
    }

    public final void run() {
        this.scratch.showScratchView();
    }
}
