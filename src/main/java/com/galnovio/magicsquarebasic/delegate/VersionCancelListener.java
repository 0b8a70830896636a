/*
 * Cancel button handler for the update prompt built in checkNewVersion.getConfirmView. It
 * dismisses the current activity view and starts no download itself.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.view.View;

import com.galnovio.hvFrame.logicCore.hvApp;

final class VersionCancelListener implements View.OnClickListener {
    final checkNewVersion        owner;
    
    VersionCancelListener(checkNewVersion checknewversion) {
        this.owner = checknewversion;
    }

    @Override
    public final void onClick(View v) {
        hvApp.getInstance().getCurrentActivityView().dismiss();
    }
}
