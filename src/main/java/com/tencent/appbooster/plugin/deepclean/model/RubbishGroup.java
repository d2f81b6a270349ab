/*
 * Groups scan items under one name and index, with a total size and an all-selected flag; items
 * starts as an empty list.
 */
package com.tencent.appbooster.plugin.deepclean.model;

import java.util.ArrayList;
import java.util.List;

public class RubbishGroup {
	public int index;
	public String groupName;
	public List<ScanItem> items = new ArrayList<ScanItem>();
	public long totalSize;
	public boolean allSelected;
}
