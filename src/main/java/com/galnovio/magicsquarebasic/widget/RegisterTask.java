/*
 * Background registration that submits fieldValues through memberForm.register and hides progress.
 * On success it shows a toast, starts DelayedSwitchTask on a new thread and posts
 * RegisterResultTask to the UI thread; on failure it shows the form's error.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logicCore.hvApp;

final class RegisterTask implements Runnable {
    final WidgetMemberLogin outer;

    RegisterTask(WidgetMemberLogin login) {
        this.outer = login;
    }

    @Override
    public final void run() {
        boolean registered = this.outer.memberForm.register(this.outer.fieldValues);
        this.outer.hideProgress();
        if(registered) {
            this.outer.showToast(hvApp.getInstance().getStringRes("register_success").toString());
            (new Thread(new DelayedSwitchTask(this))).start();
            this.outer.activity.runOnUiThread(new RegisterResultTask(this));
        } else {
            this.outer.showError(this.outer.memberForm.getErrorMessage());
        }

    }
}
