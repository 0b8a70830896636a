/*
 * Destination for Logger output, with one method per severity level, each taking a tag and a
 * message.
 */
package com.galnovio.hvFrame.logging;

public interface LogSink {
	public abstract void debug(String tag, String targetLog);
	
	public abstract void info(String tag, String targetLog);
	
	public abstract void warn(String tag, String targetLog);
	
	public abstract void error(String tag, String targetLog);
}
