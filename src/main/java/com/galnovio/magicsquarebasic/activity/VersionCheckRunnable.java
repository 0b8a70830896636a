/*
 * Decides between an update alert and an immediate update. The alert path needs three things:
 * checkVersion succeeds, the reported version is non-empty, and it differs from "Version" saved in
 * the "data" preferences. Then it waits until the loading screen is no longer current and posts
 * ShowUpdateAlertRunnable on the current activity's UI thread. Every other case calls
 * startUpdate(0) at once.
 */
package com.galnovio.magicsquarebasic.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.EntitySyncManager;

final class VersionCheckRunnable implements Runnable {

    VersionCheckRunnable(LoadingActivity activity,EntitySyncManager updateInfo){
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    private final EntitySyncManager updateInfo;
    final LoadingActivity activity;
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        if(updateInfo.checkVersion()){
            SharedPreferences data = hvApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
            // A missing saved version reads as an empty string, so any non-empty reported version
            // counts as new.
            String pre = data.getString("Version", "");
            if(!TextUtils.isEmpty(updateInfo.getVersion()) && !pre.equals(updateInfo.getVersion())){
                // Blocks this thread, checking every 3 seconds, until the current activity is not
                // a LoadingActivity.
                while(hvApp.getInstance().getCurrentActivity() instanceof LoadingActivity){
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                hvApp.getInstance().getCurrentActivity().runOnUiThread(new ShowUpdateAlertRunnable(this));
            }else{
                updateInfo.startUpdate(0);
            }
        }else{
            updateInfo.startUpdate(0);
        }
    }

}
