/*
 * A process-wide singleton around a SQLiteOpenHelper for qqpimsecure.db at schema version 99. It
 * offers raw queries, structured queries, statement execution and a delayed close. The constructor
 * opens the database at once, which runs onCreate or onUpgrade. An upgrade from version 29 or
 * lower moves the old networdlog data into networK, and every upgrade records the old version for
 * getPreviousVersion. rawQuery and query hold the static lock object, execSQL holds the class
 * monitor, and close schedules the helper to close on the main looper after three seconds.
 */
package com.tencent.appbooster.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.tencent.appbooster.server.base.CrashGuard;

public final class PimDatabase {
    // 数据库名称
    public static final String DB_NAME = "qqpimsecure.db";

    // 数据库版本
    private static final int DB_VERSION = 99;

    /**
     * Table names for callers of query, rawQuery or tableExists; this class's own code builds only
     * the networK table.
     */
    public static final String TABLE_CONTACT_LIST = "contactlist";
    public static final String TABLE_SMS_LOG = "smslog";
    public static final String TABLE_PIM_CALL_LOG = "pimcalllog";
    public static final String TABLE_SMS_REPORT_V2 = "smsreport_v2";
    public static final String TABLE_SMS_REPORT_TEMP_V2 = "tb_sms_report_temp_v2";
    public static final String TABLE_MMS_PART = "mms_part";
    public static final String TABLE_REPORT_SMS_CALL = "report_sms_call";
    public static final String TABLE_NUMBER_MARK = "numbermark";
    public static final String TABLE_SECURE_SMS_LOG = "securesmslog";
    public static final String TABLE_SECURE_MMS_PART = "secure_mms_part";
    
    //权限变更
    public static final String TABLE_PERMISSION_INFO = "permission_info";
    public static final String TABLE_PERMISSION_LOG = "permission_log";
    
    // 隐私保险箱相关
    public static final String TABLE_PRIVACY_LOCK = "tb_privacy_lock";
    
    /**
     * Same spelling as the networK literal used in createNetworkSql and in the migration
     * statements.
     */
    public static final String TABLE_NETWORK = "networK";
   
    // 彩蛋配置
    public static final String TABLE_NORMAL_COLOR_EGG_CONFIG = "normal_color_egg_config";
    public static final String TABLE_LOTTERY_COLOR_EGG_CONFIG = "lottery_color_egg_config";
    public static final String TABLE_COLOR_EGG_ACTIVITY_CONFIG = "color_egg_activity_config";

    public static final String TABLE_IGNORE_UPDATE_SOFT = "ignore_update_soft";

    // SQLiteOpenHelper 
    private static final String TAG = "SQLiteOpenHelper";

    // 带同步创建SQLLite数据引用
    private SQLiteOpenHelper dbHelper;

    // 上一个版本
    private int previousVersion;

    // 上一个版本
    public int getPreviousVersion() {
        // Stays 0 unless onUpgrade ran while the constructor opened the database.
        return previousVersion;
    }

    private static PimDatabase instance = null;

    private static Object lock = new Object();

    public static PimDatabase getDefaultInstance() {
        return getInstance(CrashGuard.getContext());
    }

    /**
     * Double-checked creation: only the first caller's context is used, and later contexts are
     * ignored.
     */
    public static PimDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (PimDatabase.class) {
                if (instance == null) {
                    instance = new PimDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * Empty, so a brand-new database gets no tables from this class.
     */
    private void onCreate(SQLiteDatabase db) {
    }

    private void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String log = "DBHelper onUpgrade, newVersion = " + newVersion
                + " oldVersion = " + oldVersion;
        // For example, going from 29 to 99 runs upgradeNetworkTable, while an equal or lower new
        // version skips it.
        if (newVersion > oldVersion) {
            upgradeNetworkTable(db, oldVersion);
        }
    }

    public boolean tableExists(String tableName) {
        boolean result = false;
        // Counts sqlite_master rows for the table name after trimming it and doubling single
        // quotes, so O'Brien becomes 'O''Brien' inside the literal.
        Cursor cursor = this
                .rawQuery("SELECT COUNT(*) AS C FROM sqlite_master WHERE TYPE ='table' AND NAME ='"
                        + tableName.trim().replace("'", "''") + "' ");
        // A null cursor is read as "table not found".
        if (cursor == null) {
            return result;
        }

        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                result = true;
            }

        }
        cursor.close();

