/*
 * Serializable settings for one output file: width, height and quality start at 0, and only
 * location is set on construction.
 */
package app.core;

import java.io.Serializable;

public class FileOptions implements Serializable {
    public int width = 0;
    public int height = 0;
    public int quality = 0;
    public String title;
    public String location;

    public FileOptions(String l) {
        location = l;
    }
}
