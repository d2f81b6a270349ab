/*
 * Same provider pattern for filesafe_db.sqlite at schema version 31, with the external-storage
 * .wepfs directory given to PiDBProvider as a fourth argument. Its callback creates only
 * team_tables, on create, upgrade and downgrade alike, and IF NOT EXISTS makes each repeat
 * harmless.
 */
package com.tencent.appbooster.dao;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.tencent.pluginsdk.PiDBProvider;

public class SDCardDBProvider extends PiDBProvider {
    public final static String TAG = "SDCardDBProvider";

    public final static int VERSION_ZERO = 0;

    public final static String DB_NAME = "filesafe_db.sqlite";

    public final static int DB_VERSION = 31;

    protected static final String TEAM_TABLE = "team_tables";

    protected static final String COLUMN_TEAM_NAME = "team_name";

    protected static final String COLUMN_TEAM_VERSION = "team_version";

    public static final String CREATE_TEAM_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TEAM_TABLE + "(" + COLUMN_TEAM_NAME
            + " TEXT primary key, " + COLUMN_TEAM_VERSION + " int not null)";

    /** wepfs文件夹名称 **/
    public static final String WEPFS_DIR_NAME = "/.wepfs/";

    /** theme资源SDCARD文件存储路径 **/
    public static final String THEME_RES_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + WEPFS_DIR_NAME
            + "/theme_res/";

    /** wepfs目录路径 **/
    public static final String WEPFS_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + WEPFS_DIR_NAME;

    public SDCardDBProvider() {
        super(DB_NAME, DB_VERSION, callback, WEPFS_DIR);
    }

    private final static PiDBProvider.DbCallback callback = new DbCallback() {

        @Override
        public void onCreate(SQLiteDatabase db) {
            // create team table
            db.execSQL(CREATE_TEAM_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrades migrate nothing else; this only makes sure the registry table exists at the
            // new version.
            db.execSQL(CREATE_TEAM_TABLE_SQL);
        }
        
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
            // Same as the upgrade path, so moving to a lower version keeps every existing table.
            db.execSQL(CREATE_TEAM_TABLE_SQL);
        }
    };
}
