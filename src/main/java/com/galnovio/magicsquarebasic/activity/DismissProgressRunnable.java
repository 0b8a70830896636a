/*
 * Closes the loading activity's progress dialog if one exists, logging and swallowing any
 * exception the dismiss throws.
 */
package com.galnovio.magicsquarebasic.activity;

import com.galnovio.hvFrame.logging.Logger;

final class DismissProgressRunnable implements Runnable{

    DismissProgressRunnable(LoadingActivity activity){
        this.activity = activity;
    }

    final LoadingActivity activity;

    public final void run(){
        // A null dialog means none was shown, so there is nothing to close.
        if(activity.progressDialog!=null){
            try{
                activity.progressDialog.dismiss();
            }catch(Exception e){
                Logger.info(getClass(), "Exception");
            }
        }
    }
}
