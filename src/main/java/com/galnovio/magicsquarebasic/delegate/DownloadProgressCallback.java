package com.galnovio.magicsquarebasic.delegate;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.Callback;

/**
 * getConfirmView installs this callback. perform resets the status to 0; DownloadRunnable sets it
 * to 1.
 */
final class DownloadProgressCallback implements Callback {
    
    final checkNewVersion        owner;

    DownloadProgressCallback(checkNewVersion checknewversion) {
        this.owner = checknewversion;
    }
    
    @Override
    public final void perform() {
        hvApp.getInstance().initDefaultDb().setStatus(0);
    }
}
