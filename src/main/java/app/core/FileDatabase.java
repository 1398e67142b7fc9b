/*
 * Opens a local SQLite database, creates its three tables on first use and recreates them on
 * upgrade, and serves reads and renames on the tblfilesce table. queryFiles turns each row into a
 * FileRecord, parsing the stored modify date with the shared dateFormat, so rows must hold dates
 * written in that same pattern. Each method opens the database, runs one statement or query, and
 * closes it again before returning.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileDatabase extends SQLiteOpenHelper {

    /**
     * Locale.US fixes the month abbreviations to English whatever the device language, so stored
     * text parses the same on any device.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

    public FileDatabase(Context context) {
        super(context, "listfilesdb", null, 1);
    }

    /**
     * Every row whose filename equals oldName gets the new name and path, so duplicate names are
     * all renamed together; when no row matches, the table is left unchanged.
     */
    public void renameFile(String oldName, String newName, String newPath) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("filename", newName);
        cv.put("filepath", newPath);
        db.update("tblfilesce", cv, "filename=?", new String[]{String.valueOf(oldName)});
        db.close();
    }

    public List<FileRecord> queryFiles() throws ParseException {
        List<FileRecord> recordList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String[] fileCols = new String[]{"eid", "filename", "filepath", "filesize", "modifydate", "thumbnail"};

        // Sorted by eid descending, so the most recently inserted rows come first in the returned
        // list.
        Cursor cursor = db.query("tblfilesce", fileCols, null, null, null, null, "eid DESC", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String nameFile = cursor.getString(cursor.getColumnIndex("filename"));
                    String pathFile = cursor.getString(cursor.getColumnIndex("filepath"));
                    String sizeFile = cursor.getString(cursor.getColumnIndex("filesize"));
                    String modifyFile = cursor.getString(cursor.getColumnIndex("modifydate"));
                    byte[] thumbnailFile = cursor.getBlob(cursor.getColumnIndex("thumbnail"));

                    Date date;
                    // A modifydate that does not fit the pattern throws ParseException out of the
                    // whole call, so no partial list is returned.
                    date = dateFormat.parse(modifyFile);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    FileRecord result = new FileRecord(calendar, nameFile, pathFile, sizeFile);
                    result.thumbnail = thumbnailFile;
                    recordList.add(result);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        db.close();
        return recordList;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE tblfilesce(eid INTEGER PRIMARY KEY AUTOINCREMENT,filename TEXT,filepath TEXT,filesize TEXT,thumbnail BLOB,modifydate TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE tblfiles(eid INTEGER PRIMARY KEY AUTOINCREMENT,filename TEXT,filepath TEXT,filesize TEXT,thumbnail BLOB,orderintlist INTEGER DEFAULT 0,modifydate TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE tblfilespa(eid INTEGER PRIMARY KEY AUTOINCREMENT,filename TEXT,lpv INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // tblfilesfa is dropped although onCreate never creates it, which IF EXISTS makes
        // harmless; every upgrade discards all stored rows before onCreate rebuilds the tables.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tblfilesfa");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tblfiles");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tblfilesce");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tblfilespa");
        onCreate(sqLiteDatabase);
    }
}
