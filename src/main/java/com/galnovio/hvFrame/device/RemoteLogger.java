package com.galnovio.hvFrame.device;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log of a release build (hvApp outside debug): lines are appended to log.txt in the external
 * files dir, which hvApp.reportCrash sends with the next crash report and then deletes.
 */
public final class RemoteLogger {
	private static RemoteLogger instance;
	private File logFile;

	public static synchronized RemoteLogger getInstance() {
		if (instance == null) {
			instance = new RemoteLogger();
		}
		return instance;
	}

	public void init(Context appContext) {
		File dir = appContext.getExternalFilesDir(null);
		logFile = dir == null ? null : new File(dir, "log.txt");
	}

	public void info(String message) {
		append("I", message);
	}

	public void warn(String message) {
		append("W", message);
	}

	private synchronized void append(String level, String message) {
		if (logFile == null) {
			return;
		}
		try {
			FileWriter writer = new FileWriter(logFile, true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
					+ " " + level + " " + message + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
