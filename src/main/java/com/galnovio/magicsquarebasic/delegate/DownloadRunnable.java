/*
 * Background task for the update download. It starts the update on the default database, sends
 * progress to the UI thread while the download runs, and calls checkNewVersion.finishDownload once
 * the progress reads exactly 100.
 */
package com.galnovio.magicsquarebasic.delegate;

import com.galnovio.hvFrame.logicCore.hvApp;

final class DownloadRunnable implements Runnable {
    
    final checkNewVersion        owner;
    
    DownloadRunnable(checkNewVersion checknewversion) {
        this.owner = checknewversion;
    }

    // Polls the download progress once a second until it reaches 100.
    @Override
    public final void run() {
        hvApp.getInstance().initDefaultDb().startUpdate(1);
        // The loop leaves through the break at exactly 100. A reading of 101 or more also ends the
        // loop, but it skips finishUpdate and finishDownload.
        while (hvApp.getInstance().initDefaultDb().getTotalProgress() < 101) {
            if (hvApp.getInstance().initDefaultDb().getTotalProgress() != 100) {
                owner.getActivity().runOnUiThread(new ProgressMessageUpdater(this));
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            } else {
                hvApp.getInstance().initDefaultDb().finishUpdate();
                hvApp.getInstance().initDefaultDb().setProgressEnabled(false);
                checkNewVersion.finishDownload(owner);
                break;
            }
        }
    }
}
