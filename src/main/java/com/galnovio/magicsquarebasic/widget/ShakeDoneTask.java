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
		WidgetShake.showShakeResult(parent.shake);
		WidgetShake.resetShakeState(parent.shake);
		WidgetShake.stopShakeSensor(parent.shake);

		if (parent.shake.loadingDialog != null)
		{
			parent.shake.loadingDialog.dismiss();
		}
	}
	
	final ShakeWaitTask parent;
}
