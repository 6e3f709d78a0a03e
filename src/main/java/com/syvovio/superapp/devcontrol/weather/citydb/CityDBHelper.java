/*
 * Makes a SQLite database of city records ready by copying it from an app asset into the app's
 * database directory. createDataBase checks only whether the database file exists. If it does not,
 * it makes sure the parent directory exists, replaces any file at that path with an empty
 * database, and streams the asset over it. onCreate and onUpgrade do nothing, so every table comes
 * from the copied file. If the helper opens the database before createDataBase runs, the platform
 * creates the file first, and the existence check then skips the copy.
 */
package com.syvovio.superapp.devcontrol.weather.citydb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CityDBHelper extends SQLiteOpenHelper {

    private static String DB_NAME = "city.db";
    private static String ASSETS_NAME = "city.db";
    /**
     * copyBigDataBase reads the parts named "city.db.101" through "city.db.103", so there are
     * three of them.
     */
    private static final int ASSETS_SUFFIX_BEGIN = 101;
    private static final int ASSETS_SUFFIX_END = 103;

    private static final int DB_VERSION = 1;

    private final Context myContext;
    private SQLiteDatabase myDataBase = null;

    private String CREATE_CITYS_TABLE = "Create table citys (_id integer primary key autoincrement, province_name text, "
            + "city_name text, county_name text, county_pingyin text, weather_code text);";

    /**
     * The factory argument is not passed on, so the superclass always receives null.
     */
    public CityDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
        this.myContext = context;
    }

    public CityDBHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public CityDBHelper(Context context, String name) {
        this(context, name, DB_VERSION);
    }

    /**
     * Uses the file name "city.db" at DB_VERSION 1.
     */
    public CityDBHelper(Context context) {
        this(context, DB_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Any exception from the directory step or the copy step is caught inside this method, so
     * callers get no sign of whether the file was filled.
     */
    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            try {
                File dbFile = myContext.getDatabasePath(DB_NAME);
                File dir = dbFile.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            } catch (Exception e) {
            }

            try {
                File dbFile = myContext.getDatabasePath(DB_NAME);
                File dir = dbFile.getParentFile();
                // Builds the same path that getDatabasePath returned, as the parent directory plus
                // the file name.
                String dbPath = dir.getPath() + File.separator + DB_NAME;
                File dbF = new File(dbPath);
                if (dbF.exists()) {
                    dbF.delete();
                }
                // Opening and closing creates an empty database file at the target. The copy that
                // follows truncates it and writes the asset bytes over it.
                SQLiteDatabase.openOrCreateDatabase(dbF, null).close();
                copyDataBase();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Checks only that the file is present, not what it contains, so a partly written file also
     * counts as existing.
     */
    private boolean checkDataBase() {
        File dbFile = myContext.getDatabasePath(DB_NAME);
        return dbFile.exists();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at the end of the stream. The finally block
     * closes the output before the input.
     */
    private void copyDataBase() throws IOException {
        InputStream myInput = myContext.getAssets().open(ASSETS_NAME);
        OutputStream myOutput = null;

        try {
            File dbFile = myContext.getDatabasePath(DB_NAME);
            myOutput = new FileOutputStream(dbFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } catch (Exception e) {

        } finally {
            if (myOutput != null) {
                try {
                    myOutput.close();
                } catch (Exception e) {

                }
            }
            if (myInput != null) {
                try {
                    myInput.close();
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Joins the numbered asset parts in ascending order into one database file. Unlike
     * copyDataBase, this method lets exceptions propagate to the caller.
     */
    private void copyBigDataBase() throws IOException {
        InputStream myInput = null;
        OutputStream myOutput = null;

        try {
            File dbFile = myContext.getDatabasePath(DB_NAME);
            myOutput = new FileOutputStream(dbFile);
            // Adding 1 to ASSETS_SUFFIX_END makes the loop include 103.
            for (int i = ASSETS_SUFFIX_BEGIN; i < ASSETS_SUFFIX_END + 1; i++) {
                myInput = myContext.getAssets().open(ASSETS_NAME + "." + i);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                myInput.close();
                // Clearing the reference after each close means the finally block closes only an
                // input left open by a failure.
                myInput = null;
            }
        } finally {
            if (myInput != null) {
                try {
                    myInput.close();
                } catch (Exception e) {

                }
            }
            if (myOutput != null) {
                try {
                    myOutput.close();
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Closes the myDataBase field when it is set, then the database that the superclass opened.
     */
    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

}
