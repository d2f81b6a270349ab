/*
 * Plain record of one finished category clean: the folder, its file suffixes, the size, the
 * category and the owning package.
 */
package app.assistant;

import java.util.List;

/** Cleaned bytes of one category (path, type2) of a package, reported after its files went. */
public class CleanTask {
	public String path;
	public List<CleanFile> files;
	public long size;
	public int type2;
	public String packageName;
}
