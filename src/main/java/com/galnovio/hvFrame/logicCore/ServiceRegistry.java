package com.galnovio.hvFrame.logicCore;

/**
 * Base of the app's service registry, set by hvApp.initServices and returned by
 * getServiceRegistry.
 */
public abstract class ServiceRegistry {
}
