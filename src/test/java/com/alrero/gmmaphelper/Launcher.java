/*
 * Runs ShowApp through JUnit outside a test run, prints each failure's stack trace, and exits with
 * 0 on success or 1 on failure. Robolectric's pre-instrumented jars are turned off unless that
 * property was already set.
 */
package com.alrero.gmmaphelper;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app under Robolectric, its host here: `mvn -q test-compile exec:java`. */
public class Launcher {
    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = JUnitCore.runClasses(ShowApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "launcher: OK" : "launcher: FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
