package com.galnovio.magicsquarebasic.storage;

import com.galnovio.hvFrame.logicCore.ServiceRegistry;

/**
 * The app's service registry, set by msApp.initServices. The app keeps its data in the framework's
 * local stores, so nothing is registered here.
 */
public class LocalStorage extends ServiceRegistry {
}
