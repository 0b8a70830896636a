/*
 * Runs on the thread from startLoadThread: it renders the widget's delegate, when one is set, and
 * then calls onStart.
 */
package com.galnovio.hvFrame.vm;

final class WidgetStartTask implements Runnable {
    final WidgetBase widget;
    WidgetStartTask(WidgetBase base) {
        super();
        this.widget = base;
    }
    @Override
    public final void run() {
        if (((WidgetBase)this.widget).delegate != null) {
            ((WidgetBase)this.widget).delegate.render();
        }
        this.widget.onStart();
    }
}
