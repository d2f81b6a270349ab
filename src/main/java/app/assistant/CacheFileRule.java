/*
 * Plain public record of one file rule, matched against files under a cache root and naming the
 * category and the clean page they go to.
 */
package app.assistant;

/**
 * One file rule of a cache root: files whose lowercased path matches pattern ('*' = any run)
 * belong to the category type1/type2; cleanType 1 picks the picture page, else the file page.
 */
public class CacheFileRule {
	public String pattern;
	public String desc;
	public int type1;
	public int type2;
	public int cleanType;

	public CacheFileRule(String pattern, String desc, int type1, int type2, int cleanType) {
		this.pattern = pattern;
		this.desc = desc;
		this.type1 = type1;
		this.type2 = type2;
		this.cleanType = cleanType;
	}
}
