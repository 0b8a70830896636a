/*
 * Stand-in for com.facebook.android.DialogError of the old Facebook Android SDK, which no
 * registry serves as a jar: a dialog that could not be shown.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
