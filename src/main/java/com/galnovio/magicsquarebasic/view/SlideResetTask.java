package com.galnovio.magicsquarebasic.view;

final class SlideResetTask implements Runnable{
	final SlideTimeoutWatcher watcher;
	SlideResetTask(final SlideTimeoutWatcher watcher) {
		this.watcher = watcher;
	}
	@Override
	public final void run() {
		// Runs on the UI thread and replays the last touch event as a release, which snaps to a screen.
		watcher.slide.handleTouchRelease(watcher.slide.lastEvent);
	}
}
