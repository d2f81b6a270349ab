/*
 * Marks one file as rubbish, with a type code, a description and a cleanable flag.
 */
package com.tencent.appbooster.plugin.deepclean.model.rubbish;

import java.io.File;

public class RubbishEntry {
	public File file;
	public int type;
	public String description;
	public boolean cleanable;
}
