/*
 * Keeps a team of tables in the SD card database at the version given to the constructor, using a
 * "team_tables" row per team. syncTeamTable queries that row and applies one batch. On first run
 * the batch inserts the row and adds create operations; on a version mismatch it updates the row
 * and adds upgrade or downgrade operations, all supplied by the subclass. The row operation is
 * always placed first. The return value is 0 on success or when the versions already match, -2 for
 * a null cursor, and -999 for any exception.
 */
package com.tencent.appbooster.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public abstract class SdCardDbCreator {
    private final String TAG = "--SDCardDBCreator--";

    private String teamName;

    /**
     * The version this sync brings the team's tables to, and the value written into its row.
     */
    private int teamVersion;

    public SdCardDbCreator(String teamName, int teamVersion) {
        this.teamName = teamName;
        this.teamVersion = teamVersion;
    }

    /**
     * 同步表格，同时升降级。
     *
     */
    public int syncTeamTable() {
        int code = 0;
        // A fresh SdCardProvider is made for every sync.
        SdCardProvider provider = new SdCardProvider();
        Cursor cursor = provider.query("team_tables", new String[] {"team_name", "team_version"},
                String.format("%s = '%s'", "team_name", teamName), null,
                null);

        // With no cursor, nothing is inserted or updated and -2 is returned.
        if (cursor == null) {
            code = -2;
        }else {
            try {
                if (!cursor.moveToFirst()) {
                    // Closed early because only the row's existence matters here; the finally
                    // block skips cursors that are already closed.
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
                    // Moved to the front only after addCreateOperations has run, so the subclass's
                    // operations always follow the row insert.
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
                        // Example: a stored 1 with teamVersion 3 leads to
                        // addUpgradeOperations(provider, ops, 1, 3); a stored 4 with teamVersion 2
                        // leads to the downgrade method with 4 and 2.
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
                // Any failure, including one thrown by applyBatch, prints the stack trace and sets
                // -999.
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

    public abstract void addCreateOperations(SdCardProvider provider, ArrayList<ContentProviderOperation> ops);

    /**
     * Called only when the stored version is lower than teamVersion; fromVersion is the stored
     * value.
     */
    public abstract void addUpgradeOperations(SdCardProvider provider, ArrayList<ContentProviderOperation> ops, int fromVersion, int toVersion);

    public abstract void addDowngradeOperations(SdCardProvider provider, ArrayList<ContentProviderOperation> ops, int fromVersion, int toVersion);
}
