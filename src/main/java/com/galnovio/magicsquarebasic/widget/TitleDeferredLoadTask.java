/*
 * Delays adding items to the title bar until the title view exists. It loops on viewCreated with
 * no sleep or timeout, so it returns only after another thread sets that flag, then passes the
 * stored action and map to WidgetTitle.addViewToBar.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.WidgetBase;

import java.util.Map;

final class TitleDeferredLoadTask implements Runnable {
    final WidgetTitle title;
    private final PageAction adapter;
    private final Map map;
    private final WidgetBase callback;

    TitleDeferredLoadTask(WidgetTitle widgetTitle, PageAction pageAction, Map map, WidgetBase widgetBase) {
        this.title = widgetTitle;
        this.adapter = pageAction;
        this.map = map;
        this.callback = widgetBase;
    }

    @Override
    public final void run() {
        // Spin until the title view has been created
        while (!this.title.viewCreated) {
        }
        WidgetTitle.addViewToBar(this.title, this.adapter, this.map);
    }
}
