/*
 * Creates and upgrades the SQLite database "UIdatadb.db" that stores SDK paths, UI packages,
 * per-device UI packages and notifications. onCreate builds all four tables, and onUpgrade
 * rebuilds three of them when the stored version is older.
 */
package com.syvovio.superapp.uimanager.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * sdk包数据库
 */
public class SDKDBHelper extends SQLiteOpenHelper {
    private final static String DB_NAME = "UIdatadb.db";
    
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with a lower
     * version.
     */
    private static final int DB_VERSION = 6;

    public SDKDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v("SDKDBHelper", "onCreate");

        try {
            // tb_sdk maps an SDK id to its local path.
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_sdk (sdk_id TEXT NOT NULL primary key,loaclPath TEXT  NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_ui (ui_id TEXT NOT NULL primary key,loaclPath TEXT  NOT NULL,url TEXT  NOT NULL, zipFileString)");
            // device is the primary key, so each device holds at most one UI package, while one
            // ui_id may appear on several devices.
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_device (ui_id TEXT NOT NULL ,loaclPath TEXT NOT NULL,device TEXT  NOT NULL primary key,zipFileString)");// device 是主键

            db.execSQL("CREATE TABLE IF NOT EXISTS " + "notification" + " (" +
                    "id integer primary key autoincrement," +
                    "msg_id varchar(64)," +
                    "title varchar(128)," +
                    "content text," +
                    "activity varchar(256)," +
                    "notificationActionType varchar(512)," +
                    "update_time varchar(16)," +
                    " has_read integer," +
                    " account varchar(128)," +
                    " type varchar(32)," +
                    " sn varchar(128)," +
                    "deviceType," +
                    "deviceName," +
                    "messageType," +
                    "encode," +
                    "familyId" +
                    ")");
        } catch (Exception e) {
            // Creation errors are logged and not rethrown, so the helper still opens the database.
            Log.e("SDKDBHelper", "db creat error:" + e.getMessage());
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v("SDKDBHelper", "onUpgrade");
        // Every old version up to 6 runs the same three steps.
        if(oldVersion <= 6) {
            upgradeTbUi(db);
            upgradeTbDevice(db);
            upgradeNotification(db);
        }
    }

    /**
     * Rebuilds the notification table with activity and notificationActionType moved before
     * content, keeping the first nine columns of each row.
     */
    private void upgradeNotification(SQLiteDatabase db) {
        // 重命名旧表
        db.execSQL("ALTER TABLE notification RENAME TO notification_temp");
        //创建新表
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "notification" + " (" +
                "id integer primary key autoincrement," +
                "msg_id varchar(64)," +
                "title varchar(128)," +
                "activity varchar(256)," +
                "notificationActionType varchar(512)," +
                "content text," +
                "update_time varchar(16)," +
                " has_read integer," +
                " account varchar(128)," +
                " type varchar(32)," +
                " sn varchar(128)," +
                "deviceType," +
                "deviceName," +
                "messageType," +
                "encode," +
                "familyId" +
                ")");
        //查询旧表数据插到新表
        db.execSQL("insert into notification select id, msg_id, title, activity, notificationActionType, content, update_time, has_read, account, \"\", \"\", \"\", \"\", \"\", \"\", \"\" from notification_temp");
        // The insert copies by position, so the select lists old columns in the new table's order
        // and fills the seven newer columns with placeholder values.
        db.execSQL("DROP TABLE notification_temp");

    }

    private void upgradeTbUi(SQLiteDatabase db) {
        // Dropping and recreating discards all stored UI package rows.
        db.execSQL("DROP TABLE tb_ui");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_ui (ui_id TEXT NOT NULL primary key,loaclPath TEXT  NOT NULL,url TEXT  NOT NULL, zipFileString)");
    }

    private void upgradeTbDevice(SQLiteDatabase db) {
        // Device rows are discarded the same way, so every device downloads its package again
        // after an upgrade.
        db.execSQL("DROP TABLE tb_device");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_device (ui_id TEXT NOT NULL ,loaclPath TEXT NOT NULL,device TEXT  NOT NULL primary key,zipFileString)");
    }
}
