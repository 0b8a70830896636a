/*
 * Runs when the shake result is not done: it closes the loading dialog and shows the event's done
 * message in a short toast.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.Toast;

final class ShakeFailTask implements Runnable 
{
	ShakeFailTask(ShakeWaitTask parent)
	{
		this.parent = parent;
	}

	@Override
	public final void run()
	{
		// loadingDialog must already be set, as it is dismissed here without a null check.
		parent.shake.loadingDialog.dismiss();
		Toast.makeText(parent.shake.activity, parent.shake.eventInfo.getDoneMessage(), Toast.LENGTH_SHORT).show();
	}
	
	final ShakeWaitTask parent;
}
