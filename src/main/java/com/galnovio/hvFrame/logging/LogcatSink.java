/*
 * LogSink that writes each level straight to Android logcat through the matching Log method: debug
 * to Log.d, info to Log.i, warn to Log.w and error to Log.e.
 */
package com.galnovio.hvFrame.logging;

import android.util.Log;

public final class LogcatSink implements LogSink{

	public LogcatSink() {
	}

	@Override
	public void debug(String tag, String targetLog) {
		Log.d(tag, targetLog);
	}

	@Override
	public void info(String tag, String targetLog) {
		Log.i(tag, targetLog);
	}

	@Override
	public void warn(String tag, String targetLog) {
		Log.w(tag, targetLog);
	}

	@Override
	public void error(String tag, String targetLog) {
		Log.e(tag, targetLog);
	}

}
