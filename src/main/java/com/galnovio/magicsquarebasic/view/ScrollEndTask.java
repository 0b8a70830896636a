/*
 * Runs off the UI thread. It sleeps for the slide's scrollDuration, then posts a SlideUpdateTask
 * to the activity's UI thread to commit the target screen.
 */
package com.galnovio.magicsquarebasic.view;

import com.galnovio.hvFrame.logging.Logger;

final class ScrollEndTask implements Runnable{
	final HorizontalSlide slide;
	
	ScrollEndTask(final HorizontalSlide slide) {
		this.slide = slide;
	}
	@Override
	public final void run() {
		try {
			Thread.sleep(slide.scrollDuration);
			Logger.info(getClass(), "end of scroll");
			slide.activity.runOnUiThread(new SlideUpdateTask(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
