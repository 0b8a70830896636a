/*
 * Stand-in for the BaseRequestListener of the old Facebook Android SDK's sample apps (in no
 * artifact): the base of the app's request listeners.
 */
package com.facebook.android;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}
