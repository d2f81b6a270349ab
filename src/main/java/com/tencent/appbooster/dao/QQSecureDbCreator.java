/*
 * Keeps a named group of tables, called a team, in the provider database at the version a subclass
 * declares, with one row per team in a "team_tables" table that records the current version.
 * syncTeamTable reads that row and builds one batch. On first run the batch inserts the row and
 * adds the subclass's create operations; when the versions differ it updates the row and adds
 * upgrade or downgrade operations. The version-row operation always goes first, and the whole list
 * is passed to applyBatch at once. The result is 0 when the sync is done or nothing changed, -2
 * when the query returns no cursor, and -999 when any exception is thrown.
 */
package com.tencent.appbooster.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public abstract class QQSecureDbCreator {
    private final String TAG = "--QQSecureDBCreator--";

    /**
     * Matched against the team_name column to find this team's row.
     */
    private String teamName;

    private int teamVersion;

    public QQSecureDbCreator(String teamName, int teamVersion) {
        this.teamName = teamName;
        this.teamVersion = teamVersion;
    }

    /**
     * 同步表格，同时升降级。
     *
     */
    public int syncTeamTable() {
        int code = 0;
        // A new resolver is created on each call; nothing is kept between syncs.
        QQSecureProvider2 provider = new QQSecureProvider2();
        Cursor cursor = provider.query("team_tables", new String[] {"team_name", "team_version"},
                String.format("%s = '%s'", "team_name", teamName), null,
                null);

        if (cursor == null) {
            code = -2;
        }else {
            try {
                if (!cursor.moveToFirst()) {
                    // The cursor is only needed to tell whether the row exists, so it is closed
                    // before the batch runs; the finally block checks isClosed() and does not
                    // close it twice.
                    cursor.close();
                    // 首次创建，插入版本信息
                    ContentValues values = new ContentValues();
                    values.put("team_name", teamName);
                    values.put("team_version", teamVersion);

                    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                    Uri uri = provider.buildInsertUri("team_tables");
                    ContentProviderOperation firstOp = ContentProviderOperation.newInsert(uri).withValues(values)
                            .build();

                    addCreateOperations(provider, ops);
                    // Inserted at index 0 after the subclass has appended its operations, so the
                    // version row comes before every table operation in the batch.
                    ops.add(0, firstOp);
                    provider.applyBatch(ops);
                }else {
                    int version = cursor.getInt(cursor.getColumnIndex("team_version"));
                    cursor.close();
                    // 不是首次创建，需要升级，或降级
                    if (version != teamVersion) {
                        ContentValues values = new ContentValues();
                        values.put("team_version", teamVersion);
                        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                        Uri uri = provider.buildUpdateUri("team_tables");
                        ContentProviderOperation firstOp = ContentProviderOperation.newUpdate(uri)
                                .withValues(values)
                                .withSelection(String.format("%s = '%s'", "team_name", teamName), null).build();
                        // Example: a stored 2 with teamVersion 4 calls
                        // addUpgradeOperations(provider, ops, 2, 4), and a stored 5 with
                        // teamVersion 3 calls addDowngradeOperations(provider, ops, 5, 3). Equal
                        // versions skip the batch entirely.
                        if (version < teamVersion) {
                            addUpgradeOperations(provider, ops, version, teamVersion);
                        }else {
                            addDowngradeOperations(provider, ops, version, teamVersion);
                        }

                        ops.add(0, firstOp);
                        provider.applyBatch(ops);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                code = -999;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return code;
    };

    /**
     * Called only when no row exists for this team; it appends the operations that create the
     * team's tables.
     */
    public abstract void addCreateOperations(QQSecureProvider2 provider, ArrayList<ContentProviderOperation> ops);

    public abstract void addUpgradeOperations(QQSecureProvider2 provider, ArrayList<ContentProviderOperation> ops, int fromVersion, int toVersion);

    public abstract void addDowngradeOperations(QQSecureProvider2 provider, ArrayList<ContentProviderOperation> ops, int fromVersion, int toVersion);
}
