/*
 * Exposes one SQLite database through ContentProvider calls. The last path segment of the URI
 * chooses the operation, and its query string supplies the table name or SQL text. The database is
 * opened lazily by a SQLiteOpenHelper whose schema hooks forward to the DbCallback. Every call
 * shares that helper until a close request drops it, and the next call opens it again. insert also
 * serves replace, and delete also serves execSQL and close.
 */
package com.tencent.pluginsdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;

/**
 * A plugin sub-provider over one SQLite database. The path names the operation and the query
 * part its table or SQL, as PluginDBResolver builds them: /query_<id>?table, /rawquery_<id>?sql,
 * /insert?table, /replace?table, /update?table, /delete?table, /execSQL?sql, /close.
 */
public abstract class PiDBProvider extends ContentProvider
{
    public interface DbCallback
    {
        void onCreate(SQLiteDatabase db);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

        void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    /**
     * Either a bare name or a full path; the four-argument constructor stores the joined path
     * here.
     */
    private final String dbName;
    private final int version;
    private final DbCallback callback;
    private SQLiteOpenHelper helper;

    public PiDBProvider(String dbName, int version, DbCallback callback) {
        this.dbName = dbName;
        this.version = version;
        this.callback = callback;
    }

    /** The database file lives in dir (created when first opened) instead of the app's databases. */
    public PiDBProvider(String dbName, int version, DbCallback callback, String dir) {
        this(new File(dir, dbName).getPath(), version, callback);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Synchronized so that concurrent first calls build only one helper; the null check makes
     * later calls reuse it.
     */
    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            // For a bare name the parent is null and nothing is created. For dir/name, the
            // directory is made before SQLite opens the file.
            File parent = new File(dbName).getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // The version is raised to at least 1, since SQLiteOpenHelper rejects lower values: a
            // version of 0 opens as 1.
            helper = new SQLiteOpenHelper(getContext(), dbName, null, Math.max(version, 1)) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    callback.onCreate(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    callback.onUpgrade(db, oldVersion, newVersion);
                }

                @Override
                public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    callback.onDowngrade(db, oldVersion, newVersion);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static String op(Uri uri) {
        String path = uri.getPath();
        // Only the text after the last slash counts, so /query_3 gives query_3. A null path gives
        // an empty op, which matches no branch.
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String op = op(uri);
        // The text after the prefix is not read; only the prefix selects the call, and any other
        // op returns null.
        if (op.startsWith("rawquery_")) {
            // The whole query string is the SQL, and selectionArgs bind its ? placeholders;
            // projection, selection and sortOrder are not used.
            return db().rawQuery(uri.getQuery(), selectionArgs);
        } else if (op.startsWith("query_")) {
            return db().query(uri.getQuery(), projection, selection, selectionArgs, null, null, sortOrder);
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String op = op(uri);
        long id;
        // replace is the only distinct op; any other path, including /insert, does a plain insert.
        if ("replace".equals(op)) {
            id = db().replace(uri.getQuery(), null, values);
        } else {
            id = db().insert(uri.getQuery(), null, values);
        }
        return Uri.parse("content://" + uri.getAuthority() + "/" + op + "?" + id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The path is not checked, so any update URI updates the table named in its query.
        return db().update(uri.getQuery(), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String op = op(uri);
        if ("execSQL".equals(op)) {
            db().execSQL(uri.getQuery());
            // Returns 0 because execSQL gives no row count.
            return 0;
        } else if ("close".equals(op)) {
            // Locks the same monitor as db(), so closing cannot interleave with building a helper;
            // the next call reopens the database.
            synchronized (this) {
                if (helper != null) {
                    helper.close();
                    helper = null;
                }
            }
            return 0;
        } else if ("delete".equals(op)) {
            return db().delete(uri.getQuery(), selection, selectionArgs);
        }
        // Unknown ops change nothing and report 0 rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
