/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.b;

import java.util.concurrent.Executor;

public final class a {
    /** Runs each task at once on the calling thread. */
    public static Executor k() {
        return Runnable::run;
    }
}
