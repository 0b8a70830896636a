/*
 * Rewrites the progress dialog text on the UI thread as the "loading" string, a line break and the
 * current total sync percent, such as 42%. It does nothing when no dialog exists.
 */
package com.galnovio.magicsquarebasic.activity;

import com.galnovio.hvFrame.logicCore.hvApp;

final class UpdateProgressMessageRunnable implements Runnable{

    UpdateProgressMessageRunnable(SyncProgressRunnable syncRunnable){
        this.syncRunnable = syncRunnable;
    }

    final SyncProgressRunnable syncRunnable;

    public final void run(){
        if(syncRunnable.activity.progressDialog!=null){
            syncRunnable.activity.progressDialog.setMessage(new StringBuilder(String.valueOf(hvApp.getInstance().getStringRes("loading"))).append("\n\r").append(hvApp.getInstance().initDefaultDb().getTotalProgress()).append("%").toString());
        }
    }
}
