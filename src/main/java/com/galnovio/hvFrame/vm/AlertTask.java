/*
 * Background job for a pop-up message action: it fetches the dialog for the action's param through
 * an ApnStore, then passes the filled store to the UI thread for display.
 */
package com.galnovio.hvFrame.vm;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.store.ApnStore;

final class AlertTask implements Runnable {
    AlertTask(final PageAction a) {
        owner = a;
    }
    
    @Override
    public final void run() {
        try {
            final ApnStore push = new ApnStore();
            push.fetchRemoteDialog(this.owner.param);
            // If no activity is current, the fetched result is dropped and nothing is shown.
            if(hvApp.getInstance().getCurrentActivity() != null){
            	hvApp.getInstance().getCurrentActivity().runOnUiThread(new AlertToastRunnable(this, push));
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    final PageAction owner;
}
