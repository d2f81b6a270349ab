/*
 * Manages language packs on external storage. Installing a pack unzips "<code>_resource.zip" from
 * the storage root into a data file under the lang directory and accepts it only if its version is
 * "1.3". It then parses its string and array resources and matches their names to the integer ids
 * of the app's R.string fields. The result is serialized as an id-to-value map file. getString and
 * getStringArray load the map file for the current language the first time they need it and keep
 * it in langRecords until reloadLanguage clears it. The language list comes from the bundled lang
 * XML resource, where status 1 marks packs already shipped.
 */
package com.tencent.appbooster.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.util.Xml;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.model.LanguageInfo;
import com.tencent.appbooster.model.MultiValue;
import com.tencent.appbooster.server.base.QQSecureApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * LanguageManager类,多语言管理类，管理语言包安装、切换、加载等
 *
 */
@SuppressLint("UseSparseArrays")
public class LanguageManager {

	/**
	 * For the code "en", install reads "en_resource.zip" from the storage root, extracts it to
	 * "en_resource.dat" and writes the id map to "en_lang_map.dat".
	 */
	private final static String resourceZipSuffix = "_resource.zip";
	private final static String resourceDatSuffix = "_resource.dat";
	private final static String langMapSuffix = "_lang_map.dat";
	/**
	 * Read once when the class loads, so a storage path that changes later is not seen.
	 */
	private final static String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * The installer extracts the resource .dat here, while map files go under langDir; both
	 * strings build the same path, so changing only one splits the files between two directories.
	 */
	private final static String langStorageDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "lang";
	private final static String langDir = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "lang";
	/**
	 * Whitelist checked by resolveClass in loadLanguageResources: a serialized class whose
	 * Class.getName() form is not in this set aborts the read, and the records already loaded stay
	 * as they were.
	 */
	private final static HashSet<String> langMapTypes = new HashSet<String>(Arrays.asList(
			HashMap.class.getName(), Integer.class.getName(), Number.class.getName(),
			MultiValue.class.getName(), String[].class.getName(), Integer[].class.getName()));
	
	/**
	 * Created on the first getInstance call and shared by all later callers.
	 */
	private static LanguageManager instance = null;
	
	private String TAG = LanguageManager.class.getSimpleName();

	/**
	 * Resource id to translated value for the current language; null until a map file has been
	 * read, and set back to null by reloadLanguage.
	 */
	private HashMap<Integer, MultiValue> langRecords = null;
	/**
	 * Language codes whose entry in the lang XML has status 1; filled by initReadyLanguages.
	 */
	private HashSet<String> readyLanguages = null;
	
	/**
	 * Parses the lang XML at construction, so isLanguageAvailable can be answered before any
	 * lookup.
	 */
	private LanguageManager() {
		// loadLanguageList() 返回的列表中 status=1 表示已安装的语言包。
		initReadyLanguages();
	}

	public static LanguageManager getInstance() {
		if(instance == null) {
			instance = new LanguageManager();
		}
		return instance;
	}
	
	public ArrayList<LanguageInfo> getLanguageInfos() {
		return null ;
	}

	public boolean applyLanguage(LanguageInfo languageInfo) {
		return false;
	}

	/**
	 * Parses the lang XML again on each call. Entries with status 1 keep it, and any other entry
	 * whose code is ready or has a map file becomes 2. The rest keep their XML status, which is 0
	 * when the attribute is missing; for example "fr" with no map file stays 0.
	 */
	public ArrayList<LanguageInfo> loadLanguageList() {
		ArrayList<LanguageInfo> list = new ArrayList<LanguageInfo>();
		Context context = QQSecureApplication.getContext();
		Resources res = context.getResources();
		XmlResourceParser parser = res.getXml(R.xml.lang);
		
		LanguageXmlParser languageXmlParser = new LanguageXmlParser();
		languageXmlParser.parseLanguageList(parser, list );		
		if(list != null) {
			Iterator<LanguageInfo> iter = list.iterator();
			while(iter.hasNext()) {
				LanguageInfo langInfo = iter.next();
				if(langInfo.status != 1 && isLanguageAvailable(langInfo.langCode)) {
					langInfo.status = 2;
				}
			}
		}
		return list;
	}
	
