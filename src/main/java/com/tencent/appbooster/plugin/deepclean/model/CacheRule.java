/*
 * Holds one cache rule: a path, a package name, a size and the files it matched. The files list
 * can be set but has no getter, and description and dirs are open fields with no accessors.
 */
package com.tencent.appbooster.plugin.deepclean.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheRule {
	private String path;
	private String pkgName;
	public String description;
	private long size;
	private List<File> files;
	public ArrayList<String> dirs;
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getPkgName() {
		return pkgName;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public void setFiles(List<File> files) {
		this.files = files;
	}
	
}
