/*
 * Click handler for an alert button. It can open a page named in the owning delegate's params, and
 * it then closes the current activity view.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.text.TextUtils;
import android.view.View;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;

final class AlertButtonListener implements View.OnClickListener {
    final WidgetAlertDefDelegate delegate;

    AlertButtonListener(WidgetAlertDefDelegate alertDefDelegate) {
        delegate = alertDefDelegate;
    }

    @Override
    public final void onClick(View view) {
        String gotoPlugin = FileUtils.getStringFromMap(delegate.getParams(), "goto_plugin", "");
        String gotoPage = FileUtils.getStringFromMap(delegate.getParams(), "goto_page", "");
        // Navigation needs both goto_plugin and goto_page. If either is missing or empty, for
        // example goto_plugin set and goto_page empty, no PageAction is built and the click only
        // dismisses.
        if(!TextUtils.isEmpty(gotoPage) && !TextUtils.isEmpty(gotoPlugin)){
            PageAction action = new PageAction(gotoPlugin,gotoPage);
            action.setContainer(hvApp.getInstance().getCurrentActivityView());
            action.doAction();
        }
        hvApp.getInstance().getCurrentActivityView().dismiss();
    }
}
