/*
 * Routes each response posted by hvApp.dispatchResponse on the handler's thread. It restores the
 * caller's original tag, then either calls the caller's listener when the response targets the
 * current activity, or parks the response for its target activity and launches that activity.
 */
package com.galnovio.hvFrame.logicCore;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galnovio.hvFrame.exception.ListenerException;
import com.galnovio.hvFrame.net.Response;
import com.galnovio.hvFrame.net.ResponseListener;
import com.galnovio.hvFrame.logging.Logger;

final class MessageDispatcher extends Handler
{
	final hvApp owner;
	
	MessageDispatcher(hvApp owner)
	{
		super();
		this.owner = owner;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message message)
	{
		Logger.info(owner.getClass(), "Handle Message [thread]: " + Thread.currentThread().getName());
		Logger.info(owner.getClass(), "Handle Message [what]: " + message.what);
		Logger.info(owner.getClass(), "Handle Message [obj]: " + message.obj);
		
		// Only a default branch exists, so every what value takes the same path and is only
		// logged.
		switch (message.what)
		{
			default:
				final Response response = (Response) message.obj;
				if (response == null)
				{
					break;
				}
				
				int targetActivityID = response.getTargetActivityId();
				Logger.info(owner.getClass(), "targetActivityID:" + targetActivityID);
				Logger.info(owner.getClass(), "response.getTag():" + response.getTag());
				// the tag holds the original tag and the caller's listener, see hvApp.sendRequest
				final Object[] temp = (Object[]) response.getTag();
				Object originalTag = temp[0];
				final ResponseListener orignialListener = (ResponseListener) temp[1];
				// Because the tag is restored before any listener runs, listeners see the tag the
				// request carried when sendRequest was called.
				response.setTag(originalTag);
				// Nothing is delivered while the app is finishing, and a null listener is only
				// logged.
				if (targetActivityID == owner.getCurrentActivityId())
				{
					if (!owner.finishing)
					{
						if (orignialListener != null)
						{
							orignialListener.onPrepare(response);
							Logger.info(owner.getClass(), orignialListener.toString());
							// A ListenerException from onSuccess skips onComplete and is passed to
							// the exception's own handle method.
							try
							{
								orignialListener.onSuccess(response);
								orignialListener.onComplete(response);
							}
							catch (ListenerException e)
							{
								e.printStackTrace();
								e.handle();
							}
						}
						else
						{
							Logger.info(owner.getClass(), "orignialListener is null");
						}
					}
				}
				else
				{
					// The response is parked before the launch, even when no class is registered,
					// so the target activity can claim it with getResponse once it starts; a newer
					// response replaces an older one for the same id.
					Class targetActivity = (Class) owner.activityRegistry.getActivityClass(targetActivityID);
					Logger.info(owner.getClass(), "Launching new activity // else ");
					synchronized (owner.pendingResponses)
					{
						if (owner.pendingResponses.containsKey(targetActivityID))
						{
							owner.pendingResponses.remove(targetActivityID);
						}
						owner.pendingResponses.put(targetActivityID, response);
					}
					if (targetActivity != null)
					{
						if (!owner.finishing)
						{
							Intent i = null;
							Logger.info(owner.getClass(), "Will launch: " + targetActivity);
							i = new Intent(owner.currentActivity, targetActivity);
							Logger.info(owner.getClass(), "response.getParam():" + response.getParam());
							i.putExtras(response.getParam());
							// A start for result uses the response's request code and ignores the
							// reorder and finish-caller options; otherwise the target is reordered
							// to the front when extra flags are set, and the caller finishes
							// afterwards when asked.
							if (response.isStartForResult())
							{
								owner.currentActivity.startActivityForResult(i, response.getRequestCode());
							}
							else
							{
								if (response.hasExtraFlags())
								{
									i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								}
								owner.currentActivity.startActivity(i);
								if (response.isFinishCaller())
								{
									owner.currentActivity.finish();
								}
							}
						}
					}
				}
		}
	}
	
}
