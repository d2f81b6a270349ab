/*
 * Declares constants for gallery and file scanning: inner classes of keys for image, file, scan
 * and privacy data, plus int flag, type, state and gallery IDs just above the private BASE_ID of
 * 8847360. Groups reuse values; FLAG_1, TYPE_1, STATE_1 and GALLERY_ID_3 are all 8847361, so a raw
 * int can't identify its group. GalleryFileKeys sits inside GalleryImageKeys, so its full name is
 * GalleryScanConfig.GalleryImageKeys.GalleryFileKeys.
 */
package app.assistant;

/**
 * Configuration for gallery and file scanning in file manager.
 */
public class GalleryScanConfig {
    public final class GalleryScanFlagIds {
        /**
         * Hides the outer BASE_ID inside this class; both equal 8847360, and FLAG_1 and FLAG_2 are
         * that value plus 1 and plus 2.
         */
        private static final int BASE_ID = 8847360;
        public static final int FLAG_1 = 8847361;
        public static final int FLAG_2 = 8847362;
    }
    /**
     * Values are lowercase words run together, and only BUCKET_ID's "bucket_id" has an underscore.
     * The *_COUNT keys are separate entries per media kind.
     */
    public final class GalleryImageKeys {
        public static final String ID = "id";
        public static final String FULL_PATH = "fullpath";
        public static final String TYPE = "type";
        public static final String MODIFY_TIME = "modifytime";
        public static final String BUCKET_ID = "bucket_id";
        public static final String SIZE = "size";
        public static final String THUMB_NAME = "thumbname";
        public static final String COUNT = "count";
        public static final String TAKEN_TIME = "takentime";
        public static final String IMAGE_COUNT = "imagecount";
        public static final String VIDEO_COUNT = "videocount";
        public static final String AUDIO_COUNT = "audiocount";
        public static final String DOCUMENT_COUNT = "documentcount";
        public static final String EPUB_COUNT = "epubcount";
        public static final String ARCHIVE_COUNT = "archivecount";
        public static final String OTHER_COUNT = "othercount";
        /**
         * An inner class of an inner class. Its values are camelCase, and its ID repeats "id" from
         * the enclosing class, so the two names address one entry in a shared map.
         */
        public final class GalleryFileKeys {
            public static final String ID = "id";
            public static final String M_FILE_SRC_PATH = "mFileSrcPath";
            public static final String M_FILE_DST_PATH = "mFileDstPath";
            public static final String M_FILE_TYPE = "mFileType";
            public static final String M_FILE_STATE = "mFileState";
            public static final String M_FILE_SUFFIX = "mFileSuffix";
            public static final String M_RESERVED1 = "mReserved1";
            public static final String M_RESERVED2 = "mReserved2";
            public static final String M_RESERVED3 = "mReserved3";
        }
    }
    /**
     * TYPE_1 to TYPE_9 are base + 1 to base + 9; TYPE_10 to TYPE_13 jump to base + 16 to base +
     * 19, e.g. 8847360 + 16 = 8847376.
     */
    public final class GalleryTypeIds {
        public static final int TYPE_1 = 8847361;
        public static final int TYPE_2 = 8847362;
        public static final int TYPE_3 = 8847363;
        public static final int TYPE_4 = 8847364;
        public static final int TYPE_5 = 8847365;
        public static final int TYPE_6 = 8847366;
        public static final int TYPE_7 = 8847367;
        public static final int TYPE_8 = 8847368;
        public static final int TYPE_9 = 8847369;
        public static final int TYPE_10 = 8847376;
        public static final int TYPE_11 = 8847377;
        public static final int TYPE_12 = 8847378;
        public static final int TYPE_13 = 8847379;
    }
    /**
     * Offsets aren't consecutive: +1 to +6, then +11, +13 and +18 to +21. STATE_9 and STATE_10
     * equal TYPE_12 and TYPE_13 (8847378 and 8847379).
     */
    public final class GalleryStateIds {
        public static final int STATE_1 = 8847361;
        public static final int STATE_2 = 8847362;
        public static final int STATE_3 = 8847363;
        public static final int STATE_4 = 8847364;
        public static final int STATE_5 = 8847365;
        public static final int STATE_6 = 8847366;
        public static final int STATE_7 = 8847371;
        public static final int STATE_8 = 8847373;
        public static final int STATE_9 = 8847378;
        public static final int STATE_10 = 8847379;
        public static final int STATE_11 = 8847380;
        public static final int STATE_12 = 8847381;
    }
    /**
     * Gallery and explorer each get a folder key and a file key, four distinct strings in all.
     */
    public final class GalleryScanKeys {
        public static final String GALLERY_SCAN_FOLDER = "filesafe_gallery_scan_folder";
        public static final String GALLERY_SCAN_FILE = "filesafe_gallery_scan_file";
        public static final String EXPLORER_SCAN_FOLDER = "filesafe_explorer_scan_folder";
        public static final String EXPLORER_SCAN_FILE = "filesafe_explorer_scan_file";
        public static final String FILE_INFO = "file_safe_file_info";
    }
    /**
     * Naming styles mix PascalCase, camelCase and snake_case; matching is exact and
     * case-sensitive. EXTRA_URL is the same string as CacheCleanConfig.CacheCleanExtras.EXTRA_URL.
     */
    public final class GalleryPrivacyKeys {
        public static final String EXTRA_URL = "extra_url";
        public static final String PRIVACY_KEY_1 = "key8847361";
        public static final String PRIVACY_KEY_2 = "key8847362";
        public static final String PRIVACY_KEY_3 = "key8847362";
        public static final String IS_HIT = "IsHit";
        public static final String PACKAGE_NAME = "PackageName";
        public static final String ACTIVITY_NAME = "ActivityName";
        public static final String SOFTWARE = "Software";
        public static final String PRIVACY_SPACE_CAN_HIDE = "PrivacySpaceCanHide";
        public static final String CAMERA_ASSISTANT_SWITCH = "CameraAssistantSwitch";
        public static final String CAMERA_APP_ON_STACK_TOP = "CameraAppOnStackTop";
        public static final String PRIVACY_SPACE_PIC_NUM = "privacySpacePicNum";
        public static final String KEY_GET_PRIVATE_PRIVATE_NUM = "keyGetPrivatePrivateNum";
        public static final String KEY_PIC_PATH = "keyPicPath";
        public static final String ENCRY_ERROR_MSG_KEY = "encryErrorMsgKey";
        public static final String ENCRY_PROCESS_TOTAL_MSG_KEY = "encryProcessTotalMsgKey";
        public static final String ENCRY_PROCESS_COUNT_MSG_KEY = "encryProcessCountMsgKey";
        public static final String ENCRY_PROCESS_RESULT_MSG_KEY = "encry_process_result_msg_key";
        public static final String ENCRY_END_MSG_KEY = "encryEndMsgKey";
        public static final String APP_INSTALLED_NAME_KEY = "key_appinstalled_name";
    }
    /**
     * Suffix order doesn't follow value order: GALLERY_ID_3 is base + 1, GALLERY_ID_1 is base + 2
     * and GALLERY_ID_2 is base + 3.
     */
    public final class GalleryIds {
        public static final int GALLERY_ID_1 = 8847362;
        public static final int GALLERY_ID_2 = 8847363;
        public static final int GALLERY_ID_3 = 8847361;
    }
    public final class GalleryPlaceholder {}

    /**
     * The IDs above are literals and don't derive from this field.
     */
    private static final int BASE_ID = 8847360;
}
