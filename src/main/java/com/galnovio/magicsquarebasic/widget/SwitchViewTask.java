/*
 * Last step of the delay after registration: it calls switchView(null, null) on the login widget,
 * reached through DelayedSwitchTask and RegisterTask.
 */
package com.galnovio.magicsquarebasic.widget;

final class SwitchViewTask implements Runnable {
    final DelayedSwitchTask outer;

    SwitchViewTask(DelayedSwitchTask delayedTask) {
        this.outer = delayedTask;
    }

    @Override
    public final void run() {
        this.outer.outer.outer.switchView(null, null);
    }
}
