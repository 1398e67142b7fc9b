/*
 * Callback interface that receives the selected image strings as a list.
 */
package app.camera;

import java.util.ArrayList;

public interface SelectionListener {
    void onImagesSelected(ArrayList<String> images);
}
