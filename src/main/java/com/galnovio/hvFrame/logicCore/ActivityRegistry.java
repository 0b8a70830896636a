package com.galnovio.hvFrame.logicCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route table of the app's activities: route id to activity class. The app's subclass fills it in
 * registerRoutes, which runs when it is created (hvApp.registerModules).
 */
public abstract class ActivityRegistry {
	/** Route ids in the order they were added. */
	static List activityIds = new ArrayList();
	static Map activityClasses = new HashMap();

	public ActivityRegistry() {
		registerRoutes();
	}

	public abstract void registerRoutes();

	protected final void addRoute(int activityId, Class activityClass) {
		if (!activityIds.contains(activityId)) {
			activityIds.add(activityId);
		}
		activityClasses.put(activityId, activityClass);
	}

	/**
	 * null when the id has no route.
	 */
	public final Class getActivityClass(int activityId) {
		return (Class) activityClasses.get(activityId);
	}
}
