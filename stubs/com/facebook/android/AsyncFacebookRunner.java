/*
 * Stand-in for com.facebook.android.AsyncFacebookRunner of the old Facebook Android SDK, which no
 * registry serves as a jar: runs a Facebook's Graph requests and logout on a new thread and hands
 * the answer to the listener there (logout answers "true").
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

public class AsyncFacebookRunner {
	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void logout(Context context, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				fb.endSession();
				listener.onComplete("true", null);
			}
		}.start();
	}

	public void request(final String graphPath, final Bundle parameters, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				listener.onComplete(fb.graph(graphPath, parameters, "GET"), null);
			}
		}.start();
	}

	public static interface RequestListener {
		void onComplete(String response, Object state);
	}
}
