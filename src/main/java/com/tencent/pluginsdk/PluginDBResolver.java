/*
 * Gives plugin code database access by turning each operation into a ContentResolver call on a
 * URI. Each URI is built from a provider prefix, the authority, and an operation path such as
 * /insert, /delete, /query_id, /rawquery_id or /execSQL. The table name or encoded SQL goes in the
 * query part. The prefix and the batch authority come from BackPiContentProvider when providerType
 * is 1, otherwise from ForePiContentProvider. Each method catches its own failures and returns -1,
 * 0, null or a wrapped cursor instead of throwing. close() schedules a /close delete on the main
 * thread three seconds later, restarting that delay on each call.
 */
package com.tencent.pluginsdk;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;

import com.tencent.appbooster.server.back.BackPiContentProvider;
import com.tencent.appbooster.server.base.CrashGuard;
import com.tencent.appbooster.server.base.ProxyCursor;
import com.tencent.appbooster.server.fore.ForePiContentProvider;

import java.util.ArrayList;

public class PluginDBResolver {
    private static final String TAG = "--PiDBResolver--";
    /**
     * One ContentResolver, taken from the CrashGuard context when the class loads, is shared by
     * every instance.
     */
    protected static final ContentResolver resolver = CrashGuard.getContext().getContentResolver();
    /**
     * Three seconds, the same delay close() passes to postDelayed as a literal.
     */
    private static final long CLOSE_DELAY_MS = 3000L;
    private String baseUri;
    private String authority;
    private int providerType;
    private Handler mHandler;
    private Runnable closeTask;
    
    public PluginDBResolver(final String string, final int providerType) {
        this.mHandler = null;
        // Runs on the main looper once the close delay passes. It issues a delete on baseUri plus
        // /close and catches any exception the provider throws.
        this.closeTask = new Runnable() {
            @Override
            public void run() {
                final Uri closeUri = Uri.parse(PluginDBResolver.this.baseUri + "/close");
                try {
                    PluginDBResolver.resolver.delete(closeUri, null, null);
                }
                catch (Exception ex) {
                	final StringBuilder sb = new StringBuilder("close err: ");
                	sb.append(ex.getMessage());
                }
            }
        };
        this.authority = string;
        this.providerType = providerType;
        String s = null;
        // Only providerType 1 selects the back provider prefix; 0, negatives and every other value
        // select the fore prefix.
        if (providerType == 1) {
            s = BackPiContentProvider.getPluginUriPrefix();
        }
        else {
            s = ForePiContentProvider.getPluginUriPrefix();
        }
        // Every instance URI below is this prefix-plus-authority string followed by an operation
        // path.
        this.baseUri = s + this.authority;
        // Bound to the main looper, so closeTask runs on the main thread whichever thread called
        // close().
        this.mHandler = new Handler(CrashGuard.getContext().getMainLooper());
    }
    
    public Uri buildInsertUri(final String table) {
        return Uri.parse("content://" + this.authority + "/insert?" + table);
    }
    
    public long insert(final String table, final ContentValues values) {
        final Uri insertUri = Uri.parse(this.baseUri + "/insert?" + table);
        long id = -1L;
        try {
            // The provider returns the new row id as the query part of the result URI; a result
            // ending in ?42 yields 42. A null result or a non-numeric query throws inside the try,
            // which returns -1.
            id = Long.parseLong(PluginDBResolver.resolver.insert(insertUri, values).getQuery());
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder("insert err: ");
            sb.append(ex.getMessage());
        }
        return id;
    }
    
    public long replace(final String table, final ContentValues values) {
        // Works like insert and parses the id the same way; only the path differs, /replace
        // instead of /insert.
        final Uri replaceUri = Uri.parse(this.baseUri + "/replace?" + table);
        long id = -1L;
        try {
            id = Long.parseLong(PluginDBResolver.resolver.insert(replaceUri, values).getQuery());
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder("replace err: ");
            sb.append(ex.getMessage());
        }
        return id;
    }
    
