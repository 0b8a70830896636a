/*
 * UI-thread step that sets the download dialog's message to the loading text followed by 100%.
 * finishDownload checks the dialog for null before it posts this step.
 */
package com.galnovio.magicsquarebasic.delegate;

import com.galnovio.hvFrame.logicCore.hvApp;

final class ProgressCompleteUpdater implements Runnable {
    final checkNewVersion        owner;
    
    ProgressCompleteUpdater(checkNewVersion checknewversion) {
        this.owner = checknewversion;
    }
    
    @Override
    public final void run(){
        owner.progressDialog.setMessage(hvApp.getInstance().getStringRes("loading") + "\n\r100%");
    }
}
