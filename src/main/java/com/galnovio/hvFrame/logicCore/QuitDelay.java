/*
 * Second step of exitOnError: waits three seconds off the UI thread, then posts ProcessExiter to
 * the current activity's UI thread; an interrupt stops the exit.
 */
package com.galnovio.hvFrame.logicCore;

final class QuitDelay implements Runnable
{
	final QuitNotifier owner;
	
	QuitDelay(QuitNotifier owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		try
		{
			Thread.sleep(3000L);
			owner.owner.getCurrentActivity().runOnUiThread(new ProcessExiter(this));
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
}
