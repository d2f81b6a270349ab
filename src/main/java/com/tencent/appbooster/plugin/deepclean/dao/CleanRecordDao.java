/*
 * An in-memory store of scanned files for the deep clean review pages. add snapshots each file's
 * size and modification time into a Row keyed by a rising position. The query methods then group
 * or filter those rows by package and category, and deleteRecord and removeMissing drop rows.
 * Every public method except queryItems is synchronized on the instance, and the LinkedHashMap
 * keeps rows in the order they were added, which is the order all results follow.
 */
package com.tencent.appbooster.plugin.deepclean.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The files of the latest full scan that the user reviews page by page (per app, by category),
 * kept for the life of the process. Each record has a position that identifies it.
 */
public class CleanRecordDao {
	private static CleanRecordDao instance;
	private final Map<Integer, Row> rows = new LinkedHashMap<Integer, Row>();
	/**
	 * Starts at 1 and is never reset, not even by clear, so a position handed out before a clear
	 * never matches a later row.
	 */
	private int nextPosition = 1;

	public static class CleanRecord {
		public int type2;
		public int cleanType;
		public int position;
		public long size;
		/** Summary records: the folder the category's files were found under. */
		public String path;
		public String dir;
		public String name;
		public String directory;
		public String title;
	}

	public static class CacheEntry {
		public String name;
		public String parentPath;
		public long size;
	}

	private static class Row {
		String pkg;
		int type1, type2, cleanType, position;
		File file;
		/**
		 * Both values are read once, when the file is added. Later changes to the file are not
		 * seen, apart from the exists check in removeMissing.
		 */
		long size, timeSec;
	}

	/**
	 * The context is not used; one instance serves every caller.
	 */
	public static synchronized CleanRecordDao getInstance(Context context) {
		if (instance == null) {
			instance = new CleanRecordDao();
		}
		return instance;
	}

	public synchronized void clear() {
		rows.clear();
	}

	public synchronized int add(String pkg, int type1, int type2, int cleanType, File file) {
		Row row = new Row();
		row.pkg = pkg;
		row.type1 = type1;
		row.type2 = type2;
		row.cleanType = cleanType;
		row.file = file;
		// file.length() returns 0 for a missing file, so such a row counts no bytes.
		row.size = file.length();
		// Converts milliseconds to whole seconds to match the second bounds used by query; for
		// example, 12345 ms becomes 12.
		row.timeSec = file.lastModified() / 1000;
		row.position = nextPosition++;
		rows.put(row.position, row);
		return row.position;
	}

	/** One summary record per (type2, cleanType), by type1; pkg null gives the records of no app. */
	public synchronized SparseArray<List<CleanRecord>> queryByPackage(String pkg) {
		SparseArray<List<CleanRecord>> sections = new SparseArray<List<CleanRecord>>();
		for (Row row : rows.values()) {
			// TextUtils.equals treats two nulls as equal, so a null pkg matches only rows that
			// were added without a package.
			if (!TextUtils.equals(pkg, row.pkg)) {
				continue;
			}
			List<CleanRecord> section = sections.get(row.type1);
			if (section == null) {
				section = new ArrayList<CleanRecord>();
				sections.put(row.type1, section);
			}
			CleanRecord summary = null;
			// Scans the section linearly for the summary of this (type2, cleanType) pair. Since a
			// new summary is added only when none is found, there is at most one per pair.
			for (CleanRecord r : section) {
				if (r.type2 == row.type2 && r.cleanType == row.cleanType) {
					summary = r;
				}
			}
			if (summary == null) {
				summary = new CleanRecord();
				summary.type2 = row.type2;
				summary.cleanType = row.cleanType;
				// The first row of a pair sets the summary's folder, and later rows can only widen
				// it.
				summary.path = row.file.getParent();
				section.add(summary);
			} else {
				// Moves up to the folder shared with this row; for example, /a/b/c and /a/b/d give
				// /a/b.
				summary.path = commonDir(summary.path, row.file.getParent());
			}
			summary.size += row.size;
		}
		return sections;
	}

