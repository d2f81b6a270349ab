/*
 * Supplies display resources for apps and junk files: icons, a colour derived from the package
 * name, localized category names and file-type checks. Every resource is loaded through the
 * application context on each call, with nothing cached. getExtension produces the lowercase
 * extension that the isImage, isAudio, isVideo and isDocument tests expect, and getFileIcon
 * combines the two to choose a drawable.
 */
package app.assistant;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.tencent.appbooster.R;
import com.tencent.appbooster.server.base.QQSecureApplication;

/**
 * Icons and card colours of apps.
 */
public class AppResourceUtil {

    /**
     * The app's icon, or the default icon for a null, empty or unknown package.
     */
    public static Drawable getAppIcon(String packageName) {
        PackageManager pm = QQSecureApplication.getContext().getPackageManager();
        // Lookup is skipped for a null or empty name, because it could only fail.
        if (packageName != null && packageName.length() != 0) {
            try {
                return pm.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                // falls back to the default icon
            }
        }
        return QQSecureApplication.getContext().getResources().getDrawable(R.drawable.app_icon_default);
    }

    /**
     * An opaque colour taken from the package name, the same for each call; grey without one. Dark
     * enough for white text on it.
     */
    public static int getAppColor(String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return Color.DKGRAY;
        }
        // Masking the sign bit keeps the remainder in 0..359; a hashCode of -1 gives 0x7fffffff %
        // 360, that is hue 127.
        float hue = (packageName.hashCode() & 0x7fffffff) % 360;
        // Saturation 0.6 and value 0.5 give a muted colour at half brightness, with full alpha.
        return Color.HSVToColor(new float[]{hue, 0.6f, 0.5f});
    }

    /** Name of a level-2 junk category (CacheFileRule.type2). */
    public static String getTypeName(int type2) {
        // Unknown type values fall back to the generic files name.
        switch (type2) {
            case 1: return getString(R.string.deepclean_type_pictures);
            case 2: return getString(R.string.deepclean_type_cache);
            case 3: return getString(R.string.deepclean_type_videos);
            default: return getString(R.string.deepclean_type_files);
        }
    }

    /** Title of a level-1 junk section (CacheFileRule.type1). */
    public static String getSectionTitle(int type1) {
        switch (type1) {
            case 0: return getString(R.string.deepclean_section_folders);
            case 1: return getString(R.string.deepclean_section_cache);
            default: return getString(R.string.deepclean_section_files);
        }
    }

    private static String getString(int id) {
        return QQSecureApplication.getContext().getString(id);
    }

    /** Lowercased text after the last dot of the file name, or "". */
    public static String getExtension(String path) {
        // A null path becomes "", so the result is "" as well.
        String name = path == null ? "" : new java.io.File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a/B.TAR.GZ" gives "gz", "file." gives "" and "README" gives
        // "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static boolean isImage(String ext) {
        // The lists are lowercase, so pass getExtension's output or another lowercased extension.
        return java.util.Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp").contains(ext);
    }

    public static boolean isAudio(String ext) {
        return java.util.Arrays.asList("mp3", "amr", "wav", "aac", "ogg", "m4a").contains(ext);
    }

    public static boolean isVideo(String ext) {
        return java.util.Arrays.asList("mp4", "3gp", "avi", "mkv", "mov").contains(ext);
    }

    public static boolean isDocument(String ext) {
        return java.util.Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx").contains(ext);
    }

    /** Icon for a file by its name: a picture, APK or log/temp icon, else the plain file icon. */
    public static Drawable getFileIcon(String name) {
        String ext = getExtension(name);
        // Image extensions are tested first, then apk, then log; anything else, including no
        // extension, gets the plain file icon.
        int id = isImage(ext) ? R.drawable.content_icon_pic_cache
                : "apk".equals(ext) ? R.drawable.content_icon_invalid_apk
                : "log".equals(ext) ? R.drawable.content_icon_log_file
                : R.drawable.content_icon_invalid_file;
        return QQSecureApplication.getContext().getResources().getDrawable(id);
    }
}
