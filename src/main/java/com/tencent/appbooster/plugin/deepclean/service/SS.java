/*
 * Turns scan rules into rubbish records by walking storage. doScan stores the white paths for the
 * walk and hands each top-level entry of every storage root either to walk or to analyseFile. walk
 * skips white-listed paths and reports empty directories. It gives directories covered by a
 * cache-root rule to walkRoot and passes selected files through oFSR to analyseFile. The walk and
 * its callbacks share the cancel flag, the last matched cache root, a per-root package cache and
 * the current percent.
 */
package com.tencent.appbooster.plugin.deepclean.service;

import com.tencent.appbooster.plugin.deepclean.model.APKModel;
import com.tencent.appbooster.plugin.deepclean.model.rubbish.RubbishEntry;
import com.tencent.appbooster.plugin.deepclean.model.rubbish.SoftwareCacheModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.assistant.CacheFileRule;
import app.assistant.CacheRootPath;
import app.assistant.PathUtil;
import app.assistant.StorageUtil;
import app.assistant.WhitelistManager;

/**
 * Drives a storage scan: walks the top-level entries of each storage root, hands directories to
 * the walk at the end of this class and files it reports through the private callbacks below into
 * the rubbish manager. The rule, rubbish and installed-app managers must be set before doScan;
 * the listener may stay null.
 */
public class SS {
	private WhitelistManager mInstalledAppTool;
	private ScanRuleManager mScanRuleManager;
	private SdcardRubbishManager mSdcardRubbishManager;
	private ScanListener mListener;
	private UploadFileManager mUploadFileManager = new UploadFileManager();
	private int mNowPercent;
	private HashMap<String, PkgCache> mRootPathPkgNameCache = new HashMap<String, PkgCache>();
	private boolean isScanCancle;
	private final String TAG = "Deepclean";
	private CacheRootPath mCacheRootPath;
	
	public void doScan(){
		// Scan state is set up before the walk and released after it, even when the walk returns
		// early on cancel. The package cache is cleared so the next scan resolves packages again.
		isScanCancle = false;
		
		String[] rootPaths = mScanRuleManager.getRootPaths();
		String[] selectPaths = mScanRuleManager.getSelectPaths();
		String[] selectSuffixes = mScanRuleManager.getSelectSuffixes();
		
		initNative(rootPaths, mScanRuleManager.getWhitePaths(), ScanRuleManager.uninstallFilters, selectPaths, selectSuffixes);
		scanRoot();
		releaseNative();
		mRootPathPkgNameCache.clear();
	}
	
	private void scanRoot() {
		List<String> rootDirs = StorageUtil.getRootPaths();
		List<File> allRootChildren = new ArrayList<File>();
		if(rootDirs != null) {
			for (String dirPath : rootDirs){
				File[] childs = new File(dirPath).listFiles();
				if (childs != null) {
					allRootChildren.addAll(Arrays.asList(childs));
				}
			}
		}
		
		if (allRootChildren != null){
			int size = allRootChildren.size();
			int curIndex = 0;
			mNowPercent = 0;
			for (File file : allRootChildren) {
				if (isScanCancle) {
					return;
				}
				curIndex++;
				// Percent counts entries started, capped at 99 until the scan ends: with 3 entries
				// it goes 33, 66, then 100, which drops to 99.
				mNowPercent = (int) (curIndex * 100f / size);
				if(mNowPercent == 100){
					mNowPercent -= 1;
				}
				if (mListener != null) {
					mListener.onScanProgress(0, mNowPercent, file.getAbsolutePath());
				}
				
				// A directory goes to the walk unless it is one of the roots itself and
				// has no cache-root rule; plain files are checked here directly.
				if (file.isDirectory()){
					if (!PathUtil.containsPath(rootDirs, file) ||
							(mScanRuleManager.getCacheRootPath(file.getAbsolutePath()) != null)) {
							nativeScan(file.getAbsolutePath());
					}
				} else {
					analyseFile(file);
				}
			}
		}
		
		// A cancelled scan returns from the loop before reaching this line, so the rubbish
		// manager's cache is cleared only after a full pass.
		mSdcardRubbishManager.clearCache();
	}
	
	private void initNative(String[] cleanPath, String[] whiteList,
			String[] unistallNames, String[] cleanDirs, String[] cleanSuffixs) {
		iN(cleanPath, whiteList, unistallNames, cleanDirs,	cleanSuffixs);
	}
	
	/**
	 * Package resolved for one cache root: the first installed package named by the rule, or else
	 * the rule's first package with its app label, marked fromFallback.
	 */
	private class PkgCache {
		String pkgName;
		String appLabel;
		boolean fromFallback;
	}
	
	private void nativeScan(String rootPath) {
		nS(rootPath);
	}
	private void nativeCancel(){
		nC();
	}
	
	private void releaseNative() {
		rN();
	}
	
	// The following private methods are called back from the walk.
	private String gRPDP(String path){
		// Remembers the matched root in mCacheRootPath so oFSoR can skip the lookup for the same
		// path; returns null when no rule covers the path.
		String pkgName = null;
		CacheRootPath cacheRoot = mScanRuleManager.getCacheRootPath(path);
		if (cacheRoot != null){
			mCacheRootPath = cacheRoot;
			pkgName = mScanRuleManager.getDefaultPackageName(cacheRoot);
		}
		return pkgName;
	}
	
