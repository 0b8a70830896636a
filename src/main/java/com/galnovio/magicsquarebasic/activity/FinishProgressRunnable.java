/*
 * Sets the loading dialog's message to the localized "loading" string, a line break and 100%.
 */
package com.galnovio.magicsquarebasic.activity;

import com.galnovio.hvFrame.logicCore.hvApp;

final class FinishProgressRunnable implements Runnable {

    FinishProgressRunnable(LoadingActivity activity){
        this.activity = activity;
    }

    final LoadingActivity activity;

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // There is no null check here, so this must run after ShowProgressRunnable has created the
        // dialog.
        activity.progressDialog.setMessage(hvApp.getInstance().getStringRes("loading")+"\n\r100%");
    }

}
