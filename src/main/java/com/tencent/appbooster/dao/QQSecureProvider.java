/*
 * Sets up qqsecure.db at schema version 3 by giving PiDBProvider a static callback. A new database
 * gets the team_tables registry, the fix_nt table and the tables PluginInfoStore creates. Upgrade
 * and downgrade first make sure team_tables exists, then have PluginInfoStore migrate in the
 * matching direction.
 */
package com.tencent.appbooster.dao;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.appbooster.server.base.PluginInfoStore;
import com.tencent.pluginsdk.PiDBProvider;

public class QQSecureProvider extends PiDBProvider {
	/**
	 * tag
	 */
	public final static String TAG = "QQSecureProvider";
	/**
	 * 版本号为0
	 */
	public final static int VERSION_ZERO = 0;
	/**
	 * 数据库名
	 */
	public final static String DB_NAME = "qqsecure.db";
	/**
	 * 数据库版本号
	 */
	public final static int DB_VERSION = 3;

	/**
	 * 记录表结构版本信息表
	 */
	protected static final String TEAM_TABLE = "team_tables";

	protected static final String COLUMN_TEAM_NAME = "team_name";

	protected static final String COLUMN_TEAM_VERSION = "team_version";

	/**
	 * 建立team_tables表sql
	 */
	public static final String CREATE_TEAM_TABLE_SQL = "CREATE TABLE IF " +
			"NOT EXISTS " + TEAM_TABLE + "(" + COLUMN_TEAM_NAME
			+ " TEXT primary key, " + COLUMN_TEAM_VERSION
			+ " int not null)";

	/**
	 * table of the notification bar's fixed entries (FixNtDao)
	 */
	public static final String CREATE_FIX_NT_SQL = "CREATE TABLE IF NOT EXISTS fix_nt"
			+ "(type INTEGER, avail INTEGER, title TEXT, intent BLOB)";

	public QQSecureProvider() {
		// callback is a static field, so it is set when the class loads, before this constructor
		// can run.
		super(DB_NAME, DB_VERSION, callback);
	}

	/**
	 * 数据库默认回调函数
	 */
	private final static PiDBProvider.DbCallback callback = new DbCallback() {

		@Override
		public void onCreate(SQLiteDatabase db) {
			// create team table
			db.execSQL(CREATE_TEAM_TABLE_SQL);
			db.execSQL(CREATE_FIX_NT_SQL);

			PluginInfoStore.createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// IF NOT EXISTS makes this harmless on databases that already have the table and adds
			// it to those that lack it.
			db.execSQL(CREATE_TEAM_TABLE_SQL);
			// A lower new version, for example 3 to 2, goes to downgradeTables even when it
			// arrives through onUpgrade.
			if(newVersion < oldVersion){
				PluginInfoStore.downgradeTables(db,oldVersion,newVersion);
			}else{
				PluginInfoStore.upgradeTables(db,oldVersion,newVersion);
			}
		}
		
		@Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion,
                int newVersion) {
            db.execSQL(CREATE_TEAM_TABLE_SQL);
            // Takes the same path as a lower-version onUpgrade, so both routes migrate tables the
            // same way.
            PluginInfoStore.downgradeTables(db,oldVersion,newVersion);
        }
	};
}
