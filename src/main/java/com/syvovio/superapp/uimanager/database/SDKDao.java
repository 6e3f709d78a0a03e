/*
 * Reads and writes SDK paths, UI packages and per-device UI packages in the tables that
 * SDKDBHelper creates. Every database method holds a single lock for the whole of its work. It
 * opens a database from the helper and closes it afterwards, so no connection outlives a call.
 * Lookups return a UIPkgeInfo filled from the first matching row, or null when no row matches. The
 * save methods that check before writing call a lookup first and insert only when it finds
 * nothing.
 */
package com.syvovio.superapp.uimanager.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvovio.superapp.uimanager.ippsdkmanager.SDKInfo;
import com.syvovio.superapp.uimanager.ippsdkmanager.UIPkgeInfo;

public class SDKDao {
    SDKDBHelper DBhelper;

    /**
     * Serialises every query and write of this DAO, including the open and close of the database.
     */
    Object lock = new Object();

    public SDKDao(Context context) {
        DBhelper = new SDKDBHelper(context);
    }

    /**
     * Inserts only when no tb_ui row has this id; an existing row is left unchanged, not updated.
     */
    public void saveUIInfo(UIPkgeInfo uiPkgeInfo) {
        UIPkgeInfo pkgeInfo = getUiInfo(uiPkgeInfo.getId());
        if (pkgeInfo == null) {
            addUi(uiPkgeInfo);
        }
    }

    public void addUi(UIPkgeInfo uiPkgeInfo) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getWritableDatabase();
            try {
                // loaclPath and url are NOT NULL columns, so a null value there makes the insert
                // fail with a constraint error.
                db.execSQL("INSERT INTO tb_ui VALUES (?, ?,?,?)",
                        new String[] { uiPkgeInfo.getId(), uiPkgeInfo.getLoaclPath(), uiPkgeInfo.getUrl(), uiPkgeInfo.getZipFileString() });
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public void saveDeviceInfo(UIPkgeInfo uiPkgeInfo) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getWritableDatabase();
            try {
                // Plain insert: a device that already has a row violates the primary key, so
                // callers look it up first and use upDeviceInfo instead.
                db.execSQL("INSERT INTO tb_device VALUES (?, ?,?,?)", new String[] { uiPkgeInfo.getId(), uiPkgeInfo.getLoaclPath(), uiPkgeInfo.getDevice(), uiPkgeInfo.getZipFileString() });
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public void upDeviceInfo(UIPkgeInfo uiPkgeInfo) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getWritableDatabase();
            try {
                // Matches on device only; when no row exists the update changes nothing and raises
                // no error.
                db.execSQL("UPDATE tb_device SET ui_id = ? , loaclPath = ?, zipFileString = ?  WHERE device = ?",
                        new String[] {uiPkgeInfo.getId(), uiPkgeInfo.getLoaclPath(), uiPkgeInfo.getZipFileString(), uiPkgeInfo.getDevice() });
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public UIPkgeInfo getUiInfoByDevice(String device) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getReadableDatabase();
            Cursor cursor = null;
            UIPkgeInfo mUIPkgeInfo = null;
            try {
                // device is the primary key, so at most one row can match.
                cursor = db.rawQuery("select * from tb_device where device=?", new String[] { device });

                if (cursor.moveToFirst()) {
                    mUIPkgeInfo = new UIPkgeInfo();
                    String loaclPath = cursor.getString(cursor.getColumnIndex("loaclPath"));
                    String ui_id = cursor.getString(cursor.getColumnIndex("ui_id"));

                    String zipFileString = cursor.getString(cursor.getColumnIndex("zipFileString"));
                    mUIPkgeInfo.setLocalPath(loaclPath);

                    mUIPkgeInfo.setDevice(device);
                    mUIPkgeInfo.setId(ui_id);
                    mUIPkgeInfo.setZipFileString(zipFileString);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return mUIPkgeInfo;
        }
    }

    public UIPkgeInfo getDeviceUiById(String ui_id) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getReadableDatabase();
            // ui_id is not unique in tb_device, so when several devices share a package the first
            // returned row decides which device is filled in.
            Cursor cursor = db.rawQuery("select * from tb_device where ui_id=?", new String[] { ui_id });
            UIPkgeInfo mUIPkgeInfo = null;
            try {
                if (cursor.moveToFirst()) {
                    mUIPkgeInfo = new UIPkgeInfo();
                    String loaclPath = cursor.getString(cursor.getColumnIndex("loaclPath"));
                    String device = cursor.getString(cursor.getColumnIndex("device"));
                    String zipFileString = cursor.getString(cursor.getColumnIndex("zipFileString"));
                    mUIPkgeInfo.setId(ui_id);
                    mUIPkgeInfo.setLocalPath(loaclPath);
                    mUIPkgeInfo.setDevice(device);
                    mUIPkgeInfo.setZipFileString(zipFileString);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return mUIPkgeInfo;
        }
    }

    public UIPkgeInfo getUiInfo(String uiid) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from tb_ui where ui_id=?", new String[] { uiid });
            UIPkgeInfo mUIPkgeInfo = null;
            try {
                if (cursor.moveToFirst()) {
                    // The result carries path, url and zipFileString but no id, as only tb_ui
                    // columns are read.
                    mUIPkgeInfo = new UIPkgeInfo();
                    String loaclPath = cursor.getString(cursor.getColumnIndex("loaclPath"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    String zipFileString = cursor.getString(cursor.getColumnIndex("zipFileString"));
                    mUIPkgeInfo.setLocalPath(loaclPath);
                    mUIPkgeInfo.setUrl(url);
                    mUIPkgeInfo.setZipFileString(zipFileString);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return mUIPkgeInfo;
        }
    }

    public void addSDK(SDKInfo mSDKInfo) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getWritableDatabase();
            try {
                // Plain insert keyed on sdk_id; saveSDKInfo checks first so an existing id is not
                // inserted twice.
                db.execSQL("INSERT INTO tb_sdk VALUES (?, ?)", new String[] { mSDKInfo.getId(), mSDKInfo.getLoacalPath() });
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Returns the stored path, or null when no row has this id.
     */
    public String getSDKPath(String sdk_id) {
        synchronized (lock) {
            SQLiteDatabase db = DBhelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select loaclPath from tb_sdk where sdk_id=?", new String[] { sdk_id });
            String loaclPath = null;
            try {
                if (cursor.moveToFirst()) {
                    loaclPath = cursor.getString(cursor.getColumnIndex("loaclPath"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return loaclPath;
        }
    }

    public void saveSDKInfo(SDKInfo mSDKInfo) {
        // A null path means no row, so the SDK is added; an existing entry keeps its old path.
        String path = getSDKPath(mSDKInfo.getId());
        if (path == null) {
            addSDK(mSDKInfo);
        }
    }

}
