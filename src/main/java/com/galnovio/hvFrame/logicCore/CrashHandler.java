package com.galnovio.hvFrame.logicCore;

/**
 * Sends the report of an uncaught exception (hvApp.reportCrash) and gives it a few seconds to go
 * out before the previous handler ends the process. Installed once by the base activities.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler next;

	private CrashHandler(Thread.UncaughtExceptionHandler next) {
		this.next = next;
	}

	static void install() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (!(current instanceof CrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
		}
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		try {
			hvApp.getInstance().reportCrash(ex);
			Thread.sleep(3000L);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (next != null) {
			next.uncaughtException(thread, ex);
		}
	}
}
