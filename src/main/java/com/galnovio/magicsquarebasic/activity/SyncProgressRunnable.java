/*
 * Waits on a background thread for the default database sync, then moves on from the loading
 * screen. It polls the total progress once a second and posts UpdateProgressMessageRunnable to
 * refresh the dialog text. When the progress reads 100, it marks the app initialized and calls
 * closeProgressAndContinue. It does nothing when initLocalDb returns false.
 */
package com.galnovio.magicsquarebasic.activity;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

final class SyncProgressRunnable implements Runnable{

    SyncProgressRunnable(LoadingActivity activity){
        this.activity = activity;
    }

    final LoadingActivity activity;

    public final void run(){
        if(activity.initLocalDb()){//检测本地数据库是否初始化
            // An app that is already initialized skips the polling and goes straight to
            // closeProgressAndContinue.
            if(!hvApp.getInstance().isInitialized()){
                while(hvApp.getInstance().initDefaultDb().getTotalProgress()<101){
                    Logger.info(getClass(), "count:"+activity.startState+",syncpro:"+hvApp.getInstance().initDefaultDb().getTotalProgress());
                    // finishUpdate runs only while the activity's loading flag is set. Progress
                    // reporting is switched off either way.
                    if(hvApp.getInstance().initDefaultDb().getTotalProgress() == 100){
                        if(activity.loading)
                            hvApp.getInstance().initDefaultDb().finishUpdate();
                        hvApp.getInstance().initDefaultDb().setProgressEnabled(false);
                        hvApp.getInstance().markInitialized();
                        LoadingActivity.doNothing();
                        break;
                    }else{
                        activity.startState++;
                        activity.runOnUiThread(new UpdateProgressMessageRunnable(this));
                        try {
                            // An interrupt is only printed, and polling goes on.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The loop can end without the break, for example when the progress passes 100
                // without ever reading exactly 100. The app then stays uninitialized, and this
                // returns without continuing.
                if(!hvApp.getInstance().isInitialized()){
                    return;
                }
            }
            LoadingActivity.closeProgressAndContinue(activity);
        }
    }
}
