package com.galnovio.hvFrame.net;

import com.galnovio.hvFrame.exception.ListenerException;

/**
 * Receives a dispatched response: onPrepare, onSuccess, then onComplete. An exception from
 * onSuccess skips onComplete.
 */
public interface ResponseListener {
	public abstract void onPrepare(Response response);

	public abstract void onSuccess(Response response) throws ListenerException;

	public abstract void onComplete(Response response);
}
