/*
 * Checks whether the shake is done and posts ShakeDoneTask or ShakeFailTask to the UI thread; on
 * success it first waits 500 ms, and an interrupt only cuts that wait short.
 */
package com.galnovio.magicsquarebasic.widget;

final class ShakeWaitTask implements Runnable 
{
	ShakeWaitTask(WidgetShake shake)
	{
		this.shake = shake;
	}

	@Override
	public final void run()
	{
		if (!shake.eventInfo.shakeDone())
		{
			shake.activity.runOnUiThread(new ShakeFailTask(this));
		}
		else
		{
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			shake.activity.runOnUiThread(new ShakeDoneTask(this));
		}
	}
	
	final WidgetShake shake;
}
