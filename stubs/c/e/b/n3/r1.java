/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b.n3;

import java.util.HashMap;
import java.util.Map;

/** Settings of a use case, by key. */
public class r1 {
    public final Map<y0.a, Object> values = new HashMap<>();

    public static r1 D() {
        return new r1();
    }

    public void F(y0.a key, y0.c_2 priority, Object value) {
        values.put(key, value);
    }

    public Object d(y0.a key, Object fallback) {
        return values.containsKey(key) ? values.get(key) : fallback;
    }
}
