package com.galnovio.hvFrame.net;

import android.os.Bundle;

/**
 * A request to open another screen, handed to hvApp.sendRequest (through BaseActivity.handleAction
 * and PageController.dispatch). The request code is the route id of the activity to open (see
 * ActivityRegistry); that activity is started for a result under the same code and gets the
 * params. fromId is the route id of the sending activity, 0 when not known.
 */
public class Request {
	private final String action;
	private final Bundle param;
	private int requestCode = 0;
	private int fromId = 0;
	private Object tag;

	public Request(String action, Bundle param) {
		this.action = action;
		this.param = param == null ? new Bundle() : param;
	}

	public final String getAction() {
		return action;
	}

	public final Bundle getParam() {
		return param;
	}

	public final void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public final int getRequestCode() {
		return requestCode;
	}

	public final int getFromId() {
		return fromId;
	}

	public final void setFromId(int activityId) {
		this.fromId = activityId;
	}

	public final Object getTag() {
		return tag;
	}

	public final void setTag(Object tag) {
		this.tag = tag;
	}
}