	private static String commonDir(String a, String b) {
		// Walks a up one parent at a time until b lies at or under it. The added slashes stop
		// /a/bc from counting as under /a/b. When only the file system root is shared, "/" becomes
		// "//" and fails the test, so the walk ends at null.
		while (a != null && !(b + "/").startsWith(a + "/")) {
			a = new File(a).getParent();
		}
		return a;
	}

	/**
	 * The file records of a category. A null package gives the records of no app, a negative type
	 * matches any; bounds are modification times in seconds, 0 meaning open; dir, if given, is the
	 * folder they lie under.
	 */
	public synchronized List<CleanRecord> query(String pkg, int type1, int type2, long startSec, long endSec, String dir) {
		List<CleanRecord> list = new ArrayList<CleanRecord>();
		for (Row row : rows.values()) {
			// Time bounds are start-inclusive and end-exclusive: startSec 100 and endSec 200 keep
			// rows with 100 <= timeSec < 200.
			if (!TextUtils.equals(pkg, row.pkg) || (type1 >= 0 && type1 != row.type1)
					|| (type2 >= 0 && type2 != row.type2) || (startSec > 0 && row.timeSec < startSec)
					|| (endSec > 0 && row.timeSec >= endSec)
					|| (dir != null && !(row.file.getParent() + "/").startsWith(dir + "/"))) {
				continue;
			}
			CleanRecord r = new CleanRecord();
			r.type2 = row.type2;
			r.cleanType = row.cleanType;
			r.position = row.position;
			r.size = row.size;
			// Here path is the file's own absolute path, unlike summary records, where path is a
			// folder.
			r.path = row.file.getAbsolutePath();
			// dir and directory hold the same parent folder, and name and title hold the same file
			// name.
			r.dir = r.directory = row.file.getParent();
			r.name = r.title = row.file.getName();
			list.add(r);
		}
		return list;
	}

	/**
	 * Delegates unchanged to query, which takes the lock.
	 */
	public List<CleanRecord> queryItems(String pkg, int type1, int type2, long startSec, long endSec, String dir) {
		return query(pkg, type1, type2, startSec, endSec, dir);
	}

	/** The folders holding a package's files of a category, with their sizes; null is no app. */
	public synchronized List<CacheEntry> queryEntries(String pkg, int type1, int type2) {
		Map<String, CacheEntry> entries = new LinkedHashMap<String, CacheEntry>();
		for (Row row : rows.values()) {
			if (!TextUtils.equals(pkg, row.pkg) || row.type1 != type1 || row.type2 != type2) {
				continue;
			}
			File folder = row.file.getParentFile();
			// Keyed by the folder's absolute path, so files in the same folder add up into one
			// entry, kept in first-seen order.
			CacheEntry entry = entries.get(folder.getAbsolutePath());
			if (entry == null) {
				entry = new CacheEntry();
				entry.name = folder.getName();
				entry.parentPath = folder.getParent();
				entries.put(folder.getAbsolutePath(), entry);
			}
			entry.size += row.size;
		}
		return new ArrayList<CacheEntry>(entries.values());
	}

	public synchronized boolean deleteRecord(int position) {
		// Returns false when no row has that position, for example when it was already deleted.
		return rows.remove(position) != null;
	}

	/** Drops the records of a package's category whose files are gone. */
	public synchronized void removeMissing(String pkg, int type2) {
		// Positions are collected first and removed after the loop, because removing from the map
		// while iterating its values would throw ConcurrentModificationException.
		List<Integer> gone = new ArrayList<Integer>();
		for (Row row : rows.values()) {
			if (TextUtils.equals(pkg, row.pkg) && row.type2 == type2 && !row.file.exists()) {
				gone.add(row.position);
			}
		}
		for (Integer position : gone) {
			rows.remove(position);
		}
	}

	/** Bytes per package of the records, packages in order of first record. */
	public synchronized Map<String, Long> sizesByPackage() {
		Map<String, Long> sizes = new LinkedHashMap<String, Long>();
		for (Row row : rows.values()) {
			Long size = sizes.get(row.pkg);
			// The records of no app add up under a null key.
			sizes.put(row.pkg, (size == null ? 0 : size) + row.size);
		}
		return sizes;
	}
}
