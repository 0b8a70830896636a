/*
 * Replaces what the current activity view shows with an "Alert" block. Its Delegate entry is
 * "checkNewVersion". VersionCheckRunnable posts this on the UI thread.
 */
package com.galnovio.magicsquarebasic.activity;

import com.galnovio.hvFrame.logicCore.hvApp;

import java.util.HashMap;
import java.util.Map;

final class ShowUpdateAlertRunnable implements Runnable {

    ShowUpdateAlertRunnable(VersionCheckRunnable versionCheck){
        this.versionCheck = versionCheck;
    }

    final VersionCheckRunnable versionCheck;

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        Map<String, Object> uiInfo = new HashMap<String, Object>();
        uiInfo.put("Delegate", "checkNewVersion");
        // Dismissing first clears any block already on screen before the alert opens.
        hvApp.getInstance().getCurrentActivityView().dismiss();
        hvApp.getInstance().getCurrentActivityView().showBlock("Alert", null, uiInfo, null);
    }

}
