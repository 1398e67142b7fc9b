/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.c;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/** Starts the camera library for the provider; completes with it. */
public class b_2 implements CallbackToFutureAdapter.Resolver<Object> {
    public final f_2 provider;
    public final c.e.b.a2 cameraX;

    public b_2(f_2 provider, c.e.b.a2 cameraX) {
        this.provider = provider;
        this.cameraX = cameraX;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        completer.set(cameraX);
        return "camera start";
    }
}
