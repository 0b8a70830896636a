package com.galnovio.hvFrame.net;

import android.os.Bundle;

/**
 * What a request comes to: the activity to show (route id), its params, and how to start it. An
 * activity takes the response waiting for it with hvApp.getResponse and keeps it on its
 * PageController's stack; popping it counts as one step back.
 */
public class Response {
	private final int targetActivityId;
	private final Bundle param;
	private final int requestCode;
	private Object tag;

	public Response(int targetActivityId, Bundle param, int requestCode, Object tag) {
		this.targetActivityId = targetActivityId;
		this.param = param;
		this.requestCode = requestCode;
		this.tag = tag;
	}

	public final int getTargetActivityId() {
		return targetActivityId;
	}

	public final Bundle getParam() {
		return param;
	}

	public final boolean isStartForResult() {
		return requestCode != 0;
	}

	public final int getRequestCode() {
		return requestCode;
	}

	/** True to bring a running instance of the target to the front instead of starting another. */
	public final boolean hasExtraFlags() {
		return false;
	}

	/** True to finish the sending activity once the target is started. */
	public final boolean isFinishCaller() {
		return false;
	}

	public final boolean isBackStep() {
		return true;
	}

	public final Object getTag() {
		return tag;
	}

	public final void setTag(Object tag) {
		this.tag = tag;
	}
}
