/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b;

import java.util.LinkedHashSet;

/** Chooses the camera to bind by its filters. */
public class w1 {
    public final LinkedHashSet<u1> filters;

    public w1(LinkedHashSet<u1> filters) {
        this.filters = filters;
    }
}
