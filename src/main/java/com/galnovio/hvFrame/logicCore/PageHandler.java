/*
 * Passes each received message to the owning PageController's handleMessage, on the thread that
 * created the handler.
 */
package com.galnovio.hvFrame.logicCore;

import android.os.Handler;
import android.os.Message;

final class PageHandler extends Handler {
	final PageController owner;

	PageHandler(PageController owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.handleMessage(msg);
	}
}
