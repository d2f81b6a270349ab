/*
 * Holds one scanned item for display: its size, path and detail, its selection state, the
 * RubbishGroup and position it sits at, and the checkbox bound to it.
 */
package com.tencent.appbooster.plugin.deepclean.model;

import com.tencent.appbooster.uilib.components.QCheckBox;

public class ScanItem {
	public int kind;
	public String title;
	public boolean selected;
	public String path;
	public long size;
	public String detail;
	public RubbishGroup group;
	public int position;
	public QCheckBox checkBox;
	
	public ScanItem() {
		this.selected = false;
		this.group = null;
	}
}
