package com.galnovio.magicsquarebasic.widget;

final class ScratchRefreshRunnable implements Runnable {
    final WidgetScratch scratch;

    ScratchRefreshRunnable(WidgetScratch scratch) {
        this.scratch = scratch;
    }

    public final void run() {
        // Only reloads the config; nothing on screen changes here.
        this.scratch.config.load();
    }
}
