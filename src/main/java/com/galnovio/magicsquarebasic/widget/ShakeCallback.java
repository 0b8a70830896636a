/*
 * Shake listener created by ShakeReadyTask: on a shake it marks the widget stopped, resumes the
 * helpers that ShakeReadyTask paused and starts loading the result; gestures are ignored.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.baseClass.ShakeDirection;
import com.galnovio.hvFrame.baseClass.ShakeListener;
import com.galnovio.hvFrame.logging.Logger;

final class ShakeCallback implements ShakeListener
{
	ShakeCallback(ShakeReadyTask parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onGesture(ShakeDirection g)
	{
		
	}

	@Override
	public final void onShake()
	{
		Logger.error(getClass(), "do shake listener");
		
		WidgetShake.setStopped(parent.shake);
		parent.shake.resumeHelpers();
		WidgetShake.startLoading(parent.shake);
	}
	
	final ShakeReadyTask parent;
}
