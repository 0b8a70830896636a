/*
 * Blocks its calling thread for 300 ms, then posts a ReattachRunnable to the SlideAnimator
 * activity's UI thread; an interrupt during the wait means nothing is posted.
 */
package com.galnovio.hvFrame.vm;

final class DelayedRemoveRunnable implements Runnable {
	final SlideAnimator controller;
	DelayedRemoveRunnable(SlideAnimator controller) {
		this.controller = controller;
	}

	@Override
	final public void run() {
		try {				
            Thread.sleep(300);
            this.controller.activity.runOnUiThread(new ReattachRunnable(this));
        } catch(InterruptedException e) {
        	e.printStackTrace();
        }
	}

}
