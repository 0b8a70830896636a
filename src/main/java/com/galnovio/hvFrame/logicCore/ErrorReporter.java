/*
 * Sends a crash report to the app's report URL, posting the app name, the report text and a fixed
 * Android type, and is meant to run on a background thread.
 */
package com.galnovio.hvFrame.logicCore;

import java.net.URI;
import java.net.URISyntaxException;

import com.galnovio.hvFrame.http.HttpRequest;

final class ErrorReporter implements Runnable
{
	final hvApp owner;
	private final String appName;
	private final StringBuffer report;
	
	ErrorReporter(hvApp owner, String appName, StringBuffer report)
	{
		this.owner = owner;
		this.appName = appName;
		this.report = report;
	}
	
	@Override
	public final void run()
	{
		try
		{
			HttpRequest req = new HttpRequest(new URI(owner.getReportUrl()));
			req.addParam("appname", appName);
			req.addParam("msg", report.toString());
			req.addParam("Type", "Android");
			// A network error leads to exactly one more attempt; a malformed URL is printed and
			// nothing is sent.
			req.execute();
			if (req.hasNetworkError())
			{
				req.execute();
			}
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
	}
	
}
