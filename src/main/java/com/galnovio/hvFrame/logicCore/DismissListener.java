package com.galnovio.hvFrame.logicCore;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's task queue (hvApp.getTaskQueue): the activities PageController has set up, finished
 * together by dismiss before the process exits.
 */
public final class DismissListener {
	private final List activities = new ArrayList();

	public final synchronized void addActivity(Activity activity) {
		activities.add(new WeakReference(activity));
	}

	public final synchronized void dismiss() {
		for (int i = 0; i < activities.size(); i++) {
			Activity activity = (Activity) ((WeakReference) activities.get(i)).get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
