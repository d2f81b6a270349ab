/*
 * Defines the dyn_package_table schema, using the column names held in PluginPackageInfo. It adds
 * ContentProviderOperations to a caller's list, which a QQSecureProvider2 applies for create,
 * upgrade and downgrade. The table name and schema version 1 go to the QQSecureDbCreator base.
 * Upgrade sends the repeatable CREATE TABLE IF NOT EXISTS again and then an empty upgrade step.
 * Downgrade adds a drop followed by a create, so it rebuilds the table when the list is run in
 * order.
 */
package com.tencent.appbooster.dao;

import android.content.ContentProviderOperation;

import java.util.ArrayList;

public class DynPackageTable extends QQSecureDbCreator {

    /**
     * tag
     */
    private final static String TAG = "DynPackageDB--";
    public final static String TABLE_NAME = "dyn_package_table";
    private static final int DB_VERSION = 1;

    // 创建表的sql语句
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + PluginPackageInfo.ID
            + " INTEGER PRIMARY KEY" + "," + PluginPackageInfo.PACKAGE_NAME + " TEXT" + "," + PluginPackageInfo.COLUMN_PLUGIN_NAME
            + " TEXT" + "," + PluginPackageInfo.COLUMN_VERSION_CODE + " INTEGER" + "," + PluginPackageInfo.COLUMN_LOGO_URL + " TEXT" + ","
            + PluginPackageInfo.COLUMN_THUMB_URL + " TEXT" + "," + PluginPackageInfo.COLUMN_PLUGIN_URL + " TEXT" + ","
            + PluginPackageInfo.COLUMN_PLUGIN_SIZE + " INTEGER" + "," + PluginPackageInfo.DIGEST + " TEXT" + ","
            + PluginPackageInfo.COLUMN_PLUGIN_DESC + " TEXT" 
            + "," + PluginPackageInfo.COLUMN_RESOURCE_TYPE + " INTEGER" + ")";

    // 删除表
    public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public DynPackageTable() {
        super(TABLE_NAME, DB_VERSION);
    }

    @Override
    public void addCreateOperations(QQSecureProvider2 qqSecureProvider, ArrayList<ContentProviderOperation> opList) {
        addCreateTableOps(qqSecureProvider, opList);
    }

    @Override
    public void addUpgradeOperations(QQSecureProvider2 qqSecureProvider, ArrayList<ContentProviderOperation> opList, int oldVersion,
            int newVersion) {

        // This string is built but never passed anywhere.
        String log = "onTeamUpgrade, old version = " + oldVersion + " new version = " + newVersion;
        // The create step goes first, so a database that lacks the table gets it before the
        // upgrade step runs.
        addCreateTableOps(qqSecureProvider, opList);
        addUpgradeOps(qqSecureProvider, opList);
    }

    @Override
    public void addDowngradeOperations(QQSecureProvider2 qqSecureProvider, ArrayList<ContentProviderOperation> opList, int oldVersion,
            int newVersion) {
        String log = "onTeamDowngrade, old version = " + oldVersion + " new version = " + newVersion;
        // Order matters: with create first, IF NOT EXISTS would make it do nothing, and the drop
        // after it would leave no table.
        addDropTableOps(qqSecureProvider, opList);
        addCreateTableOps(qqSecureProvider, opList);
    }

    private void addCreateTableOps(QQSecureProvider2 qqSecureProvider, ArrayList<ContentProviderOperation> opList) {
        // The statement goes through the provider's buildDeleteOperation, the same builder the
        // drop step uses, and ends up as one entry in opList.
        opList.add(qqSecureProvider.buildDeleteOperation(CREATE_TABLE_SQL));
    }

    /**
     * Adds nothing, so at present an upgrade only makes sure the table exists.
     */
    private void addUpgradeOps(QQSecureProvider2 qqSecureProvider, ArrayList<ContentProviderOperation> opList) {
    }

    private void addDropTableOps(QQSecureProvider2 qqSecureProvider, ArrayList<ContentProviderOperation> opList) {
        opList.add(qqSecureProvider.buildDeleteOperation(DROP_TABLE_SQL));
    }

}
