package com.galnovio.magicsquarebasic;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Main class of the start command (mvn -q test-compile exec:java): runs ShowStart under
 * Robolectric and exits, since Robolectric's main thread never ends.
 */
public final class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ShowStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
