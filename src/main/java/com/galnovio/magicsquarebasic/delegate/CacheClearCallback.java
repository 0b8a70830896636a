/*
 * A Callback that, when performed, pauses the widgets of the page the given widget belongs to, by
 * handing that widget's page to PageControl.pauseWidgets.
 */
package com.galnovio.magicsquarebasic.delegate;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.Callback;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.pager.PageControl;

final class CacheClearCallback implements Callback {
    CacheClearCallback(WidgetGallery_CommonDefDelegate owner, WidgetBase task) {
        this.owner = owner;
        this.task = task;
    }

    final WidgetGallery_CommonDefDelegate owner;
    private final WidgetBase task;

    @Override
    public final void perform() {
        hvApp.getInstance().getCurrentActivityView();
        PageControl.pauseWidgets(this.task.getPage());
    }
}
