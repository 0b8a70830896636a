/*
 * Shows the event's shake message in a long toast and hides the loading bar.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.LinearLayout;
import android.widget.Toast;

final class ShakeErrorTask implements Runnable 
{
	ShakeErrorTask(WidgetShake shake)
	{
		this.shake = shake;
	}

	@Override
	public final void run()
	{
		Toast.makeText(shake.activity, shake.eventInfo.getShakeMessage(), Toast.LENGTH_LONG).show();
		shake.loadingBar.setVisibility(LinearLayout.GONE);
	}
	
	final WidgetShake shake;
}
