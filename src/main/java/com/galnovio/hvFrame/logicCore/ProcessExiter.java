/*
 * Last step of exitOnError: dismisses the app's task queue on the UI thread, then ends the
 * process.
 */
package com.galnovio.hvFrame.logicCore;

final class ProcessExiter implements Runnable
{
	final QuitDelay owner;
	
	ProcessExiter(QuitDelay owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		owner.owner.owner.getTaskQueue().dismiss();
		System.exit(0);
	}
}
