/*
 * Creates and migrates the SQLite database "UIdatadb.db" at schema version 4 through
 * SQLiteOpenHelper. The platform calls onCreate for a new file and onUpgrade when the stored
 * version is older. onCreate builds four tables: tb_sdk, tb_ui and tb_device map an id or device
 * to a local path (with url or zipFileString where present), and notification holds message rows.
 * Upgrading from version 3 or below recreates tb_ui and tb_device empty, and moves notification
 * rows through a temporary table.
 */
package com.syvovio.superapp.remoteui.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SDKDBHelper extends SQLiteOpenHelper {
	public SDKDBHelper(Context context) {
		// Raising this version number is what makes the platform call onUpgrade on an existing
		// database file.
		super(context, "UIdatadb.db", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v("SDKDBHelper", "onCreate");
		try {
			String sdkSql = "CREATE TABLE IF NOT EXISTS tb_sdk (sdk_id TEXT NOT NULL primary key,loaclPath TEXT  NOT NULL)";
			db.execSQL(sdkSql);
			// zipFileString has no declared type, so SQLite stores whatever value is bound to it.
			String Uisql = "CREATE TABLE IF NOT EXISTS tb_ui (ui_id TEXT NOT NULL primary key,loaclPath TEXT  NOT NULL,url TEXT  NOT NULL, zipFileString)";
			db.execSQL(Uisql);
			String devicesql = "CREATE TABLE IF NOT EXISTS tb_device (ui_id TEXT NOT NULL ,loaclPath TEXT NOT NULL,device TEXT  NOT NULL primary key,zipFileString)";
			db.execSQL(devicesql);
			String messagesql = "CREATE TABLE IF NOT EXISTS notification (id integer primary key autoincrement,"
        		+ "msg_id varchar(64),title varchar(128),"
        		+ "content text,activity varchar(256),notificationActionType varchar(512),"
        		+ "update_time varchar(16), has_read integer, account varchar(128), "
        		+ "type varchar(32), sn varchar(128),deviceType,deviceName,messageType)";
			db.execSQL(messagesql);
		} catch (Exception e) {
			// A failure is only logged, not rethrown, so the statements after the failing one are
			// skipped and the helper still records creation as done.
			Log.e("SDKDBHelper", "db creat error:" + e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v("SDKDBHelper", "onUpgrade");
		// The helper is fixed at version 4 and onUpgrade only runs when the stored version is
		// lower, so with the shown code this test holds on every call.
		if (oldVersion <= 3) {
			upgradeTbUi(db);
			upgradeTbDevice(db);
			upgradeNotification(db);
		}
	}
	
	// 对各个表结构的升级
	
	// 表：tb_ui v3 to v4
	private void upgradeTbUi(SQLiteDatabase db) {
		// DROP TABLE has no IF EXISTS, so a missing tb_ui throws; SQLiteOpenHelper runs onUpgrade
		// in a transaction, so the throw rolls the upgrade back. Rows in tb_ui are discarded, not
		// copied.
		db.execSQL("DROP TABLE tb_ui");
		String Uisql = "CREATE TABLE IF NOT EXISTS tb_ui (ui_id TEXT NOT NULL primary key,loaclPath TEXT  NOT NULL,url TEXT  NOT NULL, zipFileString)";
		db.execSQL(Uisql);
	}
	
	// 表：tb_device v3 to v4
	private void upgradeTbDevice(SQLiteDatabase db) {
		// Same as tb_ui: existing rows are dropped, and the table must exist or the upgrade
		// aborts.
		db.execSQL("DROP TABLE tb_device");
		String devicesql = "CREATE TABLE IF NOT EXISTS tb_device (ui_id TEXT NOT NULL ,loaclPath TEXT NOT NULL,device TEXT  NOT NULL primary key,zipFileString)";
		db.execSQL(devicesql);
	}
	
	// 表：notification, v3 to v4
	private void upgradeNotification(SQLiteDatabase db) {
		// 1. create a temporary
		db.execSQL("ALTER TABLE notification RENAME TO notification_temp");
		
		// 2. create normal table
		String messagesql = "CREATE TABLE IF NOT EXISTS notification (id integer primary key autoincrement,"
        		+ "msg_id varchar(64),title varchar(128),"
        		+ "activity varchar(256),notificationActionType varchar(512),"
        		+ "content text,update_time varchar(16), has_read integer, account varchar(128), "
        		+ "type varchar(32), sn varchar(128),deviceType,deviceName,messageType)";
		// The rename above must come first, or CREATE IF NOT EXISTS would find notification and do
		// nothing. This column order differs from onCreate (activity and notificationActionType
		// come before content), and the positional insert below follows it.
		db.execSQL(messagesql);
			
		// 3. copy from notification_temp
        String sql = "insert into notification select id, msg_id, title, activity, notificationActionType, " +
        		"content, update_time, has_read, account, \"\", \"\", \"\", \"\", \"\" from notification_temp";
		// INSERT ... SELECT maps by position. The nine old columns id through account fill the
		// first nine new columns and keep their ids, and the five quoted constants fill type, sn,
		// deviceType, deviceName and messageType.
		db.execSQL(sql);
			
		// 4. delete temporary
		db.execSQL("DROP TABLE notification_temp");
	}
}