	/**
	 * Turns one file under a cache root into a software cache when its lower-cased name matches
	 * one of the root's file patterns. The root is reused from mCacheRootPath when the lower-cased
	 * path equals its rootPath and is looked up again otherwise; a file under no rule is dropped.
	 */
	private void oFSoR(long size, String fileName, String path, int fileType){
		if (fileName != null && path != null && !isScanCancle) {
			CacheRootPath cacheRoot;
			if (mCacheRootPath != null
					&& path.toLowerCase().equals(mCacheRootPath.rootPath)) {
				cacheRoot = mCacheRootPath;
			} else {
				cacheRoot = mScanRuleManager.getCacheRootPath(path);
				if (cacheRoot == null) {
					return ;
				}
			}
			
			String pkgName = null;
			String appLabel = null;
			boolean fromFallback = true;
			// The package is resolved once per root per scan and reused until doScan clears the
			// map. When none of the listed packages is installed, the first listed package and the
			// label are used, so pkgNames must then hold at least one entry.
			PkgCache cache = mRootPathPkgNameCache.get(cacheRoot.rootPath);
			if (cache == null) {
				pkgName = mInstalledAppTool.findFirstPackage(cacheRoot.pkgNames);
				if (pkgName == null) {
					pkgName = cacheRoot.pkgNames.get(0);
					appLabel = cacheRoot.getAppLabel();
				} else {
					fromFallback = false;
				}
				
				cache = new PkgCache();
				cache.pkgName = pkgName;
				cache.appLabel = appLabel;
				cache.fromFallback = fromFallback;
				mRootPathPkgNameCache.put(cacheRoot.rootPath, cache);
			} else {
				pkgName = cache.pkgName;
				appLabel = cache.appLabel;
				fromFallback = cache.fromFallback;
			}
			
			String lowerName = fileName.toLowerCase();
			CacheFileRule bean = null;
			// The first matching rule wins, so the order of fileRules decides which rule builds
			// the model.
			for (CacheFileRule b : cacheRoot.fileRules) {
				if (PathUtil.matchesPattern(lowerName, b.pattern)) {
					bean = b;
					break;
				}
			}
			if(bean == null) return;
			
			SoftwareCacheModel model = mScanRuleManager.createCacheModel(appLabel, pkgName, fileName, bean, fromFallback, size);
			if (model != null) {
				mSdcardRubbishManager.addSoftwareCache(model);
			}
		}
	}
	
	/**
	 * Groups the files under a cache root that matched no file rule into one "other" model and
	 * sums their lengths; the model is added only when the sum is non-zero, so an empty array adds
	 * nothing. createOtherCacheModel must return a model whose files and paths lists are non-null.
	 */
	private void oFOR(String[] files, String path){
		if ((files != null) && !isScanCancle) {
			CacheRootPath cacheRoot = mScanRuleManager.getCacheRootPath(path);
			if (cacheRoot != null) {
				SoftwareCacheModel model = mScanRuleManager.createOtherCacheModel(cacheRoot);
				for (String filePath : files) {
					File file = new File(filePath);
		            model.files.add(file);
		            model.paths.add(filePath);
		            model.size += file.length();
		            String str = "其他垃圾:  " + file.getAbsolutePath();
				}
				if ((model != null) && (model.size != 0L)) {
					mSdcardRubbishManager.addSoftwareCache(model);
				}
			}
		}
	}
	
	/**
	 * Analyses each file, then records each directory as an empty-dir entry, and both loops stop
	 * on cancel. walk passes either files or directories, so one argument is null on every call
	 * from it.
	 */
	private void oFSR(String[] files, String[] dirs){
		if(files != null){
			for (String file : files) {
				if (isScanCancle) {
					return;
				}
				analyseFile(new File(file));
			}
		}
		
		if (dirs != null){
			for (String str : dirs) {
				if (isScanCancle) {
					break;
				}
				addEmptyDir(new File(str));
			}
		}
	}
	
	private void oFBD(String[] dirs){
		if (dirs != null){
			for (String str : dirs) {
				mUploadFileManager.addBigDir(str);
			}
		}
	}
	
	/**
	 * Reports the directory being entered with the percent last set by scanRoot, so the percent
	 * stays the same while one top-level entry is walked.
	 */
	private void oSND(String path){
		if(path != null && mListener != null){
			mListener.onScanProgress(0, mNowPercent, path);
		}
	}
	
	/**
	 * Empty directories become rubbish entries of type 3; analyseFile uses type 4 for broken APKs.
	 */
	private void addEmptyDir(File f) {
		if (f != null) {
			RubbishEntry entry = new RubbishEntry();
			entry.file = f;
			entry.description = "Empty dir";
			entry.type = 3;
			mSdcardRubbishManager.addRubbishEntry(entry);
			String str = entry.description + ":  " + entry.file.getAbsolutePath();
		}
	}
	
