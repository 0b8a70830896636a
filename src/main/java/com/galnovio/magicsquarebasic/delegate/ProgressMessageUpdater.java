/*
 * UI-thread step that rewrites the download dialog message with the loading text and the total
 * progress as read when the step runs. It makes no change while no dialog exists.
 */
package com.galnovio.magicsquarebasic.delegate;

import com.galnovio.hvFrame.logicCore.hvApp;

final class ProgressMessageUpdater implements Runnable {
    
    final DownloadRunnable download;

    ProgressMessageUpdater(DownloadRunnable task) {
        this.download = task;
    }

    @Override
    public final void run() {
        if(download.owner.progressDialog != null){
            download.owner.progressDialog.setMessage(hvApp.getInstance().getStringRes("loading") + "\n\r" + hvApp.getInstance().initDefaultDb().getTotalProgress() + "%");
        }
    }
}
