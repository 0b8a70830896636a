/*
 * Runs on the UI thread after AlertTask's fetch and shows the result: a long toast when the store
 * has a response message, otherwise an "Alert" block in the action's container.
 */
package com.galnovio.hvFrame.vm;

import android.text.TextUtils;
import android.widget.Toast;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.store.ApnStore;

final class AlertToastRunnable implements Runnable {
    AlertToastRunnable(final AlertTask task, final ApnStore net) {
        owner = task;
        message = net;
    }
    
    @Override
    public final void run() {
    	// A null or empty response message selects the Alert block, which is fed the store's
    	// extras.
    	if( !TextUtils.isEmpty(message.getResponseMsg()) ){
    		Toast.makeText(hvApp.getInstance(), message.getResponseMsg(), Toast.LENGTH_LONG).show();
    	}else{
    		owner.owner.container.showBlock("Alert", null, message.getExtras(), null);
    	}
    }
    
    private final ApnStore message;
    final AlertTask owner;
}
