/*
 * Stand-in for the Utility class of the old Facebook Android SDK's sample apps (in no artifact):
 * holds the app's shared AsyncFacebookRunner.
 */
package com.facebook.android;

public class Utility {
	public static AsyncFacebookRunner mAsyncRunner;
}
