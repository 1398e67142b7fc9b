/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.c;

import android.content.Context;

import androidx.arch.core.util.Function;

/** Turns the started library into the ready provider. */
public class c_2 implements Function<Object, f_2> {
    public final Context context;

    public c_2(Context context) {
        this.context = context;
    }

    @Override
    public f_2 apply(Object cameraX) {
        f_2.a_4.cameraX = (c.e.b.a2) cameraX;
        return f_2.a_4;
    }
}
