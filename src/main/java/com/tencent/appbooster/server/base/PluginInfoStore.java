/*
 * Builds the map of bundled plugins and manages the plugin_infos table. getPluginInfoMap takes a
 * default config, lets the registry fill its entries and flags each built in.
 */
package com.tencent.appbooster.server.base;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.pluginsdk.IPiInfo;

import java.util.HashMap;

import app.assistant.PiConfigReader.PiConfig;

/**
 * The plugins that come with the app, from the registry. All are built in.
 */
public class PluginInfoStore {

	public static HashMap<Integer, IPiInfo> getPluginInfoMap() {
		PiConfig config = PluginRegistry.createDefaultInfo();
		PluginRegistry.registerPluginInfos(config);
		for (IPiInfo info : config.piEntries.values()) {
			info.builtin = true;
		}
		return config.piEntries;
	}

	// the plugin table of qqsecure.db (QQSecureProvider): one row per plugin id
	public static void createTables(SQLiteDatabase db) {
		// IF NOT EXISTS lets upgradeTables reuse this without touching existing rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS plugin_infos (id INTEGER PRIMARY KEY, info BLOB)");
	}

	public static void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db);
	}

	public static void downgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A downgrade drops every stored row before re-creating the empty table.
		db.execSQL("DROP TABLE IF EXISTS plugin_infos");
		createTables(db);
	}
}
