/*
 * Wraps a base app record in a mutable bean that is mostly independent getters and setters, with a
 * few couplings between them: setVersionCode also writes versionCode2, and setType(TYPE_APP) also
 * marks the check status done. The copy constructor pulls the base fields from another base record
 * through the same setters, so versionCode2 follows there too. Equality depends on this record's
 * base isApk flag: APK entries match on their lowercased APK path, installed entries on package
 * name plus the separate system2 flag. Byte conversion returns null instead of throwing when
 * writing or reading the stream fails.
 */
package com.tencent.appbooster.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * Adds list, usage and download fields to app.assistant.AppInfo. Instances are turned into bytes and back
 * with Java serialization through serialize and deserialize.
 */
public class AppInfo extends app.assistant.AppInfo implements Cloneable {

	/**
	 * Part of the serialized form written by serialize; bytes written under a different value make
	 * deserialize hit an InvalidClassException, which is caught and yields null.
	 */
	private static final long serialVersionUID = 1L;

	public static final String CERT_KEY = "cert";
	public static final String PKG_KEY = "pkg";
	public static final String SOFT_NAME_KEY = "softname";
	public static final String VERSION_KEY = "version";

	public static final String COLUMN_ID = "id";

	private String hash = "";
	/**
	 * Starts at -1 until set; setType(TYPE_APP) overwrites it with STATUS_DONE.
	 */
	private int checkStatus = -1;

	public static final int STATUS_PENDING = 2;
	public static final int STATUS_DONE = 3;

	private int rank = 0;

	private long dataSize = 0;

	private int type = 0;

	private String softName = "";

	public static final int TYPE_APP = 1;

	public static final int TYPE_GAME = 2;

	private String tag = "";

	public static final int MODE_NONE = 0;

	public static final int MODE_SINGLE = 1;

	public static final int MODE_MULTI = 2;

	public static final int MODE_SCAN = 3;

	public static final int MODE_CLEAN = 4;

	private int sortOrder = -1;

	public static final int LEVEL_NONE = 0;

	public static final int LEVEL_LOW = 1;

	public static final int LEVEL_MID = 4;

	public static final int LEVEL_HIGH = 5;

	public static final int LEVEL_TOP = 6;

	public static final int LEVEL_MAX = 7;

	public static final int LEVEL_EXTRA = 8;

	public static final int LEVEL_ULTRA = 9;

	public static final int LEVEL_PLUS = 10;

	public static final int LEVEL_PRO = 11;
	
	public static final int LEVEL_ELITE = 12;

	public static final int NO_VALUE = -1;

	public static final int FLAG_OFF = 0;

	public static final int FLAG_ON = 1;

	public static final int DEFAULT_FLAG = 0;

	private int pid;

	private int status;

	private int source;

	private String certificate = "";

	/**
	 * Kept within 0 to 2 by setUpdateFlag and starts at FLAG_OFF.
	 */
	private int updateFlag = FLAG_OFF;

	private int position = -1;

	private boolean locked = false;

	/**
	 * Starts as null rather than an empty string, so getMd5 returns null until setMd5 is called.
	 */
	private String md5 = null;

	private String nameLabel = "";

	private String title;

	private int versionCode2;

	private long downloadSize;

	private long installTime;

	private long updateTime;

	private int category;

	/**
	 * Separate from the base class system flag: equals reads this one, while the copy constructor
	 * sets only the base flag, so a copied record keeps false here.
	 */
	private boolean system;

	private SoftwareUseageInfo usageInfo;

	private int priority;

	private int targetSdk;

	private String publisher;

	private boolean hidden;

	private boolean deleted;

	private String downloadUrl;

	private String signature;

	private String path;

	private String label;

	private String iconPath;

	private String sourceDir;

	private boolean privileged;

	private String iconName = "";

	private String summary = "";

	private String desc;

	private String author;

	private float rating = 0;

	private String description = "";

	private long firstUseTime;

	private long lastUseTime;

	private long totalUseTime;

	private String iconUrl;

	private boolean selected;

	private int flags;

	/**
	 * Starts at -1, the same value as NO_VALUE, until a caller sets it.
	 */
	private int installStatus = -1;

	/**
	 * Holds any object; serialize writes it along with everything else, so a non-null value that
	 * is not serializable makes writeObject throw NotSerializableException and serialize return
	 * null.
	 */
	private Object payload;

	public long getLastUseTime() {
		return lastUseTime;
	}

