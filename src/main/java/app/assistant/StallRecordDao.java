/*
 * Saves stall records in one table through QQSecureProvider2 and declares that table through the
 * QQSecureDbCreator hooks. Each public data method queries or writes through the shared provider
 * and then calls close on it. Records are flattened into ContentValues on insert and rebuilt from
 * cursor positions 1 to 4 on read. The create and upgrade hooks both add the same CREATE TABLE IF
 * NOT EXISTS operation, while the downgrade hook adds none.
 */
package app.assistant;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.appbooster.dao.QQSecureDbCreator;
import com.tencent.appbooster.dao.QQSecureProvider2;

import java.util.ArrayList;

public class StallRecordDao extends QQSecureDbCreator
{
  private String DATABASE_TABLE_NAME = "u_s_stll";

  private String COLUMN_ID = "_id";

  private String COLUMN_PKG_CERT_MD5 = "p_ct";

  private String COLUMN_VERSION = "vs";

  private String COLUMN_STALL_TIME = "sttime";

  private String COLUMN_OPER_TYPE = "ty";

  /**
   * The column order here fixes the cursor indexes used by fromCursor: _id at 0 through the
   * operation type at 4.
   */
  private String columns = String.format("%s, %s, %s, %s, %s", new Object[] { this.COLUMN_ID, this.COLUMN_PKG_CERT_MD5, this.COLUMN_VERSION, this.COLUMN_STALL_TIME, this.COLUMN_OPER_TYPE });

  /**
   * Only _id is selected when counting, since only the number of rows is needed.
   */
  private String idColumn = String.format("%s", new Object[] { this.COLUMN_ID });

  private QQSecureProvider2 database = new QQSecureProvider2();

  public StallRecordDao()
  {
    // The creator name and schema version 1 are handed to the superclass; the upgrade and
    // downgrade hooks receive the old and new versions.
    super("u_s_stll_creator", 1);
  }

  public boolean insert(StallRecord record)
  {
    long rowId = this.database.insert(this.DATABASE_TABLE_NAME, toContentValues(record));
    this.database.close();
    // Success means the provider returned a positive row id; 0 or a negative result counts as not
    // inserted.
    return rowId > 0L;
  }

  public int getCount()
  {
    Cursor cursor = null;
    try {
      // The count is taken from the cursor's row count; a null cursor or any exception yields 0.
      cursor = this.database.rawQuery("SELECT " + this.idColumn + " FROM " + this.DATABASE_TABLE_NAME);
      if (cursor == null) {
        return 0;
      }
      return cursor.getCount();
    } catch (Exception e) {
      String str = "getCount() " + e.toString();
    }finally {
      if (cursor != null) {
        cursor.close();
      }
      this.database.close();
    }
    return 0;
  }

  public ArrayList<StallRecord> getAllItems()
  {
    ArrayList<StallRecord> list = new ArrayList<StallRecord>();
    Cursor cursor = null;
    try {
      cursor = this.database.rawQuery("SELECT " + this.columns + " FROM " + this.DATABASE_TABLE_NAME);
      if (cursor == null) {
        // A null cursor yields null, unlike an empty table, which yields an empty list; an
        // exception returns whatever rows were read before it.
        return null;
      }
      if (cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          list.add(fromCursor(cursor));
          cursor.moveToNext();
        }
      }
    } catch (Exception e) {
      String str = "getAllItem() " + e.toString();
    } finally {
      if (cursor != null)
        cursor.close();
      this.database.close();
    }
    return list;
  }

  public void clear() {
    // A null where clause and null arguments delete every row.
    this.database.delete(this.DATABASE_TABLE_NAME, null, null);
    this.database.close();
  }

  private ContentValues toContentValues(StallRecord record)
  {
    // _id is left out, so SQLite assigns the INTEGER PRIMARY KEY on insert.
    ContentValues values = new ContentValues();
    values.put(this.COLUMN_PKG_CERT_MD5, record.pkgCertMd5);
    values.put(this.COLUMN_VERSION, Integer.valueOf(record.version));
    values.put(this.COLUMN_STALL_TIME, Long.valueOf(record.stallTime));
    values.put(this.COLUMN_OPER_TYPE, Integer.valueOf(record.operType));
    return values;
  }

  private StallRecord fromCursor(Cursor cursor)
  {
    StallRecord record = new StallRecord();
    record.pkgCertMd5 = cursor.getString(1);
    record.version = cursor.getInt(2);
    record.stallTime = cursor.getLong(3);
    record.operType = cursor.getInt(4);
    return record;
  }

  public void addCreateOperations(QQSecureProvider2 db, ArrayList<ContentProviderOperation> ops)
  {
    addCreateTableOp(db, ops);
  }

  public void addUpgradeOperations(QQSecureProvider2 db, ArrayList<ContentProviderOperation> ops, int oldVersion, int newVersion)
  {
    String str = "onTeamUpgrade, old version = " + oldVersion + " new version = " + newVersion;
    // Upgrading only reruns the create-if-not-exists statement, so an existing table keeps its
    // columns unchanged.
    addCreateTableOp(db, ops);
  }

  public void addDowngradeOperations(QQSecureProvider2 db, ArrayList<ContentProviderOperation> ops, int oldVersion, int newVersion)
  {
    String str = "onTeamDowngrade, old version = " + oldVersion + " new version = " + newVersion;
  }

  private void addCreateTableOp(QQSecureProvider2 db, ArrayList<ContentProviderOperation> ops)
  {
    // Column order matches the columns string above.
    String createTableCommand = "CREATE TABLE IF NOT EXISTS " + this.DATABASE_TABLE_NAME + " (" + this.COLUMN_ID + " INTEGER PRIMARY KEY," + this.COLUMN_PKG_CERT_MD5 + " TEXT," + this.COLUMN_VERSION + " INTEGER," + this.COLUMN_STALL_TIME + " LONG," + this.COLUMN_OPER_TYPE + " INTEGER)";
    ops.add(db.buildExecSqlOperation(createTableCommand));
  }

  public static class StallRecord
  {
    public String pkgCertMd5;
    public int version;
    public long stallTime;
    public int operType;

    public String toString()
    {
      // When pkgCertMd5 is null, the result is "null" and the other fields are not shown.
      return this.pkgCertMd5 == null ? "null" : "md5OfPkgCertMd5: " + this.pkgCertMd5 + " version: " + this.version + " stallTime: " + this.stallTime + " operType: " + this.operType;
    }
  }
}
