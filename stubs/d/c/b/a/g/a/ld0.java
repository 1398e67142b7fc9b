/* Stand-in for the ads SDK (an ad service, not rebuilt): only what the app calls. */
package d.c.b.a.g.a;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The SDK's worker threads. */
public class ld0 {
    public static final Executor a = Executors.newSingleThreadExecutor();
    public static final Executor b = Executors.newSingleThreadExecutor();
}
