package com.galnovio.hvFrame.exception;

import com.galnovio.hvFrame.logging.Logger;

/**
 * Thrown by a ResponseListener that cannot take a response (onSuccess); the dispatcher logs it
 * through handle, PageController.goBack finishes the activity.
 */
public class ListenerException extends Exception {
	private static final long serialVersionUID = 1L;

	public ListenerException(String message) {
		super(message);
	}

	public void handle() {
		Logger.error(getClass(), "response not taken: " + getMessage());
	}
}
