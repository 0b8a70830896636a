/*
 * Polls HvScrollView's scrollY each millisecond after a finger lifts: a value equal to the last
 * recorded one means the scroll has settled and the listener is called; otherwise the message is
 * re-posted and the new offset recorded.
 */
package com.galnovio.hvFrame.view;

import android.os.Handler;
import android.os.Message;

final class ScrollViewHandler extends Handler{
	final HvScrollView scrollView;
	ScrollViewHandler(HvScrollView scrollView){
		this.scrollView = scrollView;
	}
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == this.scrollView.scrollStopMessage) {
			if (this.scrollView.lastScrollY == this.scrollView.getScrollY()) {
				if(this.scrollView.scrollStopListener != null){
					this.scrollView.scrollStopListener.onScrollStopped(this.scrollView);
				}
			} else {
				// 延迟1ms，再观察
				this.scrollView.scrollHandler.sendMessageDelayed(this.scrollView.scrollHandler.obtainMessage(this.scrollView.scrollStopMessage, msg.obj), 1);
				this.scrollView.lastScrollY = this.scrollView.getScrollY();
			}
		}
	}
}
