/*
 * Shows an indeterminate progress dialog with the localized "wait" title and the "loading" string
 * plus 0%, and stores it in progressDialog for the other runnables.
 */
package com.galnovio.magicsquarebasic.activity;

import android.app.ProgressDialog;

import com.galnovio.hvFrame.logicCore.hvApp;

final class ShowProgressRunnable implements Runnable {

    ShowProgressRunnable(LoadingActivity activity){
        this.activity = activity;
    }
    
    final LoadingActivity activity;
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override 
    public final void run() {
        // The null check makes repeated calls reuse one dialog instead of stacking several.
        if(activity.progressDialog==null){
            activity.progressDialog = ProgressDialog.show(activity, hvApp.getInstance().getStringRes("wait"), hvApp.getInstance().getStringRes("loading")+"\n\r0%", true);
        }
    }

}
