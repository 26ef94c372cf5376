package com.draravik.pop.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (README): runs {@link StartRun} in Robolectric, the app's host here.
 * -Dpop.activity names the activity (class name under com.draravik.pop), -Dpop.extra=key=value a string extra.
 */
public class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(StartRun.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
