package br.com.brimemex;

import org.junit.Test;

/**
 * The app's start in its host: starts the college server stand-in and MainActivity, the launcher,
 * under Robolectric, lets the requests finish and prints what the first screen shows.
 * Run with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends RunningApp {

    @Test
    public void start() {
        startMain();
        for (String text : texts(main)) {
            System.out.println(text);
        }
    }
}
