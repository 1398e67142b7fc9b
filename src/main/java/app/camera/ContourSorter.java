/*
 * Loads the native OpenCV library when the class is initialised, so that Imgproc is usable before
 * the comparator runs. The comparator sorts by contour area.
 */
package app.camera;

import java.util.Comparator;

import org.opencv.imgproc.Imgproc;

public class ContourSorter {

    static {
        System.loadLibrary("opencv_java3");
    }

    // Orders contours by descending area
    public static Comparator<g.a.a.c_2> contourComparator = new Comparator<g.a.a.c_2>() {
        @Override
        public int compare(g.a.a.c_2 contour, g.a.a.c_2 t1) {
            Double area1 = Imgproc.contourArea(contour.a_4);
            Double area2 = Imgproc.contourArea(t1.a_4);
            // Arguments are swapped to put larger areas first: areas 10 and 30 give compare(30,
            // 10) = 1, so the area-10 element sorts after.
            return Double.compare(area2, area1);
        }
    };
}
