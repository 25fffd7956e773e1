// Stand-in JS host example, the start command's entry (mvn test-compile exec:exec -Dcalls=FILE):
// runs JsHostRun under Robolectric and exits 0 when every call went through.
package com.dralarix.companion.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class JsHostMain {
    private JsHostMain() {}

    public static void main(String[] args) {
        Result result = new JUnitCore().run(JsHostRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