        return result;
    }

    /**
     * @param sql
     *            需要执行的sql语句
     */
    public Cursor rawQuery(String sql) {
        this.checkOpen();
        Cursor cursor;
        synchronized (lock) {
            // The caller owns the returned cursor and must close it; after the close task has run,
            // getReadableDatabase opens the database again.
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        }
        return cursor;
    }

    public Cursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy) {
        this.checkOpen();
        synchronized (lock) {
            // Uses the writable database while holding the same lock as rawQuery.
            return this.dbHelper.getWritableDatabase().query(table, columns,
                    selection, selectionArgs, groupBy, having, orderBy);
        }
    }

    private PimDatabase(Context context) {
        mHandler = new Handler(context.getMainLooper());
        // An anonymous helper that forwards its lifecycle callbacks to the outer class.
        dbHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                PimDatabase.this.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion,
                    int newVersion) {
                PimDatabase.this.onUpgrade(db, oldVersion, newVersion);
                // Set after the migration, so getPreviousVersion reports the version the file had
                // before this open.
                previousVersion = oldVersion;
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion,
                    int newVersion) {}
            
        };
        // Opening here runs onCreate or onUpgrade inside the first getInstance call, so that call
        // can do disk work.
        dbHelper.getWritableDatabase().setLockingEnabled(false);
    }

    private void checkOpen() {
    }

    /**
     * Bound to the main looper, so closeTask always runs on the main thread.
     */
    private Handler mHandler; // close task handler
    private static final long CLOSE_DELAY_MS = 3000;// 3 seconds

    /**
     * Closes the helper under the same lock the queries use, so it does not close while rawQuery
     * or query holds that lock.
     */
    private Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                dbHelper.close();
            }
        }
    };

    /**
     * trigger close task
     */
    public synchronized void close() {
        // Removing the pending task first restarts the delay: close at 0 s and again at 2 s means
        // the database closes at 5 s, not 3 s.
        mHandler.removeCallbacks(closeTask);
        mHandler.postDelayed(closeTask, CLOSE_DELAY_MS);
    }

    /**
     * 执行指定的SQL语句，没有返回值。
     * 
     * @param sql
     *            将要执行的SQL语句。
     */
    public void execSQL(String sql) {
        // Holds the class monitor, which is not the lock object that rawQuery, query and closeTask
        // use.
        synchronized (PimDatabase.class) {
            dbHelper.getWritableDatabase().execSQL(sql);
        }
    }

    /**
     * Column names for the networK table; the type column holds TYPE_GPRS (1) or TYPE_WIFI (2).
     */
    public static class NetworkColumns{
       public static final String COLUMN_ID = "id";
       public static final String COLUMN_DATE = "date";
       public static final String COLUMN_DATA = "data";
       public static final String COLUMN_TYPE = "type";//流量统计类型
       public static final String COLUMN_IMSI = "imsi";
       public static final String COLUMN_FLAG = "flag";
       
       public static final int TYPE_GPRS         = 1;
       public static final int TYPE_WIFI         = 2;
    }
    

    /**
     * date and data are declared LONG; type starts as NULL for rows inserted without it, which the
     * migration relies on.
     */
    private final String createNetworkSql = "CREATE TABLE IF NOT EXISTS networK (" 
        + NetworkColumns.COLUMN_ID + " INTEGER PRIMARY KEY" + ","
        + NetworkColumns.COLUMN_DATE + " LONG" + ","
        + NetworkColumns.COLUMN_DATA + " LONG" + ","
        + NetworkColumns.COLUMN_TYPE + " INTEGER" + "," 
        + NetworkColumns.COLUMN_IMSI + " TEXT" + ","
        + NetworkColumns.COLUMN_FLAG + " TEXT" + ")";
    
    
    /**
     * Copies networdlog's (date, gprs, wifi) into the temporary table as (a, b, c), drops
     * networdlog, creates networK, and inserts each old row twice. For example, a row (D, 10, 20)
     * becomes (D, 20, type 2) and (D, 10, type 1).
     */
    private void upgradeNetworkTable(SQLiteDatabase database,int oldVersion) {
        String log = "upgradeNetworkData oldVersion:" + oldVersion;
        if(oldVersion <= 29){
                String log2 = "oldVersion <= 29, need upgrape networkdata" + oldVersion;
                // Any SQLException stops the remaining steps and is printed and swallowed;
                // statements that already ran are not undone here, and onUpgrade still returns
                // normally.
                try {
                    database.execSQL(new StringBuilder().append("CREATE TEMPORARY TABLE ")
                            .append("t1_backup").append("(").append("a")
                            .append(" LONG,").append("b").append(" LONG,")
                            .append("c").append(" LONG").append(")").toString());
                    database.execSQL(new StringBuilder().append("INSERT INTO ").append("t1_backup")
                            .append("(").append("a").append(", ").append("b")
                            .append(", ").append("c").append(") SELECT ").append("date")
                            .append(", ")
                            .append("gprs").append(",").append("wifi").append(" FROM ")
                            .append("networdlog").toString());
                    
                    database.execSQL(new StringBuilder().append("DELETE FROM ")
                            .append("networdlog").toString());
                    database.execSQL(new StringBuilder().append("DROP TABLE ").append("networdlog").toString());
                    database.execSQL(createNetworkSql);
                    
                    database.execSQL(new StringBuilder()
                            .append("INSERT INTO networK(date, data)  SELECT ").append("a")
                            .append(",").append("c").append(" FROM ").append("t1_backup").toString());
                    // Must run before the second insert; until then every row is a wifi row, and
                    // afterwards only the new rows have a NULL type.
                    database.execSQL("UPDATE networK SET type=2");
                    
                    database.execSQL(new StringBuilder()
                            .append("INSERT INTO networK(date, data)  SELECT ").append("a")
                            .append(",").append("b").append(" FROM ").append("t1_backup").toString());
                    
                    // Matches only the gprs rows just inserted, since IS NOT also treats a NULL
                    // type as not equal to 2.
                    database.execSQL("UPDATE networK SET type=1 WHERE type IS NOT 2");
                    database.execSQL(new StringBuilder().append("DROP TABLE ").append("t1_backup").toString());                            
                } catch (SQLException e) {
                    e.printStackTrace();                
                }
            }
        
    }
}
