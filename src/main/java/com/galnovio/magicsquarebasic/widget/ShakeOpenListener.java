/*
 * Opens the event's page, named by eventInfo.getPageLbs(), as a "main" page action run with the
 * widget's control as its container.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.view.View.OnClickListener;

import com.galnovio.hvFrame.vm.PageAction;

final class ShakeOpenListener implements OnClickListener
{
	ShakeOpenListener(WidgetShake shake)
	{
		this.shake = shake;
	}

	@Override
	public final void onClick(View v)
	{
		PageAction action = new PageAction("main", shake.eventInfo.getPageLbs());
		action.setContainer(shake.getControl());
		action.doAction();
	}
	
	final WidgetShake shake;
}
