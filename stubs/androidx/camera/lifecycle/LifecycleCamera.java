/* Stand-in for the camera library (a device these machines lack): only what the app calls. */
package androidx.camera.lifecycle;

import c.e.b.r1;

/** A camera bound to a lifecycle; c_4.a_4.l() is its control. */
public class LifecycleCamera {
    public final Adapter c_4;

    public LifecycleCamera(r1 control) {
        c_4 = new Adapter(new Device(control));
    }

    public static class Adapter {
        public final Device a_4;

        public Adapter(Device device) {
            a_4 = device;
        }
    }

    public static class Device {
        public final r1 control;

        public Device(r1 control) {
            this.control = control;
        }

        public r1 l() {
            return control;
        }
    }
}
