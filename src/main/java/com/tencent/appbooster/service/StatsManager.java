package com.tencent.appbooster.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.appbooster.model.CacheRecord;
import com.tencent.appbooster.server.base.CrashGuard;
import com.tencent.appbooster.server.base.QQSecureApplication;

import java.util.ArrayList;

import app.assistant.StatsEntry;

public class StatsManager {

	private static StatsManager sInstance;
	private Context mContext;
	/**
	 * Each kind of stat lives in its own preferences file. clearActionStats and clearMultiData
	 * wipe only their own file.
	 */
	private final static String actionStatsFile = "actionStats";
	private final static String switchStatsFile = "switchStats";
	private final static String patternStatsFile = "patternStats";
	private final static String mulDataStatsFile = "mulDataStats";

	private StatsManager(Context context) {
		mContext = context;
	}

	/**
	 * Built lazily with the application context. resetInstance drops it so the next call builds a
	 * new one.
	 */
	public static StatsManager getInstance() {
		if (sInstance == null) {
			synchronized (StatsManager.class) {
				if (sInstance == null) {
					sInstance = new StatsManager(QQSecureApplication.getContext());
				}
			}
		}
		return sInstance;
	}

	private SharedPreferences getActionPrefs() {
		return mContext.getSharedPreferences(actionStatsFile, Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor getActionEditor() {
		return getActionPrefs().edit();
	}

	private SharedPreferences getSwitchPrefs() {
		return mContext.getSharedPreferences(switchStatsFile, Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor getSwitchEditor() {
		return getSwitchPrefs().edit();
	}

	private SharedPreferences getPatternPrefs() {
		return mContext.getSharedPreferences(patternStatsFile, Context.MODE_PRIVATE);
	}
	
	private SharedPreferences.Editor getPatternEditor() {
		return getPatternPrefs().edit();
	}

	private SharedPreferences getMultiDataPrefs() {
		return mContext.getSharedPreferences(mulDataStatsFile, Context.MODE_PRIVATE);
	}
	
	private SharedPreferences.Editor getMultiDataEditor() {
		return getMultiDataPrefs().edit();
	}

	public static void recordAction(int type) {
		getInstance().appendActionRecord(type, String.valueOf(type), null);
	}

	public static void reportEvent(int type) {
		recordAction(type);
	}

	public static void reportEventValue(int taskSwitch, String detail) {
		recordSwitchWithDetail(taskSwitch, detail);
	}

	public static void recordActionWithDetail(int type, String detail) {
		getInstance().appendActionRecord(type, String.valueOf(type), detail);
	}

	public static void recordActionError(int type, int errorId) {
		getInstance().appendActionError(type, String.valueOf(type), errorId);
	}

	/**
	 * Read-modify-write on this type's key. An existing record is bumped only if its millisecond
	 * time equals now, so nearly every call appends a new record. The stored string grows until
	 * clearActionStats.
	 */
	private void appendActionRecord(int type, String daoKey, String detail) {
		long now = System.currentTimeMillis();

		boolean isUpdated = false;
		SharedPreferences prefs = getActionPrefs();
		String oldStatData = prefs.getString(daoKey, null);
		ArrayList<CacheRecord> records = parseRecords(oldStatData, type);
		for (int i = 0; i < records.size(); i++) {
			if (now == records.get(i).time) {
				records.get(i).count++;
				if(detail != null){
					// On a merge the newest detail replaces the old one, because resolveDetail
					// returns newDetail.
					records.get(i).detail = resolveDetail(records.get(i).detail, detail);
				}
				isUpdated = true;
				break;
			}
		}
		if (!isUpdated) {
			CacheRecord record = new CacheRecord();
			record.type = type;
			record.time = now;
			record.count = 1;
			if(detail != null){
				record.detail = resolveDetail(record.detail, detail);
			}
			records.add(record);
		}

		String newStatData = serializeRecords(records);
		// commit() writes synchronously and blocks the caller until the file is written.
		getActionEditor().putString(daoKey, newStatData).commit();
	}

	/**
	 * The error code is stored only on a newly created record. A merge into an existing record
	 * adds to its count but keeps that record's original error code.
	 */
	private void appendActionError(int type, String daoKey, int errorId) {
		long now = System.currentTimeMillis();

		boolean isUpdated = false;
		SharedPreferences prefs = getActionPrefs();
		String oldStatData = prefs.getString(daoKey, null);
		ArrayList<CacheRecord> records = parseRecords(oldStatData, type);
		for (int i = 0; i < records.size(); i++) {
			if (now == records.get(i).time) {
				records.get(i).count++;
				isUpdated = true;
				break;
			}
		}
		if (!isUpdated) {
			CacheRecord record = new CacheRecord();
			record.type = type;
			record.time = now;
			record.count = 1;
			record.errorCode = errorId;
			records.add(record);
		}

		String newStatData = serializeRecords(records);
		getActionEditor().putString(daoKey, newStatData).commit();
	}

	/**
	 * Returns null for null input. Records with count <= 0 are dropped. desc is "count" or
	 * "count,detail". Time goes from milliseconds to seconds, e.g. 12345678 -> 12345.
	 */
	public ArrayList<StatsEntry> toStatEntries(ArrayList<CacheRecord> records) {
		ArrayList<StatsEntry> entryList = null;
		if (records == null) {
			return entryList;
		}

		entryList = new ArrayList<StatsEntry>();
		for (CacheRecord record : records) {
			if (record.count > 0) {
				StatsEntry entry = new StatsEntry();
				entry.setId(record.type);
				String desc = String.valueOf(record.count);
				if(record.detail != null){
					desc = desc + "," + record.detail;
				}
				entry.setDesc(desc);
				entry.setTime((int) (record.time / 1000));
				// An error code of 0 means no error, so values stays null for such entries.
				if (record.errorCode != 0) {
					entry.values = new ArrayList<Integer>();
					entry.values.add(record.errorCode);
				}
				entryList.add(entry);
			}
		}
		return entryList;
	}

	/**
	 * Only keys listed in CacheRecord.TYPES are read. Data under any other key stays in the file
	 * until it is cleared.
	 */
	public ArrayList<StatsEntry> getActionStats() {
		ArrayList<CacheRecord> values = new ArrayList<CacheRecord>();
		int[] types = CacheRecord.TYPES;
		for (int type : types) {
			collectActionEntries(values, String.valueOf(type), type);
		}
		return toStatEntries(values);
	}

	private void collectActionEntries(ArrayList<CacheRecord> values, String key, int type) {
		SharedPreferences prefs = getActionPrefs();
		String oldStatData = prefs.getString(key, null);
		ArrayList<CacheRecord> list = parseRecords(oldStatData, type);
		values.addAll(list);
	}

	public void clearActionStats() {
		SharedPreferences.Editor editor = getActionEditor();
		editor.clear().commit();
	}
	
	public static void resetInstance() {
		sInstance = null;
	}

	// Entries are stored as "time&count[,detail][&errorCode];" one after another.
	private ArrayList<CacheRecord> parseRecords(String affair, int type) {
		ArrayList<CacheRecord> records = new ArrayList<CacheRecord>();
		if (affair == null) {
			return records;
		}

		int position = 0;
		while ((position = affair.indexOf(";")) != -1) {
			CacheRecord record = new CacheRecord();

			String item = affair.substring(0, position);
			if (item.indexOf("&") != -1) {
				record.type = type;
				try {
					record.time = Long.parseLong(item.substring(0, item.indexOf("&")));
				} catch (Exception e) {
					record.time = 0;
				}
				// A time that is missing, unparseable or zero becomes the parse time, so the entry
				// is still reported.
				if (record.time == 0) {
					record.time = System.currentTimeMillis();
				}
				item = item.substring(item.indexOf("&") + 1);

				if (item.indexOf("&") != -1) {
					try {
						String e_item = item.substring(0, item.indexOf("&"));
						if (e_item.indexOf(",") != -1) {
							record.count = Integer.parseInt(e_item.split(",")[0]);
							record.detail = e_item.split(",")[1];
						} else {
							record.count = Integer.parseInt(e_item);
						}
						
						item = item.substring(item.indexOf("&") + 1);
						record.errorCode = Integer.parseInt(item);
					} catch (Exception e) {
						// A bad count or error code leaves count at 0, and toStatEntries then
						// drops the record.
						record.count = 0;
						record.errorCode = 0;
					}
				} else {
					try {
						if (item.indexOf(",") != -1) {
							record.count = Integer.parseInt(item.split(",")[0]);
							record.detail = item.split(",")[1];
						} else {
							record.count = Integer.parseInt(item);
						}
					} catch (Exception e) {
						record.count = 0;
					}
				}

				records.add(record);
			}

			if (position == affair.length()) {
				break;
			}
			affair = affair.substring(position + 1);
		}

		return records;
	}
	
	private String resolveDetail(String originDetail, String newDetail){
		return newDetail;
	}

	/**
	 * Detail is written only when non-null and the error code only when non-zero, so 0 reads back
	 * as "no error". A detail containing ',', '&' or ';' does not read back intact.
	 */
	private String serializeRecords(ArrayList<CacheRecord> records) {
		StringBuffer records_buf = new StringBuffer();
		for (int j = 0; j < records.size(); j++) {
			records_buf.append(records.get(j).time);
			records_buf.append("&");
			records_buf.append(records.get(j).count);
			if(records.get(j).detail != null){
				records_buf.append(",");
				records_buf.append(records.get(j).detail);
			}
			if (records.get(j).errorCode != 0) {
				records_buf.append("&");
				records_buf.append(records.get(j).errorCode);
			}
			records_buf.append(";");
		}

		return records_buf.toString();
	}
	
	public static void recordSwitch(int taskSwitch) {
		getInstance().replaceSwitchRecord(taskSwitch, String.valueOf(taskSwitch), null);
	}
	
	public static void recordSwitchWithDetail(int taskSwitch, String detail) {
		getInstance().replaceSwitchRecord(taskSwitch, String.valueOf(taskSwitch), detail);
	}
	
	/**
	 * Removing the key means getSwitchStats no longer reports this switch.
	 */
	public static void endSwitch(int taskSwitch) {
		getInstance().removeSwitchRecord(taskSwitch, String.valueOf(taskSwitch));
	}

	public static void resetSwitch(int taskSwitch) {
		endSwitch(taskSwitch);
	}

	/**
	 * Each switch key holds at most one record: count 1, time of the latest call.
	 */
	private void replaceSwitchRecord(int taskSwitch, String daoKey, String detail) {
		removeSwitchRecord(taskSwitch, daoKey);
		appendSwitchRecord(taskSwitch, daoKey, detail);
	}

	private void appendSwitchRecord(int taskSwitch, String daoKey, String detail) {
		ArrayList<CacheRecord> records = new ArrayList<CacheRecord>();

		CacheRecord record = new CacheRecord();
		record.type = taskSwitch;
		record.time = System.currentTimeMillis();
		record.count = 1;
		if(detail != null){
			record.detail = detail;
		}
		records.add(record);

		String newStatData = serializeRecords(records);
		getSwitchEditor().putString(daoKey, newStatData).commit();
	}

	private void removeSwitchRecord(int taskSwitch, String daoKey) {
		getSwitchEditor().remove(daoKey).commit();
	}

	/**
	 * Same single-record-per-key scheme as the switch stats, kept in the pattern file.
	 */
	private void appendPatternRecord(int taskPattern, String daoKey) {
		removePatternRecord(taskPattern, daoKey);

		ArrayList<CacheRecord> records = new ArrayList<CacheRecord>();

		CacheRecord record = new CacheRecord();
		record.type = taskPattern;
		record.time = System.currentTimeMillis();
		record.count = 1;
		records.add(record);

		String newStatData = serializeRecords(records);
		getPatternEditor().putString(daoKey, newStatData).commit();
	}

	private void removePatternRecord(int taskPattern, String daoKey) {
		getPatternEditor().remove(daoKey).commit();
	}

	public ArrayList<StatsEntry> getSwitchStats() {
		ArrayList<CacheRecord> values = new ArrayList<CacheRecord>();
		int[] types = CacheRecord.TYPES;
		for (int type : types) {
			collectSwitchEntries(values, String.valueOf(type), type);
		}

		if (CrashGuard.isDebuggable()) {
			for(int i=0; i<values.size(); i++){
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("switch stats - switchType ")
					.append(values.get(i).type).append(" actionTime ")
					.append(values.get(i).time).append(" actionCount ")
					.append(values.get(i).count).append(" action ErrorCode ")
					.append(values.get(i).errorCode);
			}
		}
		return toStatEntries(values);
	}

	private void collectSwitchEntries(ArrayList<CacheRecord> values, String key, int type) {
		SharedPreferences prefs = getSwitchPrefs();
		String oldStatData = prefs.getString(key, null);
		ArrayList<CacheRecord> list = parseRecords(oldStatData, type);
		values.addAll(list);
	}
	
	public static void recordMultiValue(int taskDelay, int value) {
		getInstance().appendMultiValue(String.valueOf(taskDelay), value);
	}
	
	public void clearMultiData() {
		getMultiDataEditor().clear().commit();
	}
	
	public ArrayList<StatsEntry> getMultiDataStats() {
		ArrayList<StatsEntry> list = new ArrayList<StatsEntry>();

		int[] types = CacheRecord.TYPES;
		for(int type : types){
			StatsEntry entry = buildMultiEntry(type);
			if(entry != null){
				list.add(entry);
			}
		}
		
		if (CrashGuard.isDebuggable()) {
			for(int i=0; i<list.size(); i++){
				StringBuffer stringBuffer = new StringBuffer();
				String values = "";
				if(list.get(i).values != null){
					for(Integer value : list.get(i).values){
						values = values + value + ",";
					}
					values = values.substring(0, values.length() - 2);
				}
				stringBuffer.append("multi value - id:" + list.get(i).id)
					.append(", time " + list.get(i).time)
					.append(", desc:" + list.get(i).desc)
					.append(", values:" + values)
					.append(", param:" + list.get(i).param);
			}
		}

		return list;
	}
	
	/**
	 * Values are appended with '|' as separator, e.g. 5 then 12 gives "5|12". Only clearMultiData
	 * trims them.
	 */
	private void appendMultiValue(String key, int value){
		SharedPreferences prefs = getMultiDataPrefs();
		String oldStatData = prefs.getString(key, null);
		
		String newData;
		if(oldStatData == null){
			newData = String.valueOf(value);
		} else{
			newData = oldStatData + "|" + String.valueOf(value);
		}
		
		getMultiDataEditor().putString(key, newData).commit();
	}
	
	private ArrayList<Integer> parseMultiValues(String key){
		ArrayList<Integer> result = null;
		
		SharedPreferences prefs = getMultiDataPrefs();
		String oldStatData = prefs.getString(key, null);
		
		if(oldStatData != null){
			result = new ArrayList<Integer>();
			// split takes a regex, so the '|' must be escaped.
			String[] values = oldStatData.split("\\|");
			for(String value : values){
				// A piece that is not an integer throws NumberFormatException, which propagates
				// out of getMultiDataStats.
				result.add(Integer.valueOf(value));
			}
		}
		
		return result;
	}
	
	/**
	 * Returns null when the type has no stored values, and getMultiDataStats skips it. desc is
	 * always "1", and time is when the entry is built, not when the values were recorded.
	 */
	private StatsEntry buildMultiEntry(int type){
		StatsEntry entry = new StatsEntry();
		entry.setId(type);
		entry.setValues(parseMultiValues(String.valueOf(type)));
		if(entry.getValues() == null){
			entry = null;
		}
		else{
			entry.setDesc("1");
			entry.setTime((int) (System.currentTimeMillis() / 1000));
		}
		return entry;
	}

}