	public void setLastUseTime(long lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	public long getFirstUseTime() {
		return firstUseTime;
	}

	public void setFirstUseTime(long firstUseTime) {
		this.firstUseTime = firstUseTime;
	}

	public long getTotalUseTime() {
		return totalUseTime;
	}

	public void setTotalUseTime(long totalUseTime) {
		this.totalUseTime = totalUseTime;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * Object.clone makes a shallow copy, so the copy shares usageInfo, payload and every other
	 * object reference with this instance.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public int getInstallStatus() {
		return installStatus;
	}

	public void setInstallStatus(int installStatus) {
		this.installStatus = installStatus;
	}

	public long getDataSize() {
		return dataSize;
	}

	public void setDataSize(long dataSize) {
		this.dataSize = dataSize;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public AppInfo() {

	}

	public void setSystem2(boolean system) {
		this.system = system;
	}

	/**
	 * The branch depends only on this record's isApk flag, not the other's. For APK records both
	 * apk paths must be non-null and their lowercased forms must have equal String hash codes, so
	 * "A.apk" and "a.apk" match; otherwise both package names must be non-null with equal hash
	 * codes and both system2 flags must agree. A null path or package name, or an argument that is
	 * not an AppInfo, gives false.
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof AppInfo) {
			AppInfo other = (AppInfo) obj;
			if (isApk()) {
				if (other.getApkPath() != null && getApkPath() != null) {
					result = (getApkPath().toLowerCase().hashCode() == other
							.getApkPath().toLowerCase().hashCode());
				}
			} else {

				if (getPackageName() != null && other.getPackageName() != null) {

					result = (getPackageName().hashCode() == other
							.getPackageName().hashCode() && (system == other
							.isSystem2()));
				}
			}

		}
		return result;

	}

	public boolean isSystem2() {
		return system;
	}

	public int getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
		// Choosing TYPE_APP also forces checkStatus to STATUS_DONE; other types leave checkStatus
		// as it was, so switching away from TYPE_APP keeps STATUS_DONE.
		if (this.type == TYPE_APP) {
			setCheckStatus(STATUS_DONE);
		}
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getSoftName() {
		return softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		// Never returns null: an unset or null label reads as an empty string.
		if (label == null) {
			return "";
		}
		return label;
	}

	/**
	 * Stores into iconPath, not into the iconName field, whatever the parameter is called.
	 */
	public void setIconPath(String iconName) {
		this.iconPath = iconName;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setSourceDir(String dir) {
		this.sourceDir = dir;
	}

	public String getSourceDir() {
		return sourceDir;
	}

	public void setPrivileged(boolean priv) {
		this.privileged = priv;
	}

	public boolean isPrivileged() {
		return privileged;
	}

	// only values from 0 to 2 are accepted
	public void setUpdateFlag(int flag) {
		// Out-of-range values are dropped silently and the previous flag stays; for example,
		// setUpdateFlag(3) after setUpdateFlag(1) leaves 1.
		if (flag > 2 || flag < 0) {
			return;
		}
		this.updateFlag = flag;
	}

	public int getUpdateFlag() {
		return updateFlag;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public SoftwareUseageInfo getUsageInfo() {
		return usageInfo;
	}

	public void setUsageInfo(SoftwareUseageInfo usageInfo) {
		this.usageInfo = usageInfo;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public Object getPayload() {
		return payload;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getMd5() {
		return md5;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getVersionCode2() {
		return versionCode2;
	}

	public void setVersionCode2(int versionCode) {
		this.versionCode2 = versionCode;
	}

	@Override
	public void setVersionCode(int version) {
		// Writes the base version code first and then mirrors it into versionCode2, so both read
		// the same afterward; calling setVersionCode2 alone changes only the copy.
		super.setVersionCode(version);
		setVersionCode2(version);
	}

	/**
	 * Writes the whole object graph, including payload and usageInfo, into memory with
	 * ObjectOutputStream. Any IOException, such as one from a non-serializable field value, is
	 * printed and leaves the result null, so callers must check for null.
	 */
	public static byte[] serialize(AppInfo obj) {
		byte[] data = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream os = new ObjectOutputStream(bos);
			os.writeObject(obj);
			data = bos.toByteArray();
			os.close();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Reverses serialize. Corrupt bytes, a serialVersionUID mismatch or an unknown class print a
	 * stack trace and return null; a null array throws NullPointerException from the
	 * ByteArrayInputStream constructor, and bytes holding some other type throw
	 * ClassCastException, and neither of these is caught.
	 */
	public static AppInfo deserialize(byte[] data) {
		AppInfo obj = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			ObjectInputStream is = new ObjectInputStream(bis);
			obj = (AppInfo) is.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Case-insensitive comparison of the full apk path strings, so "/sdcard/App.apk" and
	 * "/SDCARD/app.apk" match; unlike equals it ignores isApk and the system flags, and a null
	 * path on either side throws NullPointerException.
	 */
	public boolean isSameName(AppInfo info) {
		return getApkPath().toLowerCase().equals(info.getApkPath().toLowerCase());
	}

	// copies the base fields of the given app
	public AppInfo(app.assistant.AppInfo info) {
		// Only the base system flag is set here; system2, which equals uses, stays false, and
		// every field declared in this class keeps its default.
		setSystem(info.isSystem());
		setApk(info.isApk());
		// Goes through the overridden setVersionCode, so versionCode2 is filled in as well.
		setVersionCode(info.getVersionCode());
		setVersion(info.getVersion());
		setSize(info.getSize());
		setPackageName(info.getPackageName());
		setPermissions(info.getPermissions());
		setSignatureCompany(info.getSignatureCompany());
		setSignatureCermMD5(info.getSignatureCermMD5());
		setApkPath(info.getApkPath());
		setAppName(info.getAppName());
		setIcon(info.getIcon());
		setLastModified(info.getLastModified());
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public long getInstallTime() {
		return installTime;
	}

	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int mPriority) {
		this.priority = mPriority;
	}

	public int getTargetSdk() {
		return targetSdk;
	}

	public void setTargetSdk(int targetSdk) {
		this.targetSdk = targetSdk;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getNameLabel() {
		return nameLabel;
	}

	public void setNameLabel(String nameLabel) {
		this.nameLabel = nameLabel;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

}
