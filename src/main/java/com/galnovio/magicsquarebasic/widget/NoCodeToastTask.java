/*
 * Shows the no_code string as a short toast on the upload widget's activity and hides its loading
 * bar; the toast and view calls need the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.Toast;

import com.galnovio.hvFrame.logicCore.hvApp;

final class NoCodeToastTask implements Runnable {
    final WidgetUpload upload;

    NoCodeToastTask(WidgetUpload widgetUpload) {
        this.upload = widgetUpload;
    }

    @Override
    public final void run() {
        Toast.makeText(this.upload.activity, hvApp.getInstance().getStringRes("no_code"), Toast.LENGTH_SHORT).show();
        this.upload.loadingBar.setVisibility(View.GONE);
    }
}
