/*
 * UI-thread step that ends the update by closing the progress dialog, if there is one, and
 * relaunching the app.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.content.Intent;

import com.galnovio.hvFrame.logicCore.hvApp;

final class RestartAppRunnable implements Runnable {
    
    final checkNewVersion        owner;
    
    RestartAppRunnable(checkNewVersion checknewversion) {
        this.owner = checknewversion;
    }
    
    @Override
    public final void run(){
        if(owner.progressDialog != null){
            owner.progressDialog.dismiss();
        }
        Intent intent = hvApp.getInstance().getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(hvApp.getInstance().getBaseContext().getPackageName());    
        // The package's launch intent with CLEAR_TOP brings up the launch activity, and finish
        // then closes the activity that ran the update.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.getActivity().startActivity(intent);
        owner.getActivity().finish();
    }
}
