/*
 * Keeps message-center entries in one SQLite table through a single shared instance. save inserts
 * a message unless a row with the same msg_id, type and account already exists; update and delete
 * work on the local id; every read goes through query, which returns rows newest first. Accounts
 * are stored and matched with null turned into the empty string, so null and "" name the same
 * account. The read state is the hasRead column, and the read and unread lists and deletions
 * select it as exactly 1 or 0.
 */
package com.syvovio.superapp.activity.msgcenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心的本地存储：每条 XGNotification 存一行（同一消息只存一次），按账号（cid）取出，新的在前。
 * 已读/未读由 hasRead 区分（1 已读，0 未读）。
 */
public class NotificationService {

    private static final String DB_NAME = "notification.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "notification";
    /**
     * update_time is text, so this sort is chronological only while the value keeps a fixed-width,
     * year-first form such as yyyy-MM-dd HH:mm:ss. id breaks ties, so the later insert comes
     * first.
     */
    private static final String ORDER = "update_time DESC, id DESC";

    private static NotificationService instance;

    private final DBHelper dbHelper;

    private NotificationService(Context context) {
        // The application context is kept, so the shared instance does not hold on to the caller's
        // own context.
        dbHelper = new DBHelper(context.getApplicationContext());
    }

    /**
     * The context only matters on the first call; later calls return the existing instance.
     */
    public static synchronized NotificationService getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationService(context);
        }
        return instance;
    }

    /** A message already kept (same id, source and account), e.g. a fault fetched again, is not added twice. */
    public void save(XGNotification notification) {
        // Type is written as given, so it may be NULL in the table; IFNULL makes a stored NULL
        // equal to the empty string that the argument becomes. Example: a message with msg_id 7,
        // type null and account null, saved twice, finds the first row on the second call and
        // inserts nothing.
        List<XGNotification> kept = query("msg_id = ? AND IFNULL(type, '') = ? AND account = ?", new String[]{
                String.valueOf(notification.getMsg_id()), nullToEmpty(notification.getType()), nullToEmpty(notification.getAccount())});
        if (!kept.isEmpty()) {
            // The caller's object takes the existing row's id, so it can be updated or deleted
            // later; the stored row is not changed by the object's fields.
            notification.setId(kept.get(0).getId());
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id = db.insert(TABLE, null, toValues(notification));
        // insert gives -1 when the row could not be written, and that value becomes the id.
        notification.setId((int) id);
    }

    public void update(XGNotification notification) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Every column is rewritten from the object, so a field left unset there replaces what was
        // stored; the row id itself is not among the values.
        db.update(TABLE, toValues(notification), "id = ?", new String[]{String.valueOf(notification.getId())});
    }

    public void delete(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    public XGNotification find(int id) {
        List<XGNotification> list = query("id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public List<XGNotification> getAllNotificationList(String account) {
        return query("account = ?", new String[]{nullToEmpty(account)});
    }

    public List<XGNotification> getReadNotificationList(String account) {
        return query("account = ? AND hasRead = 1", new String[]{nullToEmpty(account)});
    }

    public List<XGNotification> getNoReadNotificationList(String account) {
        return query("account = ? AND hasRead = 0", new String[]{nullToEmpty(account)});
    }

    public void deleteAllReadMsg(String account) {
        dbHelper.getWritableDatabase().delete(TABLE, "account = ? AND hasRead = 1", new String[]{nullToEmpty(account)});
    }

    public void deleteAllNoReadMsg(String account) {
        dbHelper.getWritableDatabase().delete(TABLE, "account = ? AND hasRead = 0", new String[]{nullToEmpty(account)});
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    private List<XGNotification> query(String selection, String[] args) {
        List<XGNotification> list = new ArrayList<XGNotification>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // A null column list reads all columns; the checked flag is not a column and stays false
        // on each object built here.
        Cursor cursor = db.query(TABLE, null, selection, args, null, null, ORDER);
        try {
            while (cursor.moveToNext()) {
                XGNotification n = new XGNotification();
                n.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                n.setMsg_id(cursor.getLong(cursor.getColumnIndexOrThrow("msg_id")));
                n.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                n.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                n.setNotificationActionType(cursor.getInt(cursor.getColumnIndexOrThrow("notificationActionType")));
                n.setActivity(cursor.getString(cursor.getColumnIndexOrThrow("activity")));
                n.setUpdate_time(cursor.getString(cursor.getColumnIndexOrThrow("update_time")));
                n.setHasRead(cursor.getInt(cursor.getColumnIndexOrThrow("hasRead")));
                n.setAccount(cursor.getString(cursor.getColumnIndexOrThrow("account")));
                n.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                n.setSn(cursor.getString(cursor.getColumnIndexOrThrow("sn")));
                n.setDeviceType(cursor.getString(cursor.getColumnIndexOrThrow("deviceType")));
                n.setDeviceName(cursor.getString(cursor.getColumnIndexOrThrow("deviceName")));
                n.setMessageType(cursor.getInt(cursor.getColumnIndexOrThrow("messageType")));
                list.add(n);
            }
        } finally {
            // Closing in finally also covers getColumnIndexOrThrow throwing when a column is
            // missing.
            cursor.close();
        }
        return list;
    }

    private static ContentValues toValues(XGNotification n) {
        ContentValues values = new ContentValues();
        values.put("msg_id", n.getMsg_id());
        values.put("title", n.getTitle());
        values.put("content", n.getContent());
        values.put("notificationActionType", n.getNotificationActionType());
        values.put("activity", n.getActivity());
        values.put("update_time", n.getUpdate_time());
        values.put("hasRead", n.getHasRead());
        values.put("account", nullToEmpty(n.getAccount()));
        values.put("type", n.getType());
        values.put("sn", n.getSn());
        values.put("deviceType", n.getDeviceType());
        values.put("deviceName", n.getDeviceName());
        values.put("messageType", n.getMessageType());
        return values;
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, title TEXT,"
                    + " content TEXT, notificationActionType INTEGER, activity TEXT, update_time TEXT,"
                    + " hasRead INTEGER, account TEXT, type TEXT, sn TEXT, deviceType TEXT, deviceName TEXT,"
                    + " messageType INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Raising DB_VERSION drops the table, losing all stored messages before it is rebuilt
            // empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
