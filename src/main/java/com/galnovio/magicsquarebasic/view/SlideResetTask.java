package com.galnovio.magicsquarebasic.view;

final class SlideResetTask implements Runnable{
	final SlideTimeoutWatcher watcher;
	SlideResetTask(final SlideTimeoutWatcher watcher) {
		this.watcher = watcher;
	}
	@Override
	public final void run() {
		// Runs on the UI thread and replays the last touch event into snapToScreen.
		watcher.slide.snapToScreen(watcher.slide.lastEvent);
	}
}
