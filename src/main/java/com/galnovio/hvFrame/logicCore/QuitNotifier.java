/*
 * First step of exitOnError: on the UI thread, shows the error_quit string as a long toast, then
 * starts a thread that runs QuitDelay.
 */
package com.galnovio.hvFrame.logicCore;

import android.widget.Toast;

final class QuitNotifier implements Runnable
{
	final hvApp owner;
	
	QuitNotifier(hvApp owner)
	{
		this.owner = owner;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public final void run()
	{
		Toast.makeText(owner, owner.getStringRes("error_quit"), Toast.LENGTH_LONG).show();
		new Thread(new QuitDelay(this)).start();
	}
	
}
