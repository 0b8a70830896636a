/*
 * Background runnable that sleeps 200 ms and then posts a SwitchViewTask to the login widget's UI
 * thread. An interrupt only prints its trace, and the switch is still posted.
 */
package com.galnovio.magicsquarebasic.widget;

final class DelayedSwitchTask implements Runnable {
    final RegisterTask outer;

    DelayedSwitchTask(RegisterTask registerTask) {
        this.outer = registerTask;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.outer.outer.activity.runOnUiThread(new SwitchViewTask(this));
    }
}
