package com.galnovio.magicsquarebasic.widget;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a test on a device without the Google maps library: the sandbox does not see
 * com.google.android.maps, so the app's own check (hvApp.hasMapLib) answers no.
 */
public class NoMapsLibRunner extends RobolectricTestRunner {
	private static final String MAPS = "com.google.android.maps.";

	public NoMapsLibRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage(MAPS).build();
	}

	@Override
	protected AndroidSandbox getSandbox(FrameworkMethod method) {
		Thread thread = Thread.currentThread();
		ClassLoader parent = thread.getContextClassLoader();
		thread.setContextClassLoader(new ClassLoader(parent) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (name.startsWith(MAPS)) {
					throw new ClassNotFoundException(name);
				}
				return super.loadClass(name, resolve);
			}
		});
		try {
			return super.getSandbox(method);
		} finally {
			thread.setContextClassLoader(parent);
		}
	}
}