    public Uri buildDeleteUri(final String table) {
        return Uri.parse("content://" + this.authority + "/delete?" + table);
    }
    
    public int delete(final String table, final String whereClause, final String[] whereArgs) {
        final Uri deleteUri = Uri.parse(this.baseUri + "/delete?" + table);
        // Stays 0 when the call throws, so a failure looks the same to the caller as deleting no
        // rows.
        int rowNum = 0;
        try {
            rowNum = PluginDBResolver.resolver.delete(deleteUri, whereClause, whereArgs);
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder("delete err: ");
            sb.append(ex.getMessage());
        }
        return rowNum;
    }
    
    public int deleteTable(final String table) {
        final Uri deleteUri = Uri.parse(this.baseUri + "/delete?" + table);
        int rowNum = 0;
        try {
            // No selection or arguments are passed, so the provider receives the whole-table form
            // of the /delete path.
            rowNum = PluginDBResolver.resolver.delete(deleteUri, (String)null, (String[])null);
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder("deleteTable err: ");
            sb.append(ex.getMessage());
        }
        return rowNum;
    }
    
    public Uri buildQueryUri(final String table) {
        return Uri.parse("content://" + this.authority + "/query?" + table);
    }
    
    public Cursor query(final String table, final String[] columns, final String selection, final String[] selectionArgs, final String sortOrder) {
        // Joins the process type and a fresh CrashGuard id with a dash, for example 1 and 7 give
        // 1-7 and the path /query_1-7. The same id is passed to ProxyCursor.wrap.
        final String cursorId = CrashGuard.getProcessType() + "-" + CrashGuard.nextId();
        final Uri queryUri = Uri.parse(this.baseUri + "/query_" + cursorId + "?" + table);
        final StringBuilder sb = new StringBuilder("query: ");
        sb.append(queryUri.toString());
        Cursor rawCursor = null;
        try {
            rawCursor = PluginDBResolver.resolver.query(queryUri, columns, selection, selectionArgs, sortOrder);
        }
        catch (Exception ex) {
            final StringBuilder sb2 = new StringBuilder("query err: ");
            sb2.append(ex.getMessage());
        }
        // Wrap is reached even when the query threw and rawCursor is null; ProxyCursor decides
        // what that yields.
        return ProxyCursor.wrap(rawCursor, PluginDBResolver.resolver, this.baseUri, cursorId);

    }
    
    public Cursor rawQuery(final String sql) {
        final String cursorId = CrashGuard.getProcessType() + "-" + CrashGuard.nextId();
        // Uri.encode percent-escapes spaces, quotes and question marks, so the whole statement
        // survives as the query part of the URI.
        final String sqlString = Uri.encode(sql);
        final Uri rawQueryUri = Uri.parse(this.baseUri + "/rawquery_" + cursorId + "?" + sqlString);
        final StringBuilder sb = new StringBuilder("query: ");
        sb.append(rawQueryUri.toString());
        Cursor rawCursor = null;
        try {
            // Every other query argument is null; the statement travels only inside the URI.
            rawCursor = PluginDBResolver.resolver.query(rawQueryUri, (String[])null, (String)null, (String[])null, (String)null);
        }
        catch (Exception ex) {
            final StringBuilder sb2 = new StringBuilder("raw query: ");
            sb2.append(ex.getMessage());
        }
        return ProxyCursor.wrap(rawCursor, PluginDBResolver.resolver, this.baseUri, cursorId);
    }
    
    public Uri buildUpdateUri(final String table) {
        return Uri.parse("content://" + this.authority + "/update?" + table);
    }
    
    public int update(final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        final Uri updateUri = Uri.parse(this.baseUri + "/update?" + table);
        int rowNum = 0;
        try {
            rowNum = PluginDBResolver.resolver.update(updateUri, values, whereClause, whereArgs);
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder("update err: ");
            sb.append(ex.getMessage());
        }
        return rowNum;
    }
    
