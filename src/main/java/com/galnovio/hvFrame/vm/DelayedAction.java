/*
 * Waits 310 ms on a background thread, then posts DelayedActionInvoker to the UI thread; doAction
 * uses it to defer an action while its container is transitioning.
 */
package com.galnovio.hvFrame.vm;

import com.galnovio.hvFrame.logicCore.hvApp;

final class DelayedAction implements Runnable {
    DelayedAction(final PageAction a) {
        owner = a;
    }
    
    @Override
    public final void run() {
        try {
			Thread.sleep(310);
			// If no activity is current after the wait, the action never runs.
			if(hvApp.getInstance().getCurrentActivity() != null){
				hvApp.getInstance().getCurrentActivity().runOnUiThread(new DelayedActionInvoker(this));
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
    final PageAction owner;
}