	/**
	 * Replaces the set each time, so a second call drops nothing and re-adds the same status 1
	 * codes.
	 */
	private void initReadyLanguages() {
		readyLanguages = new HashSet<String>();
		ArrayList<LanguageInfo> list = new ArrayList<LanguageInfo>();
		Context context = QQSecureApplication.getContext();
		Resources res = context.getResources();
		XmlResourceParser parser = res.getXml(R.xml.lang);
		
		LanguageXmlParser languageXmlParser = new LanguageXmlParser();
		languageXmlParser.parseLanguageList(parser, list );	
		if(list != null) {
			Iterator<LanguageInfo> iter = list.iterator();
			while(iter.hasNext()) {
				LanguageInfo langInfo = iter.next();
				if(langInfo.status == 1) 
					readyLanguages.add(langInfo.langCode);
			}
		}
	}
	
	/**
	 * Returns true only when a map file exists at the expected path after installation.
	 */
	public boolean installLanguage(String langCode) {
		return new LanguageInstaller().install(langCode);
	}
	
	class LanguageInstaller {

		/**
		 * Steps run in a fixed order: zip present, extract, version check, parse, read R.string
		 * ids, build the map. It returns false early when the zip is missing, when the version is
		 * not "1.3", or when reflection fails with ClassNotFoundException or
		 * IllegalArgumentException.
		 */
		public boolean install(String langCode) {
			boolean ret = false;

			String zipFileName = zipFileName(langCode);
			File file = new File(externalStorageRoot + File.separator
					+ zipFileName);
			String langmsg = "language package zip-file name:"
					+ file.getAbsoluteFile();
			// A missing zip returns false before the lang directory is created or touched.
			if (!file.exists())
				return ret;

			// 先解压到外部存储器指定目录，
			String datName = datFileName(langCode);
			File dat = new File(langStorageDir + File.separator + datName);
			// unzipFile returns the target even when extraction failed, so the version check that
			// follows is what rejects a bad or missing data file.
			File langFile = unzipFile(new File(externalStorageRoot
					+ File.separator + zipFileName), dat);
			
			langmsg = "zip file success, lang-file:" + langFile.getAbsoluteFile();

			// resource版本判断
			ret = isVersionValid(langFile);
			if (!ret)
				return ret;

			// 将resource的资源读取到内存。
			HashMap<String, MultiValue> langResources = parseLangFile(langFile);
			langmsg = "lang record size in file:" + langResources.size();
			Collection<MultiValue> values = langResources.values();
			Iterator<MultiValue> iter = values.iterator();
			while(iter.hasNext()) {
				iter.next().toString();
			}
			

			// 与本地的R文件依序一次建立idValue - value的map，同时将此map写入工作目录。
			Field[] entries = null;
			HashMap<String, Integer> rFileHash = null;
			try {
				// Reflection over the public static fields of R.string gives each resource name
				// with its int id, e.g. "app_name" mapped to that field's value.
				Class<?> clazz = Class.forName(R.string.class.getName());
				entries = clazz.getFields();
				rFileHash = new HashMap<String, Integer>();
				for (int i = 0; i < entries.length; i++)
					rFileHash.put(entries[i].getName(), entries[i].getInt(null));

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return false;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			langmsg = "load R.string success. size:" + entries.length;
			File langMapFile = new File(langDir + File.separator
					+ mapFileName(langCode));
			// Only names present in both the parsed file and R.string reach the map file.
			buildLangMap(langResources, rFileHash, langMapFile);

			langmsg = "load R.string success. size:" + entries.length;
			
			// 判断语言包是否生成成功
			ret = (langMapFile != null) && langMapFile.exists();

			return ret;
		}
		
		private void probeResourceFields() {
			Field[] entries = null;
			HashMap<String, Integer> rFileHash = null;
			try {
				Class<?> clazz = Class.forName(R.string.class.getName());
				entries = clazz.getFields();
				rFileHash = new HashMap<String, Integer>();
				for (int i = 0; i < entries.length; i++)
					rFileHash.put(entries[i].getName(), entries[i].getInt(null));

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Joins the two maps by resource name. If R.string has "ok" with id 42 and the file
		 * defines "ok", the map gets 42 mapped to that value; names found on only one side are
		 * dropped.
		 */
		private File buildLangMap(final HashMap<String, MultiValue> langResources,
				final HashMap<String, Integer> rFileHash,
				File langMapFile) {

			HashMap<Integer, MultiValue> langMap = new HashMap<Integer, MultiValue>();
			Iterator<Entry<String, Integer>> rFileIter = rFileHash.entrySet()
					.iterator();

			while (rFileIter.hasNext()) {
				Entry<String, Integer> entry = rFileIter.next();
				String idName = entry.getKey();
				MultiValue value = langResources.get(idName);
				if (value != null)
					langMap.put(entry.getValue(), value);
			}
			// With no match at all nothing is written, and any older map file at the path is left
			// in place.
			if (langMap != null && langMap.size() != 0) 
				writeLangMap(langMap, langMapFile);
			return langMapFile;
		}
		
		/**
		 * Serializes the whole map into memory first, so a serialization or close failure returns
		 * before the existing map file is opened or truncated.
		 */
		private void writeLangMap(HashMap<Integer, MultiValue> langMap, File langMapFile) {
			if (langMap == null)
				return;
			
			ByteArrayOutputStream bao = null;
			byte[] array = null;
			
			ObjectOutputStream objectOutput = null;
			try {
				bao = new ByteArrayOutputStream();
				objectOutput = new ObjectOutputStream(bao);
				objectOutput.writeObject(langMap);
				objectOutput.flush();
				array = bao.toByteArray();
			} catch (IOException e2) {
				e2.printStackTrace();
			} finally {
				if(objectOutput != null) {
					try {
						objectOutput.close();
					} catch (IOException e1) {
						e1.printStackTrace();
						array = null;
					}
				}
				if(bao != null) {
					try {
						bao.close();
					} catch (IOException e1) {
						e1.printStackTrace();
						array = null;
					}
				}
			}
			// serializing or closing failed, nothing is written
			if (array == null)
				return;
			
			// write to dat file.
			FileOutputStream dat = null;
			try {
				// Opening the stream truncates an existing map file before the new bytes are
				// written.
				dat = new FileOutputStream(langMapFile);
				dat.write(array);
				dat.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(dat != null) {
					try {
						dat.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		/**
		 * Every entry of the archive is copied byte by byte into targetDatFile, each one
		 * overwriting the previous, so the file ends up with the last entry's contents. On an I/O
		 * error the partial file is left as is.
		 */
		private File unzipFile(File src, File targetDatFile) {
			ZipFile zf = null;
			ZipInputStream zin = null;
			ZipEntry entry = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				zf = new ZipFile(src);
				zin = new ZipInputStream(new FileInputStream(src));
				while ((entry = zin.getNextEntry()) != null) {
					// Creates the lang directory on first install.
					if (!targetDatFile.getParentFile().exists())
						targetDatFile.getParentFile().mkdirs();
					out = new FileOutputStream(targetDatFile);
					in = zf.getInputStream(entry);
					int c;
					while ((c = in.read()) != -1) {
						out.write(c);
					}
					out.close();
					in.close();
				}
				zin.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return targetDatFile;
		}

		/**
		 * Accepts only the exact version string "1.3" from the resources tag. A missing attribute
		 * gives null and an unreadable file gives "", and both are rejected.
		 */
		private boolean isVersionValid(File langFile) {
			LanguageXmlParser langParser = new LanguageXmlParser();
			String langVer = langParser.readResourceVersion(langFile);
			if ("1.3".equals(langVer))
				return true;
			return false;
		}

		/**
		 * Parse errors are not reported here; whatever was parsed before the error is returned.
		 */
		private HashMap<String, MultiValue> parseLangFile(File langFile) {
			HashMap<String, MultiValue> langResources = new HashMap<String, MultiValue>();
			LanguageXmlParser langParser = new LanguageXmlParser();
			langParser.parseStringResources(langFile, langResources);
			return langResources;
		}

	}

	
	class LanguageXmlParser {
		
		/**
		 * Adds one LanguageInfo per "Language" start tag, reading name, lang-short, status and
		 * order, with status and order defaulting to 0. A parse error ends the loop and keeps the
		 * entries already added.
		 */
		public void parseLanguageList(XmlResourceParser parser,
				ArrayList<LanguageInfo> langInfos) {
			if (langInfos == null)
				langInfos = new ArrayList<LanguageInfo>();

			try {
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlResourceParser.START_TAG:
						if ("Language".equals(parser.getName())) {
							LanguageInfo langInfo = new LanguageInfo();
							langInfo.langName = parser.getAttributeValue(null,
									"name");
							langInfo.langCode = parser.getAttributeValue(null,
									"lang-short");
							langInfo.status = parser.getAttributeIntValue(null,
									"status", 0);
							langInfo.order = parser.getAttributeIntValue(null,
									"order", 0);
							langInfos.add(langInfo);
						}
						break;
					
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Stops at the first "resources" start tag and returns its version attribute. If no such
		 * tag exists it returns "", and if the tag lacks the attribute it returns null.
		 */
		public String readResourceVersion(File langFile) {
			XmlPullParser parser = Xml.newPullParser();
			String version = "";
			InputStream is = null;
			try {
				is = new FileInputStream(langFile);
				parser.setInput(is, "UTF-8");

				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String elementName = parser.getName();
						if ("resources".equals(elementName)) {
							version = parser.getAttributeValue(null, "version");
							return version;
						}

					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return version;

		}

		/**
		 * Fills langResources keyed by resource name. A string tag becomes a MultiValue with value
		 * set, and string-array or integer-array tags collect their item children until the
		 * matching end tag. Returns false on a parse or I/O error, keeping the entries added so
		 * far.
		 */
		public boolean parseStringResources(File langFile,
				HashMap<String, MultiValue> langResources) {
			XmlPullParser parser = Xml.newPullParser();

			try {
				parser.setInput(new FileInputStream(langFile), "UTF-8");
				int eventType = parser.getEventType();

				String arrayName = null;
				ArrayList<String> strList = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String elementName = parser.getName();
						if ("resources".equals(elementName)) {
							break;
						} else if ("string".equals(elementName)) {
							String resName = parser.getAttributeValue(null,
									"name");
							if ("deep_clean_initializing".equals(resName)) {
								resName += "";
							}

							MultiValue res = new MultiValue();
							// nextText moves the parser to the string's end tag, so no END_TAG
							// case fires for it; trim turns "  Hello \n" into "Hello".
							res.value = parser.nextText().trim();

							String temp = "TAG:string resName:" + resName
									+ " res:" + res.value;
							
							if(resName != null && res != null)
								langResources.put(resName, res);
						} else if ("string-array".equals(elementName)) {
							// Each array start tag begins a new list, so items of one array never
							// leak into the next.
							strList = new ArrayList<String>();
							arrayName = parser
									.getAttributeValue(null, "name");

							String temp = "TAG:string-array" + "resName:"
									+ arrayName;
						} else if ("integer-array".equals(elementName)) {
							strList = new ArrayList<String>();
							arrayName = parser
									.getAttributeValue(null, "name");

							String temp = "TAG:integer-array" + "resName:"
									+ arrayName;

						} else if ("item".equals(elementName)) {
							// Items are added to whichever array list was opened most recently.
							String value = parser.nextText().trim();
							// items of other tags, such as plurals, belong to no array
							if (strList != null)
								strList.add(value);

							String temp = "TAG:item value:" + value;
						}
						break;
					case XmlPullParser.END_TAG:
						String name2 = parser.getName();
						if ("string-array".equals(name2)) {
							MultiValue res = new MultiValue();
							// The collected items become strValues in document order.
							res.strValues = strList.toArray(new String[strList
									.size()]);
							langResources.put(arrayName, res);
							
						} else if ("integer-array".equals(name2)) {
							MultiValue res = new MultiValue();
							// Each item is parsed with Integer.valueOf, so "3" becomes 3; a later
							// duplicate array name replaces an earlier one in the map.
							res.intValues = new Integer[strList.size()];
							try {
								for (int i = 0; i < strList.size(); i++)
									res.intValues[i] = Integer.valueOf(strList.get(i));
								langResources.put(arrayName, res);
							} catch (NumberFormatException e) {
								// an item that is no number, such as a reference: the array is left out
								e.printStackTrace();
							}
						}
						break;
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}
	}

	/**
	 * Null or empty codes give null; "en" gives "en_resource.zip".
	 */
	private String zipFileName(String languageName) {
		if (languageName == null || "".equals(languageName))
			return null;
		return languageName + resourceZipSuffix;
	}

	private String datFileName(String languageName) {
		if (languageName == null || "".equals(languageName))
			return null;
		return languageName + resourceDatSuffix;
	}

	private String mapFileName(String languageName) {
		if (languageName == null || "".equals(languageName))
			return null;
		return languageName + langMapSuffix;
	}

	/**
	 * True when the code is in the bundled ready set or when its map file is already on disk.
	 */
	public boolean isLanguageAvailable(String langShort) {
		return readyLanguages.contains(langShort) ? true : hasLanguageFile(langShort);
	}

	private boolean hasLanguageFile(String langShort) {
		String langmapFileName = mapFileName(langShort);
		return (new File(langDir + File.separator + langmapFileName))
				.exists();

	}
	
	/**
	 * Rebuilds the ready set when it is empty, then answers from the bundled list only, without
	 * checking for map files.
	 */
	public boolean isLanguageReady(String langCode) {
		if(readyLanguages == null || readyLanguages.size() == 0) 
			initReadyLanguages();
		return readyLanguages.contains(langCode);
	}
	
	/**
	 * An empty target means follow the system language. The target is stored whenever it is
	 * available or empty, but true is returned only when the effective language changes. From ""
	 * on an "en" system, switching to "en" gives false; from "zh" to "en" gives true and starts
	 * the service.
	 */
	public boolean switchLanguage(String switchTo) {
		boolean ret = false;
		boolean changed = true;
		if(isLanguageAvailable(switchTo) || "".equals(switchTo)) {
			String from = AppConfigDao.getInstance().getCurrentLanguage();
			if("".equals(switchTo)) {
				// for system language.
				String system = Resources.getSystem().getConfiguration().locale.getLanguage();
				if (from.equals(system))
					changed = false;
				String temp = "from(System):" + system + "  to:" + switchTo;
			} 
			if("".equals(from)) {
				// from system language. get default lang from locale.getLanguage
				String system = Resources.getSystem().getConfiguration().locale.getLanguage();
				if (switchTo.equals(system))
					changed = false;
				String temp = "from(Resources):" + system + "  to:" + switchTo;
			}
			// A target equal to the stored value never counts as a change, even when it is empty.
			ret = switchTo.equals(from) ? false : changed;
			String temp = "from:" + from + "  to:" + switchTo;
			
			
			// Stored before the notification, so the service already sees the new setting.
			AppConfigDao.getInstance().setCurrentLanguage(switchTo);
			if(ret) {
				// 通知
				Intent it = new Intent("com.tencent.appbooster.server.back.BackEngine");
				it.putExtra("b.s.st.id", 16);
				it.setPackage(QQSecureApplication.getContext().getPackageName());
				QQSecureApplication.getContext().startService(it);
			}
		}
				
		return ret;
	}
	
	
	/**
	 * 从语言映射文件中加载资源
	 * 
	 * @param langName 语言代码
	 */
	private void loadLanguageResources(String langName) {
		// Reads the whole map file into memory, then deserializes it. Any read, close or
		// deserialization failure returns with langRecords unchanged, and a missing file does
		// nothing.
		String langMapFileName = mapFileName(langName);
		String langMap = langDir + File.separator + langMapFileName;
		File langMapFile = new File(langMap);
		if (langMapFile.exists()) {
			byte[] data = null;
			FileInputStream fais = null;
			ByteArrayOutputStream baos = null;
			byte[] buff = new byte[1024];
			int read;
			try {
				fais = new FileInputStream(langMapFile);
				baos = new ByteArrayOutputStream(1024);
				while ((read = fais.read(buff)) != -1) {
					baos.write(buff, 0, read);
				}
				data = baos.toByteArray();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
						data = null;
					}
				}
				if (fais != null) {
					try {
						fais.close();
					} catch (IOException e) {
						e.printStackTrace();
						data = null;
					}
				}
			}
			// reading or closing failed, keep the current records
			if (data == null)
				return;

			HashMap<Integer, MultiValue> langRes = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(data);

			ObjectInputStream result = null;
			try {
				// Each class in the stream is checked against langMapTypes before it is resolved.
				result = new ObjectInputStream(bais) {
					// the map file lies in shared storage: read only the types a language map holds
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						if (!langMapTypes.contains(desc.getName()))
							throw new InvalidClassException(desc.getName(), "not part of a language map");
						return super.resolveClass(desc);
					}
				};
				langRes = (HashMap<Integer, MultiValue>) result.readObject();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return;
			} finally {
				if (result != null) {
					try {
						result.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bais != null) {
					try {
						bais.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Assigned only after a complete successful read, so a partial result is never
			// installed.
			this.langRecords = langRes;
		}
	}
	
	/** After a language switch: the next lookup loads the records of the new language. */
	public void reloadLanguage() {
		langRecords = null;
	}

	/**
	 * An empty map counts as not loaded, so a language with an empty map file is re-read on every
	 * lookup.
	 */
	private boolean hasLoadedRecords() {
		return langRecords != null && langRecords.size() != 0;
	}

	/**
	 * 传入值：R.string.xxx 类似值；从加载好的 langRecords 中取出对应的值。
	 * @param resID 资源 ID
	 * 
	 */
	public String getString(int resID) {
		// Loads lazily; when the file is missing or unreadable, every call tries again.
		if (!hasLoadedRecords()) {
			String langName = AppConfigDao.getInstance().getCurrentLanguage();
			// With the setting on follow system, the locale language, for example "de", selects
			// "de_lang_map.dat".
			if ("".equals(langName)) {
				// 如果设置项为“跟随系统”，则取系统语言环境
				langName = Resources.getSystem().getConfiguration().locale
						.getLanguage();
				loadLanguageResources(langName);
			} else {
				loadLanguageResources(langName);
			}
		}
		// Returns null when no records are loaded or the id has no entry; string-array records
		// have no value and also give null.
		if (langRecords != null) {
			MultiValue value = langRecords.get(resID);
			if (value != null)
				return value.value;
		}
		return null ;
	}

	/**
	 * 传入值：R.array.xxx 类似值；从加载好的 langRecords 中取出对应的值。
	 * 
	 * @param resID 资源 ID
	 * @return 对应的字符串数组，没有时为 null
	 */
	public String[] getStringArray(int resID) {
		// Uses the same lazy load as getString, so whichever is called first loads the records for
		// both.
		if (!hasLoadedRecords()) {
			String langName = AppConfigDao.getInstance().getCurrentLanguage();
			if ("".equals(langName)) {
				// 如果设置项为“跟随系统”，则取系统语言环境
				langName = Resources.getSystem().getConfiguration().locale
						.getLanguage();
				loadLanguageResources(langName);
			} else {
				loadLanguageResources(langName);
			}
		}
		if (langRecords != null) {
			MultiValue values = langRecords.get(resID);
			// Records built from a string or an integer-array have no strValues, so null is
			// returned for them.
			if(values != null)
				return values.strValues;
		}
				
		return null;
	}


}
