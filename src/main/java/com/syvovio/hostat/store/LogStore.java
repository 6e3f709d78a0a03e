package com.syvovio.hostat.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics messages that could not be sent yet (no network, or the upload failed), kept in the
 * app's own SQLite database "hostat_log.db" until the next upload takes them along.
 */
public class LogStore extends SQLiteOpenHelper {

    private static final String DB_NAME = "hostat_log.db";

    private static final int DB_VERSION = 1;

    private static final String TABLE = "log";

    private static final String COLUMN_ID = "_id";

    private static final String COLUMN_CONTENT = "content";

    private static LogStore instance;

    private LogStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized LogStore getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new LogStore(appContext != null ? appContext : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_CONTENT + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Keeps one message.
     */
    public synchronized void save(String data) {
        if (data == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTENT, data);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * @return all kept messages, oldest first (an empty list when there are none)
     */
    public synchronized List<String> readAll() {
        List<String> list = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_CONTENT}, null, null, null, null, COLUMN_ID + " ASC");
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Drops all kept messages (after they were uploaded).
     */
    public synchronized void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
