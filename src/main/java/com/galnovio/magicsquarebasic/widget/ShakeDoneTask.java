package com.galnovio.magicsquarebasic.widget;

/**
 * Closes the loading dialog and finishes the shake flow.
 */
final class ShakeDoneTask implements Runnable
{
	ShakeDoneTask(ShakeWaitTask parent)
	{
		this.parent = parent;
	}

	@Override
	public final void run()
	{
		if (parent.shake.loadingDialog != null)
		{
			parent.shake.loadingDialog.dismiss();
		}

		// The result is shown before the state is reset and the sensor stopped.
		WidgetShake.playOpenAnimation(parent.shake);
		WidgetShake.applyBackground(parent.shake);
		WidgetShake.showResultActions(parent.shake);

		if (parent.shake.loadingDialog != null)
		{
			parent.shake.loadingDialog.dismiss();
		}
	}
	
	final ShakeWaitTask parent;
}
