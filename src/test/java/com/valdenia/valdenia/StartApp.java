/*
 * Once the home screen shows "Awaiting approval", which depends on server data, prints each text
 * found under the activity's content view between two marker lines.
 */
package com.valdenia.valdenia;

import org.junit.Test;

/**
 * Starts the app against the server of stubs/ and prints what its first screen shows. Run by the
 * README's start command, not by the test suite.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        MainActivity activity = startMain();
        waitFor("the home screen", () -> shows(activity, "Awaiting approval"));
        System.out.println("---- first screen ----");
        for (String text : texts(activity.findViewById(android.R.id.content))) {
            System.out.println(text);
        }
        System.out.println("----------------------");
    }
}
