/* Stand-in for an outside class the contour sorter names: a holder of one contour. */
package g.a.a;

import org.opencv.core.Mat;

public class c_2 {
    public final Mat a_4;

    public c_2(Mat contour) {
        a_4 = contour;
    }
}
