/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package c.e.c;

import androidx.camera.lifecycle.LifecycleCamera;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

/** The app's one camera provider: binds use cases to a lifecycle and gives back the camera. */
public class f_2 {
    public static final f_2 a_4 = new f_2();

    public final Object b = new Object();
    public ListenableFuture c_4;
    public c.e.b.a2 cameraX;
    public LifecycleCamera camera;
    public Object[] useCases = new Object[0];

    public void b() {
        useCases = new Object[0];
    }

    public LifecycleCamera a(LifecycleOwner owner, c.e.b.w1 selector, Object... useCases) {
        if (cameraX == null) throw new IllegalStateException("camera not started");
        this.useCases = useCases;
        if (camera == null) camera = new LifecycleCamera(new c.e.b.r1());
        return camera;
    }
}
