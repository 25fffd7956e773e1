// Stand-in JS host example, the run itself (inside Robolectric): starts the app; with no calls file
// (system property `calls` empty) prints the registered module names, else performs each line of the
// file that is neither empty nor a # comment. A call that throws ends the run, as it would crash
// the app.
package com.dralarix.companion.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class JsHostRun {

    @Test
    public void run() throws Exception {
        AppHost host = AppHost.start();
        String calls = System.getProperty("calls", "").trim();
        if (calls.isEmpty()) {
            host.moduleNames().forEach(System.out::println);
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls))) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                host.call(line);
            }
        }
    }
}
