/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.b;

import android.util.Rational;

/** Makes focus points for a preview of the aspect a. */
public class y2 {
    public Rational a;
}
