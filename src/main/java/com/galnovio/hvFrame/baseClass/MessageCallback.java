package com.galnovio.hvFrame.baseClass;

import android.os.Message;

/**
 * Result of background work handed back to its owner: the message the work was started with and
 * the message the work produced (loaders put the local file path in its obj).
 */
public interface MessageCallback {
	public abstract void handleMessage(Message msg, Message extra);
}