	/**
	 * Returns true only when the file became a rubbish entry, either through a rubbish-file rule
	 * or as an APK whose parse gives error code 6. A parsed APK goes to the APK list and an
	 * unparsable one is dropped; any other file goes to addOwnFile. The .apk test is
	 * case-sensitive, and callers here ignore the result.
	 */
	private boolean analyseFile(File file) {
		boolean isAnalysed = true;
		RubbishEntry emptyFile = mScanRuleManager.matchRubbishFile(file);
		if (emptyFile != null) {
			mSdcardRubbishManager.addRubbishEntry(emptyFile);
		} else {
			if (file.getAbsolutePath().endsWith(".apk")) {
				APKModel model = mScanRuleManager.parseApk(file);
				if (model != null) {
					if (model.getErrorCode() == 6) {
						RubbishEntry entry = new RubbishEntry();
						entry.description = "Broken apk";
						entry.type = 4;
						entry.file = file;
						mSdcardRubbishManager.addRubbishEntry(entry);
					} else {
						mSdcardRubbishManager.addApk(model);
						isAnalysed = false;
					}
				}else{
					isAnalysed = false;
				}
			} else {
				mScanRuleManager.addOwnFile(file);
				isAnalysed = false;
			}
		}
		return isAnalysed;
	}
	
	public void setSdcardRubbishManager(SdcardRubbishManager rubbishManager) {
		mSdcardRubbishManager = rubbishManager;
	}
	
	public void setScanRuleManager(ScanRuleManager scanRuleManager) {
		mScanRuleManager = scanRuleManager;
	}
	
	public void setScannerCallback(ScanListener listener) {
		mListener = listener;
	}
	
	public void setInstalledAppTool(WhitelistManager tool) {
		this.mInstalledAppTool = tool;
	}
	
    /**
     * Cancellation takes effect at the next check of the flag in scanRoot, walk, walkRoot or the
     * callbacks, not at once.
     */
    public void doScanCancel(){
    	isScanCancle = true;
    	nativeCancel();
    }
	
	public void doUploadBigFiles(){
		mUploadFileManager.uploadBigFiles();
	}
    
    public static interface ScanListener{
		public void onScanProgress(int scanType,int nowProgress,String scanPath);
	}
    
    // The walk of one directory tree; cancel is the isScanCancle flag it checks.
    private String[] mWhitePaths;
    /**
     * Keeps only the white paths, which walk compares with lower-cased absolute paths, so entries
     * match only when written that way.
     */
    private void iN(String[] commonPaths,String[] ignorePaths,String[] unistallNames,String[] interestPaths,String[] interestSuffixs) {
		mWhitePaths = ignorePaths;
	}
    private void nS(String paramString) {
		walk(new File(paramString));
	}
    private void nC() {
	}
    private void rN() {
		mWhitePaths = null;
	}

	/**
	 * Stops at white-listed or unreadable directories, and reports an empty directory through
	 * oFSR. A directory covered by a cache-root rule goes whole to walkRoot, and its unmatched
	 * files form an "other" model only when isLeftover allows it. Otherwise subdirectories
	 * recurse, selected files go to oFSR in one batch after the loop, and the remaining files go
	 * to addOwnFile.
	 */
	private void walk(File dir) {
		if (isScanCancle || (mWhitePaths != null && Arrays.asList(mWhitePaths).contains(dir.getAbsolutePath().toLowerCase()))) {
			return;
		}
		oSND(dir.getAbsolutePath());
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		if (children.length == 0) {
			oFSR(null, new String[] { dir.getAbsolutePath() });
			return;
		}
		if (gRPDP(dir.getAbsolutePath()) != null) {
			// gRPDP has just stored the matched root in mCacheRootPath, which oFSoR then reuses
			// without another lookup when rootPath is lower-case.
			CacheRootPath root = mCacheRootPath;
			List<String> others = new ArrayList<String>();
			walkRoot(dir, root, others);
			if (!others.isEmpty() && mScanRuleManager.isLeftover(root)) {
				oFOR(others.toArray(new String[0]), root.rootPath);
			}
			return;
		}
		List<String> files = new ArrayList<String>();
		for (File child : children) {
			if (child.isDirectory()) {
				walk(child);
			} else if (mScanRuleManager.isSelected(child)) {
				files.add(child.getAbsolutePath());
			} else {
				mScanRuleManager.addOwnFile(child);
			}
		}
		oFSR(files.toArray(new String[0]), null);
	}

	/**
	 * Recurses through every subdirectory of a cache root. Files passing matchesRule go to oFSoR
	 * with their absolute path as the name, so patterns are matched against the whole lower-cased
	 * path, and the rest collect in others. Cancel is checked once per directory.
	 */
	private void walkRoot(File dir, CacheRootPath root, List<String> others) {
		File[] children = dir.listFiles();
		if (children == null || isScanCancle) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				walkRoot(child, root, others);
			} else if (mScanRuleManager.matchesRule(root, child.getAbsolutePath())) {
				oFSoR(child.length(), child.getAbsolutePath(), root.rootPath, 0);
			} else {
				others.add(child.getAbsolutePath());
			}
		}
	}
}
