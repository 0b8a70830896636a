/*
 * Polls the horizontal scroll view's offset after a finger lifts, calling its listener once two
 * checks a millisecond apart see the same scrollX, and otherwise re-posting itself with the newest
 * offset recorded.
 */
package com.galnovio.hvFrame.view;

import android.os.Handler;
import android.os.Message;

final class HorizontalScrollHandler extends Handler{
	final HvHorizontalScrollView scrollView;
	HorizontalScrollHandler(HvHorizontalScrollView scrollView){
		this.scrollView = scrollView;
	}
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == scrollView.scrollStopMessage) {
			if (scrollView.lastScrollX == scrollView.getScrollX()) {
				// 滚动已经停止，回调接口
				if(scrollView.scrollStopListener != null){
					scrollView.scrollStopListener.onScrollStopped(scrollView);
				}
			} else {
				// 延迟1ms，再观察
				scrollView.scrollHandler.sendMessageDelayed(scrollView.scrollHandler.obtainMessage(scrollView.scrollStopMessage, msg.obj), 1);
				scrollView.lastScrollX = scrollView.getScrollX();
			}
		}
	}
}