    public ContentProviderOperation buildDeleteOperation(final String sql) {
        final String sqlString = Uri.encode(sql);
        final Uri deleteUri = Uri.parse("content://" + this.authority + "/execSQL?" + sqlString);
        return ContentProviderOperation.newDelete(deleteUri).build();
    }
    
    public ContentProviderOperation buildExecSqlOperation(final String sql) {
        // Returns exactly what buildDeleteOperation builds for the same SQL.
        return buildDeleteOperation(sql);
    }
    
    public void execSQL(final String sql) {
        final String sqlString = Uri.encode(sql);
        final Uri sqlUri = Uri.parse(this.baseUri + "/execSQL?" + sqlString);
        final StringBuilder sb = new StringBuilder("execSQL: ");
        sb.append(sqlUri.toString());
        try {
            // Sends the SQL as a delete on the /execSQL path; the returned count is discarded and
            // exceptions are caught, so the caller gets no result.
            PluginDBResolver.resolver.delete(sqlUri, (String)null, (String[])null);
        }
        catch (Exception ex) {
            final StringBuilder sb2 = new StringBuilder("execSQL err: ");
            sb2.append(ex.getMessage());
        }
        final StringBuilder sb3 = new StringBuilder("end execSQL: ");
        sb3.append(sqlUri.toString());
    }
    
    public ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> opertions) {
        try {
            final Uri urilock = Uri.parse(this.baseUri);
            final ContentValues values = new ContentValues();
            values.put("author", this.authority);
            // Puts an assert-query on baseUri, carrying the authority under the key author, at
            // index 0, so the provider applies it first. This changes the caller's list, which
            // grows by one on each call.
            opertions.add(0, ContentProviderOperation.newAssertQuery(urilock).withValues(values).build());
            String autority = null;
            // The batch goes to the chosen side's provider authority; this.authority travels only
            // in the values of the leading operation.
            if (this.providerType == 1) {
                autority = BackPiContentProvider.getPluginAuthority();
            }
            else {
                autority = ForePiContentProvider.getPluginAuthority();
            }
            return PluginDBResolver.resolver.applyBatch(autority, opertions);
        }
        catch (RemoteException e1) {
            e1.printStackTrace();
        }
        catch (OperationApplicationException e2) {
            e2.printStackTrace();
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder("applyBatch err: ");
            sb.append(ex.getMessage());
        }
        // Reached after any caught failure. RemoteException and OperationApplicationException
        // print stack traces; other exceptions are caught without rethrow.
        return null;
    }
    
    /**
     * Counts sqlite_master rows of type table with the trimmed name, through rawQuery, and returns
     * true only if the first row's count is above zero. A null name throws NullPointerException
     * while the SQL is built, before the try, so that case is not caught.
     */
    public boolean tableExists(final String tableName) {
        boolean result = false;
        Cursor cursor = null;
        // quotes are doubled so the name stays inside the SQL string literal
        final String tableExistSql = "SELECT COUNT(*) AS C FROM sqlite_master WHERE TYPE ='table' AND NAME ='" + tableName.trim().replace("'", "''") + "' ";
        try {
            cursor = this.rawQuery(tableExistSql);
            if (cursor != null && cursor.moveToFirst()) {
                final int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder("tableIsExist err: ");
            sb.append(ex.getMessage());
        }
        finally {
            // Closing in finally releases the cursor even when moving to the first row or reading
            // the count throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    
    public synchronized void close() {
        // Removing the pending task first means repeated close() calls within three seconds push
        // the single /close back instead of queueing several. Being synchronized keeps each remove
        // and post together.
        this.mHandler.removeCallbacks(this.closeTask);
        this.mHandler.postDelayed(this.closeTask, 3000L);
    }
}
