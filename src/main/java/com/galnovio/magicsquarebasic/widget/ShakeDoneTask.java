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

		// The shake callback has already stopped the sensor and marked the shake done, so the
		// result is shown once.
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
