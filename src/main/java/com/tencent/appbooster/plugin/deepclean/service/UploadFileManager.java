/*
 * Keeps directory paths in memory in the order added; uploadBigFiles empties the list, so later
 * calls see only paths added after it.
 */
package com.tencent.appbooster.plugin.deepclean.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects very large directories found by a scan. Uploading them went to a cloud server that is
 * not part of this build, so uploadBigFiles only drops the list.
 */
public class UploadFileManager {
	private final List<String> bigDirs = new ArrayList<String>();

	public void addBigDir(String dir) {
		bigDirs.add(dir);
	}

	public void uploadBigFiles() {
		bigDirs.clear();
	}
}
