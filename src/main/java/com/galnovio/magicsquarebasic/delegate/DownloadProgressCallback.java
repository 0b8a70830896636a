package com.galnovio.magicsquarebasic.delegate;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.Callback;

/**
 * getConfirmView installs this callback. perform starts the silent update (0) when the prompt is
 * dismissed; DownloadRunnable starts the full one (1).
 */
final class DownloadProgressCallback implements Callback {
    
    final checkNewVersion        owner;

    DownloadProgressCallback(checkNewVersion checknewversion) {
        this.owner = checknewversion;
    }
    
    @Override
    public final void perform() {
        hvApp.getInstance().initDefaultDb().startUpdate(0);
    }
}
