/*
 * Handles the no-network case: it closes the progress dialog, then shows the activity's settings
 * dialog with the localized "nonetwork" message.
 */
package com.galnovio.magicsquarebasic.activity;

import com.galnovio.hvFrame.logicCore.hvApp;

final class NoNetworkRunnable implements Runnable {

    NoNetworkRunnable(LoadingActivity activity){
        this.activity = activity;
    }

    final LoadingActivity activity;
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        activity.dismissProgressDialog();
        LoadingActivity.showSettingsDialog(activity, hvApp.getInstance().getStringRes("nonetwork"));
    }

}
