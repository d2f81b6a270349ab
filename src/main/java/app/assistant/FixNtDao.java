/*
 * Stores notice-entry settings in two places: five integer counters and an open flag go to one
 * SharedPreferences file, and the title and marshalled Intent for entry types 5, 6 and 7 go to the
 * "fix_nt" table through a content provider. A single lazily created instance holds the
 * application context and the provider. saveAll commits the counters first. It then reads the
 * types already in the table, so addOperation can choose an update or an insert for each of the
 * three types, and applies all three as one batch. reset zeroes the counters and deletes the
 * table.
 */
package app.assistant;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Parcel;

import com.tencent.appbooster.dao.QQSecureProvider2;
import com.tencent.appbooster.service.AdaptManager;
import com.tencent.pluginsdk.PluginContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 将固定数目的通知条目保存到数据库里面。
 * 用来保存固定数目的通知条目的标题和对应的intent，
 * 使用SharedPreference文件来保存拦截信息和开关状态。
 * 
 * 标题不做任何转换，直接向下层提供对应的数据。
 *
 */
public class FixNtDao {
	
	private final String TAG = "--FixNtDao--";
	
	/**
	 * Every method opens this same file in private mode (0), so the counters and the open flag
	 * share one preferences file.
	 */
	private final String prefName = "fixnt";
	private final String keyRedType = "redType";
	private final String keyInterceptSms = "intercept_sms_num";
	private final String keyInterceptCall = "intercept_call_num";
	private final String keySoftwareAuthor = "software_author_num";
	private final String keyAdvertise = "advertise_num";
	private final String keyOpenStatus = "open_status";
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static FixNtDao instance;
	private Context mContext;
	private QQSecureProvider2 dao;

	private FixNtDao() {
		mContext = PluginContext.getApplicationContext();
		dao = new QQSecureProvider2();
	}
	
	public static FixNtDao getInstance() {
		if (instance == null) {
			instance = new FixNtDao();
		}
		return instance;
	}
	
	/**
	 * 更新所有的拦截信息以及通知条目的内容。
	 * 
	 */
	public void saveAll(int redType, int interceptSms, int interceptCall, 
						int softwareAuthor, int advertise,
			Map<Integer, String> titles, Map<Integer, Intent> intents) {

		
		SharedPreferences shared = mContext.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editor = shared.edit();
		
		editor.putInt(keyRedType, redType);
		editor.putInt(keyInterceptSms, interceptSms);
		editor.putInt(keyInterceptCall, interceptCall);
		editor.putInt(keySoftwareAuthor, softwareAuthor);
		editor.putInt(keyAdvertise, advertise);
		
		// commit writes synchronously before the table is touched, so the counters are already
		// stored when the batch below runs.
		editor.commit();
		
		Set<Integer> dbType = new HashSet<Integer>();
		
		// Collects the types already present, so each type below becomes an update when present
		// and an insert otherwise. On a null cursor the set stays empty and all three become
		// inserts.
		Cursor c = dao.query("fix_nt", new String[] { "type" },
				null, null, null);
		if (null != c) {
			// On an empty cursor moveToFirst leaves it after the last row, so the loop body does
			// not run.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int eachType = c.getInt(0);
				dbType.add(eachType);
				c.moveToNext();
			}
			c.close();
		}

		// 需要向数据库添加的内容
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		// curType是通知条目的类型
		int curType = 5;
		// Only types 5, 6 and 7 are written; entries under any other key in titles or intents are
		// ignored.
		addOperation(curType, dbType, titles, intents, operations);
		curType = 6;
		addOperation(curType, dbType, titles, intents, operations);
		curType = 7;
		addOperation(curType, dbType, titles, intents, operations);
		
		// The three operations are applied together in one applyBatch call.
		dao.applyBatch(operations);

	}
	
	/**
	 * 根据数据库中是否已有该类型，添加对应的更新或插入语句。
	 * 
	 * @param eachType
	 * @param dbType
	 * @param titles
	 * @param intents
	 * @param operations
	 */
	private void addOperation(int eachType, Set<Integer> dbType,
			Map<Integer, String> titles, Map<Integer, Intent> intents,
			ArrayList<ContentProviderOperation> operations) {
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("type" , eachType);
		// Availability follows the intents map alone. A type with an intent but no title stores
		// avail 1 and a null title. A type without an intent stores avail 0 and puts no title or
		// intent into the values.
		if (intents.containsKey(eachType)) {
			contentValues.put("avail", 1);
			contentValues.put("title", titles.get(eachType));
			// The Intent is flattened with Parcel.marshall into a byte array for a blob column,
			// and the Parcel is recycled once the bytes are taken.
			Parcel p = Parcel.obtain();
			Intent it = intents.get(eachType);
			it.writeToParcel(p, 0);
			byte[] buffer = p.marshall();
			p.recycle();
			contentValues.put("intent", buffer);
		} else {
			contentValues.put("avail", 0);
		}
		
		// Example: with dbType {5}, type 5 produces an update whose where clause is "type = 5",
		// while types 6 and 7 each produce an insert.
		if (dbType.contains(eachType)) {
			// 更新某个类型的通知条目
			String where = String.format("%s = %d", "type", eachType);
			ContentProviderOperation.Builder ubuilder = ContentProviderOperation
			.newUpdate(dao.buildUpdateUri("fix_nt"));

			ubuilder.withValues(contentValues);
			ubuilder.withSelection(where, null);
			operations.add(ubuilder.build());
		} else {
			// 插入
			ContentProviderOperation.Builder ibuilder = ContentProviderOperation
			.newInsert(dao.buildInsertUri("fix_nt"));

			ibuilder.withValues(contentValues);
			operations.add(ibuilder.build());
		}
		
	}
	
	/**
	 * 将拦截信息清零，并清空通知条目表。
	 * 
	 */
	public void reset() {
		SharedPreferences shared = mContext.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editor = shared.edit();
		
		// redType resets to 5, the initial value of NotifyManager's noticeId, which saveConfig
		// passes as redType.
		editor.putInt(keyRedType, 5);
		editor.putInt(keyInterceptSms, 0);
		editor.putInt(keyInterceptCall, 0);
		editor.putInt(keySoftwareAuthor, 0);
		editor.putInt(keyAdvertise, 0);
		
		editor.commit();
		// The table is cleared only after the counters are committed.
		dao.deleteTable("fix_nt");
		
	}
	
	public void setOpenStatus(boolean openStatus) {
		SharedPreferences shared = mContext.getSharedPreferences(prefName, 0);
		shared.edit().putBoolean(keyOpenStatus, openStatus).commit();
	}
	
	public boolean isOpen() {
		SharedPreferences shared = mContext.getSharedPreferences(prefName, 0);
		// If no flag has been stored yet, the default comes from AdaptManager's isFeatureFive.
		return shared.getBoolean(keyOpenStatus, AdaptManager.getInstance().isFeatureFive());
	}
}
