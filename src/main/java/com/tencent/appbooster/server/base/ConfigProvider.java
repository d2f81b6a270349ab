/*
 * Serves config.db at schema version 1 through PiDBProvider; all three schema callbacks do
 * nothing, so a new database starts without tables and version changes keep whatever tables exist.
 */
package com.tencent.appbooster.server.base;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.pluginsdk.PiDBProvider;

/**
 * The sub-provider "ConfigProvider": plugin tables in config.db, created by the plugins
 * themselves through execSQL.
 */
public class ConfigProvider extends PiDBProvider {

	public ConfigProvider() {
		super("config.db", 1, new DbCallback() {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}

			@Override
			public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
	}
}
