/*
 * One row read by FileDatabase.queryFiles: name, path and size as stored text, the parsed modify
 * date, and thumbnail bytes that stay null until set.
 */
package app.core;

import java.io.Serializable;
import java.util.Calendar;

public class FileRecord implements Serializable {
    public final Calendar date;
    public byte[] thumbnail = null;
    public String name = "";
    public String path = "";
    public String size;

    public FileRecord(Calendar dt, String n, String p, String s) {
        name = n;
        path = p;
        size = s;
        date = dt;
    }
}
