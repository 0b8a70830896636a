/*
 * A Callback that, when performed, pauses the widgets of the given widget's page through
 * PageControl.pauseWidgets; it takes the same steps as CacheClearCallback but belongs to a
 * WidgetGallery_Common_NewsDetail.
 */
package com.galnovio.magicsquarebasic.delegate;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.Callback;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.pager.PageControl;

final class NewsDetailCacheClearCallback implements Callback {
    NewsDetailCacheClearCallback(WidgetGallery_Common_NewsDetail owner, WidgetBase task) {
        this.owner = owner;
        this.task = task;
    }

    final WidgetGallery_Common_NewsDetail owner;
    private final WidgetBase task;

    @Override
    public final void perform() {
        hvApp.getInstance().getCurrentActivityView();
        PageControl.pauseWidgets(this.task.getPage());
    }

}
