/*
 * Runs on the UI thread once a scroll ends. If the target screen differs from the current one, it
 * becomes current and the slide's listener gets message 109 with the slide as obj and the new
 * index in arg1.
 */
package com.galnovio.magicsquarebasic.view;

import android.os.Message;

final class SlideUpdateTask implements Runnable {
	final ScrollEndTask scrollEnd;
	SlideUpdateTask(final ScrollEndTask scrollEnd) {
		this.scrollEnd = scrollEnd;
	}
	@Override
	public final void run() {
		if (scrollEnd.slide.currentScreen != scrollEnd.slide.targetScreen){
            scrollEnd.slide.currentScreen = scrollEnd.slide.targetScreen;
            Message msg = new Message();
            msg.obj = scrollEnd.slide;
            msg.what = 109;
            msg.arg1 = scrollEnd.slide.targetScreen;
            scrollEnd.slide.listener.handleMessage(msg, null);
        }
	}
}
