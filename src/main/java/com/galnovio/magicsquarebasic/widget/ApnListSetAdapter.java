/*
 * Runnable that attaches the WidgetApnList's apnAdapter to its listView.
 */
package com.galnovio.magicsquarebasic.widget;

final class ApnListSetAdapter implements Runnable {
	ApnListSetAdapter(WidgetApnList widgetApnList) {
		super();
		this.apnList = widgetApnList;
	}

	final WidgetApnList apnList;

	@Override
	public final void run() {
		apnList.listView.setAdapter(apnList.apnAdapter);
	}
}
