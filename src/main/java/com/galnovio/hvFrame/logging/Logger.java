/*
 * Static logging front end that forwards to a LogcatSink only when the app reports debug mode,
 * prefixing each message with the calling class and method under one shared tag set by setTag.
 */
package com.galnovio.hvFrame.logging;

import com.galnovio.hvFrame.logicCore.hvApp;

/**
 * 
 * Class for logging
 * 
 */
public final class Logger {
	
	private static LogSink sink = new LogcatSink();

	private static String tag = "";
	
	public static void debug(Class cls, String targetLog) {
		if (hvApp.getInstance().isDebug()) {
			sink.debug(tag,formatMessage(cls, targetLog));
		}
	}
	
	public static void setTag(String sourceTag) {
		tag = sourceTag;
	}
	
	public static void error(Class cls, String targetLog){
		if (hvApp.getInstance().isDebug()) {
			sink.error(tag,formatMessage(cls, targetLog));
		}
	}
	
	public static void info(Class cls, String targetLog){
		if (hvApp.getInstance().isDebug()) {
			sink.info(tag,formatMessage(cls,targetLog));
		}
	}
	
	public static void warn(Class cls, String targetLog){
		if (hvApp.getInstance().isDebug()) {
			sink.warn(tag,formatMessage(cls, targetLog));
		}
	}
	
	private static String formatMessage(Class cls, String targetLog){		
		String simpleName=cls.getName().substring(cls.getName().lastIndexOf('.')+1);
		// Index 2 skips formatMessage and the public Logger method to reach the caller, giving
		// e.g. "[ShakeSensor:onSensorChanged] : speed:1200".
		String methodName=new Exception().getStackTrace()[2].getMethodName();
		return "["+simpleName+":"+methodName+"] : "+targetLog;
	}
	
}
