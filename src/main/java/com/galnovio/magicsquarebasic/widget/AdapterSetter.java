/*
 * Runnable that, when run, attaches the event list's adapter2 to its listView, so the list then
 * shows that adapter's rows.
 */
package com.galnovio.magicsquarebasic.widget;

final class AdapterSetter implements Runnable {
    final WidgetEventList list;

    AdapterSetter(WidgetEventList widgetEventList) {
        this.list = widgetEventList;
    }

    public final void run() {
        this.list.listView.setAdapter(this.list.adapter2);
    }
}
