/*
 * On its own thread, loops continuously while the slide is moving. Once no touch has arrived for
 * more than a second, it copies downX into touchEndX and posts a SlideResetTask to replay the
 * release on the UI thread, then stops.
 */
package com.galnovio.magicsquarebasic.view;

import com.galnovio.hvFrame.logging.Logger;

final class SlideTimeoutWatcher implements Runnable {
	final HorizontalSlide slide;
	SlideTimeoutWatcher(final HorizontalSlide slide) {
		this.slide = slide;
	}
	@Override
	public final void run() {
		while (slide.moving) {
			Logger.info(getClass(),
					"m_uptime:" + (System.currentTimeMillis() - slide.lastTouchTime)
							+ ",m_validate:" + slide.moving);
			// snap back when no touch has arrived for a second
			if (System.currentTimeMillis() - slide.lastTouchTime > 1000) {
				slide.touchEndX = slide.downX;
				slide.activity.runOnUiThread(new SlideResetTask(this));
				break;
			}
		}
	}
}
