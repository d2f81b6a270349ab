/*
 * Appends package events to a private SQLite table and hands them back in a batch. open must run
 * before events are logged: until then, and after close, add drops events silently and takeAll
 * returns an empty list. add, takeAll, open and close all synchronize on the store, so a drain
 * never interleaves with an insert or with closing the database. The caller drains with takeAll,
 * which reads every row in insertion order and then empties the table.
 */
package app.assistant;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Keeps a log of package updates and removals (package, event type, time) in its own database.
 */
public class PackageEventStore
{
  public static final int TYPE_UPDATED = 1;
  public static final int TYPE_REMOVED = 2;

  private Context context;
  /**
   * Null while closed; this field is the only sign the store is usable.
   */
  private SQLiteDatabase db;

  public PackageEventStore(Context context)
  {
    this.context = context;
  }

  /**
   * Calling open again does nothing, and the table is created only if missing, so rows left from
   * an earlier session stay until drained.
   */
  public synchronized void open()
  {
    if (this.db == null) {
      this.db = this.context.openOrCreateDatabase("pkg_events.db", 0, null);
      this.db.execSQL("CREATE TABLE IF NOT EXISTS pkg_events (pkg TEXT, type INTEGER, time INTEGER)");
    }
  }

  public synchronized void close()
  {
    if (this.db != null) {
      this.db.close();
      // Clearing the field lets a later open reopen the file and makes add and takeAll treat the
      // store as closed.
      this.db = null;
    }
  }

  public void onPackageUpdated(String pkg)
  {
    add(pkg, TYPE_UPDATED);
  }

  public void onPackageRemoved(String pkg)
  {
    add(pkg, TYPE_REMOVED);
  }

  /**
   * The logged events (package, type, time) in the order they came; they leave the log.
   */
  public synchronized ArrayList<String[]> takeAll()
  {
    ArrayList<String[]> events = new ArrayList<String[]>();
    if (this.db == null) {
      return events;
    }
    // Ordering by rowid returns rows in insertion order, since this table only ever gets inserts
    // and a full delete.
    Cursor cursor = this.db.query("pkg_events", new String[] { "pkg", "type", "time" }, null, null, null, null, "rowid");
    while (cursor.moveToNext()) {
      // Every column comes back as text: the type as "1" or "2" and the time as the decimal
      // millisecond count.
      events.add(new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2) });
    }
    cursor.close();
    // The delete runs under the same lock as the query, so no add can slip a row in between and
    // lose it unread.
    this.db.delete("pkg_events", null, null);
    return events;
  }

  private synchronized void add(String pkg, int type)
  {
    // A null package name is dropped here instead of storing a row with an empty pkg column.
    if (this.db == null || pkg == null) {
      return;
    }
    ContentValues values = new ContentValues();
    values.put("pkg", pkg);
    values.put("type", type);
    // Wall-clock milliseconds, so a clock change on the device can make later events carry earlier
    // times.
    values.put("time", System.currentTimeMillis());
    this.db.insert("pkg_events", null, values);
  }
}
