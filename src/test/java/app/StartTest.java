package app;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;

import java.io.File;

/** The README's start, run with the tests: it opens the app and writes the screen. */
public class StartTest extends StartApp {
    final File screen = new File("target/screen.png");

    @Before
    public void removeOldScreen() {
        screen.delete();
    }

    @After
    public void screenWritten() {
        assertTrue(screen.length() > 1000);
    }
}
