/*
 * Makes the Google maps MapActivity class unloadable during a test. The class is refused both by
 * Robolectric's instrumenting loader and by the context loader that is active while the sandbox is
 * built. Any lookup of it therefore fails with ClassNotFoundException.
 */
package com.galnovio.magicsquarebasic.widget;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a test on a device without the Google maps library: the sandbox does not find its
 * MapActivity, so the app's own checks (hvApp.hasMapLib, LoadingActivity) answer no.
 */
public class NoMapsLibRunner extends RobolectricTestRunner {
	private static final String MAP_ACTIVITY = "com.google.android.maps.MapActivity";

	public NoMapsLibRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// doNotAcquireClass stops the instrumenting loader from defining MapActivity itself.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass(MAP_ACTIVITY).build();
	}

	@Override
	protected AndroidSandbox getSandbox(FrameworkMethod method) {
		Thread thread = Thread.currentThread();
		ClassLoader parent = thread.getContextClassLoader();
		thread.setContextClassLoader(new ClassLoader(parent) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Every other name goes to the parent loader unchanged.
				if (name.equals(MAP_ACTIVITY)) {
					throw new ClassNotFoundException(name);
				}
				return super.loadClass(name, resolve);
			}
		});
		// The finally block restores the original context loader even when building the sandbox
		// throws.
		try {
			return super.getSandbox(method);
		} finally {
			thread.setContextClassLoader(parent);
		}
	}
}
