/*
 * Gathers the key strings, file and directory names, layout and view id tables, and integer codes
 * that other classes share, grouping related values into nested classes reached as
 * PluginKeys.Group.member. Every field is static and final. The String and int fields set from
 * constant expressions are compile-time constants, so javac copies their values into each class
 * that reads them, and a changed value only reaches those classes once they are recompiled. The
 * int[] tables are built when PluginKeys is first initialized and hold resource ids from the
 * generated R class.
 */
package app.assistant;

import com.tencent.appbooster.R;

import java.io.File;

public final class PluginKeys {

    /**
     * Holds -1, the same number as ErrorCode.errorMinus1, so a plain int cannot show which of the
     * two was meant; compare against the constant the producing code used.
     */
    public static final int invalidValue = -1;
    public static final String currentViewKey = "current.view";
    public static final String rtStateKey = "rt.st";
    public static final String rtTimeCountKey = "rt.t.c";
    /**
     * Unlike the dotted lower-case keys around it, this one is upper case with an underscore;
     * string keys match by exact text and case, so refer to the constant instead of retyping it.
     */
    public static final String hostKey = "MERI_HOST";
    /**
     * 表示当前是否获取root的key
     */
    public static final String gotRootFlagKey = "meri_got_root";
    public static final String downloadKey = "meri_download";
    public static final String loadStatKey = "n.st.load";
    /**
     * Each key's text must differ from every other key, otherwise two constants with equal text
     * address the same entry wherever both are used.
     */
    public static final String pluginRequestKey = "plugin.request";
    public static final String pluginSourceIdKey = "plugin.source.id";
    public static final String pluginRequestIdKey = "plugin.request.id";
    public static final String dataKey = "data";
    public static final String networkIntentKey = "nw.int";
    public static final String pluginInfoFlagKey = "plugin.info.flag";
    public static final String callbackIdKey = "callback.id";
    public static final String callbackActionKey = "callback.action";
    public static final String callbackTypeKey = "callback.type";
    public static final String callbackShellKey = "callback.shell";
    public static final String callbackMsgKey = "callback.msg";
    public static final String sourceRequestProcessKey = "source.request.process";
    public static final String crashRebootKey = "crash.rbt";
    public static final String pluginInfoKey = "plugin.info";
    public static final String startShortcutKey = "start.sht";
    public static final String pluginStateKey = "plugin.state";
    public static final String pluginStateListKey = "plugin.state.list";
    public static final String pluginLocalInfoListKey = "plugin.local.info.list";
    public static final String pluginNewInfoListKey = "plugin.new.info.list";
    public static final String pluginInfoTableName = "plugin.info.database.table";
    public static final String asyncRequestIdKey = "plugin.asynchronous.request.id";
    /**
     * Result keys are declared out of letter order (A, then N to AE, then B to L, then AF to AL);
     * look a key up by its name, not by its position in this list.
     */
    public static final String resultKeyA = "r.a";
    public static final String resultKeyN = "r.n";
    public static final String resultKeyO = "r.o";
    public static final String resultKeyP = "r.p";
    public static final String resultKeyR = "r.r";
    public static final String resultKeyS = "r.s";
    public static final String resultKeyT = "r.t";
    public static final String resultKeyU = "r.u";
    public static final String resultKeyV = "r.v";
    public static final String resultKeyW = "r.w";
    public static final String resultKeyX = "r.x";
    public static final String resultKeyY = "r.y";
    public static final String resultKeyZ = "r.z";
    public static final String resultKeyAA = "r.aa";
    public static final String resultKeyAB = "r.ab";
    public static final String resultKeyAC = "r.ac";
    public static final String resultKeyAD = "r.ad";
    public static final String resultKeyAE = "r.ae";
    public static final String resultKeyB = "r.b";
    public static final String resultKeyC = "r.c";
    public static final String resultKeyD = "r.d";
    public static final String resultKeyE = "r.e";
    /**
     * r.e.a keeps a dot between e and a, while two-letter keys such as r.aa have none, so r.ea
     * would be a different key from this one.
     */
    public static final String resultKeyEA = "r.e.a";
    public static final String resultKeyF = "r.f";
    public static final String resultKeyG = "r.g";
    public static final String resultKeyH = "r.h";
    public static final String resultKeyI = "r.i";
    public static final String resultKeyJ = "r.j";
    public static final String resultKeyK = "r.k";
    public static final String resultKeyL = "r.l";
    public static final String resultKeyAF = "r.af";
    public static final String resultKeyAG = "r.ag";
    public static final String resultKeyAH = "r.ah";
    public static final String resultKeyAI = "r.ai";
    public static final String resultKeyAJ = "r.aj";
    public static final String resultKeyAK = "r.ak";
    public static final String resultKeyAL = "r.al";

    /**
     * Same dotted form as resultKeyEA: r.b.a is a different key from r.ba.
     */
    public static final String resultKeyBA = "r.b.a";
    public static final String cacheInfoFileName = "cache_info.dat";
    public static final String cacheFilesDirName = "cache_files";
    public static final String cacheDirName = "cache";
    /**
     * Joined into ProcessNames.foreProcessName, giving com.tencent.appbooster:fore; Android names
     * a component's private process as the package name, a colon and a suffix, so this value must
     * stay ':'.
     */
    public static final String processSeparator = ":";
    public static final String apkSuffix = ".apk";
    public static final String iconFileName = "i.png";
    /**
     * File.separator is read at run time, so this field is not a compile-time constant: it is
     * computed during class initialization and not copied into callers. On Android, where the
     * separator is '/', it equals lib/armeabi.
     */
    public static final String nativeLibDir = "lib" + File.separator + "armeabi";
    public static final String uiLibPackage = "com.tencent.appbooster.uilib";
    public static final String dot = ".";

    /**
     * Five layouts listed hw1 to hw5 in the same order as the five ids in linearHwHIds, so one
     * index selects a layout and the id inside it; both arrays must grow or shrink together.
     */
    public static final int[] linearHwHLayouts = new int[]{
            R.layout.remoteview_linearlayout_hw1_h,
            R.layout.remoteview_linearlayout_hw2_h,
            R.layout.remoteview_linearlayout_hw3_h,
            R.layout.remoteview_linearlayout_hw4_h,
            R.layout.remoteview_linearlayout_hw5_h};
    public static final int[] linearHwHIds = new int[]{
            R.id.linearlayout_hw1_h_id,
            R.id.linearlayout_hw2_h_id,
            R.id.linearlayout_hw3_h_id,
            R.id.linearlayout_hw4_h_id,
            R.id.linearlayout_hw5_h_id};
    /**
     * Same five-entry, same-order pairing with linearHwVIds as the H tables above, for the _v
     * layouts.
     */
    public static final int[] linearHwVLayouts = new int[]{
            R.layout.remoteview_linearlayout_hw1_v,
            R.layout.remoteview_linearlayout_hw2_v,
            R.layout.remoteview_linearlayout_hw3_v,
            R.layout.remoteview_linearlayout_hw4_v,
            R.layout.remoteview_linearlayout_hw5_v};
    public static final int[] linearHwVIds = new int[]{
            R.id.linearlayout_hw1_v_id,
            R.id.linearlayout_hw2_v_id,
            R.id.linearlayout_hw3_v_id,
            R.id.linearlayout_hw4_v_id,
            R.id.linearlayout_hw5_v_id};
    /**
     * Three vw layouts, paired by index with linearVwHIds; the vw groups have three entries, not
     * five like the hw groups.
     */
    public static final int[] linearVwHLayouts = new int[]{
            R.layout.remoteview_linearlayout_vw1_h,
            R.layout.remoteview_linearlayout_vw2_h,
            R.layout.remoteview_linearlayout_vw3_h};
    public static final int[] linearVwHIds = new int[]{
            R.id.linearlayout_vw1_h_id,
            R.id.linearlayout_vw2_h_id,
            R.id.linearlayout_vw3_h_id};
    public static final int[] linearVwVLayouts = new int[]{
            R.layout.remoteview_linearlayout_vw1_v,
            R.layout.remoteview_linearlayout_vw2_v,
            R.layout.remoteview_linearlayout_vw3_v};
    public static final int[] linearVwVIds = new int[]{
            R.id.linearlayout_vw1_v_id,
            R.id.linearlayout_vw2_v_id,
            R.id.linearlayout_vw3_v_id};
    /**
     * Four layouts of mixed kinds; remoteview_relative_imageview at index 2 is also the only entry
     * of relativeScaleLayouts, so both tables refer to one resource.
     */
    public static final int[] squaresLayouts = new int[]{
            R.layout.remoteview_params_lww_fff,
            R.layout.remoteview_squares_h,
            R.layout.remoteview_relative_imageview,
            R.layout.remoteview_squares_hf};
    public static final int[] paramsLwwIds = new int[]{
            R.id.params_lww_fff_id};
    /**
     * Ten ids: indexes 0 to 4 name the left, mid_up, mid_mid_h, mid_down and right squares, and
     * indexes 5 to 9 name the same five with an _f suffix, so index i and i + 5 refer to a
     * matching pair.
     */
    public static final int[] squaresIds = new int[]{
            R.id.squares_left,
            R.id.squares_mid_up,
            R.id.squares_mid_mid_h,
            R.id.squares_mid_down,
            R.id.squares_right,
            R.id.squares_left_f,
            R.id.squares_mid_up_f,
            R.id.squares_mid_mid_h_f,
            R.id.squares_mid_down_f,
            R.id.squares_right_f};
    public static final int[] relativeIds = new int[]{
            R.id.relative_back_linearlayout,
            R.id.relative_middle_image,
            R.id.relative_fore_linearlayout};
    public static final int[] relativeScaleLayouts = new int[]{
            R.layout.remoteview_relative_imageview};
    /**
     * Eight layouts: the first four end in h and the last four in v, each half in ff, fw, wf, ww
     * order; linearParamsIds follows the same order, so index 5 gives the fwv layout and
     * linearlayout_fwv_id.
     */
    public static final int[] linearParamsLayouts = new int[]{
            R.layout.remoteview_linearlayout_params_ffh,
            R.layout.remoteview_linearlayout_params_fwh,
            R.layout.remoteview_linearlayout_params_wfh,
            R.layout.remoteview_linearlayout_params_wwh,
            R.layout.remoteview_linearlayout_params_ffv,
            R.layout.remoteview_linearlayout_params_fwv,
            R.layout.remoteview_linearlayout_params_wfv,
            R.layout.remoteview_linearlayout_params_wwv};
    public static final int[] linearParamsIds = new int[]{
            R.id.linearlayout_ffh_id,
            R.id.linearlayout_fwh_id,
            R.id.linearlayout_wfh_id,
            R.id.linearlayout_wwh_id,
            R.id.linearlayout_ffv_id,
            R.id.linearlayout_fwv_id,
            R.id.linearlayout_wfv_id,
            R.id.linearlayout_wwv_id};
    /**
     * Four layouts in ff, fw, wf, ww order, paired by index with frameParamsIds.
     */
    public static final int[] frameParamsLayouts = new int[]{
            R.layout.remoteview_framelayout_params_ff,
            R.layout.remoteview_framelayout_params_fw,
            R.layout.remoteview_framelayout_params_wf,
            R.layout.remoteview_framelayout_params_ww};
    public static final int[] frameParamsIds = new int[]{
            R.id.framelayout_ff_id,
            R.id.framelayout_fw_id,
            R.id.framelayout_wf_id,
            R.id.framelayout_ww_id};
    public static final int[] paddingLayouts = new int[]{
            R.layout.remoteview_padding_h,
            R.layout.remoteview_padding_v};
    /**
     * Nine ids paired by index with paddingHValues, whose number matches each id's name: index 2
     * gives padding_h40 and 40, index 8 gives padding_h1 and 1. Both lists run from largest to
     * smallest.
     */
    public static final int[] paddingHIds = new int[]{
            R.id.padding_h160,
            R.id.padding_h80,
            R.id.padding_h40,
            R.id.padding_h20,
            R.id.padding_h10,
            R.id.padding_h5,
            R.id.padding_h4,
            R.id.padding_h2,
            R.id.padding_h1};
    public static final int[] paddingHValues = new int[]{
            160, 80, 40, 20, 10, 5, 4, 2, 1};
    /**
     * Seven ids paired by index with paddingVValues, from padding_v40 with 40 down to padding_v1
     * with 1; the vertical list starts at 40 rather than 160.
     */
    public static final int[] paddingVIds = new int[]{
            R.id.padding_v40,
            R.id.padding_v20,
            R.id.padding_v10,
            R.id.padding_v5,
            R.id.padding_v4,
            R.id.padding_v2,
            R.id.padding_v1};
    public static final int[] paddingVValues = new int[]{
            40, 20, 10, 5, 4, 2, 1};
    /**
     * Listed in the same order as the constants of android.widget.ImageView.ScaleType (MATRIX,
     * FIT_XY, FIT_START, FIT_CENTER, FIT_END, CENTER, CENTER_CROP, CENTER_INSIDE), so index i
     * matches the scale type whose ordinal is i.
     */
    public static final int[] imageViewScaleIds = new int[]{
            R.id.imageview_matrix_id,
            R.id.imageview_fitXY_id,
            R.id.imageview_fitStart_id,
            R.id.imageview_fitCenter_id,
            R.id.imageview_fitEnd_id,
            R.id.imageview_center_id,
            R.id.imageview_centerCrop_id,
            R.id.imageview_centerInside_id};
    public static final int[] progressBarIds = new int[]{
            R.id.nt_progressbar};
    public static final int[] progressBarCoatIds = new int[]{
            R.id.nt_progressbar_coat};
    /**
     * Built with a literal '/', unlike nativeLibDir, which uses File.separator; both give the same
     * form on Android.
     */
    public static final String startPluginPath = "plugin/startplugin";
    public static final String pluginIdKey = "p.id";
    public static final String pluginInfoListKey = "p.i.l";
    public static final String pluginPathListKey = "p.p.l";
    public static final String pluginMainKey = "p.main";
    public static final String requestReturnKey = "rq.ret";
    public static final String pluginVersionKey = "p.ver";
    public static final String pluginResultTypeKey = "p.r.tp";
    public static final String targetDirKey = "tg.dir";
    public static final String pluginPathKey = "p.path";
    public static final String pluginRelatedIdsKey = "p.related.ids";
    public static final String uninstallPackageKey = "uninstall.pkg";
    public static final String installFileKey = "install.file";
    public static final String pluginUnloadStateKey = "p.ul.st";
    public static final String soVersionKey = "so.v";
    public static final String jsStartKey = "js.start";

    /**
     * 与数据库相关
     */
    public final class DbPaths {
        public static final String QUERY = "/query";
        public static final String rawQueryPath = "/rawquery";
        public static final String insertPath = "/insert";
        public static final String replacePath = "/replace";
        public static final String updatePath = "/update";
        public static final String deletePath = "/delete";
        public static final String execSqlPath = "/execSQL";
        public static final String initPath = "/init";
        public static final String closePath = "/close";
        public static final String closeCursorPath = "/closecursor";
    }

    /**
     * 包名/进程名
     */
    public final class ProcessNames {
        public static final String mainProcessName = "com.tencent.appbooster";
        /**
         * A constant expression built only from constants, so javac inlines the joined text into
         * callers just like the plain literals.
         */
        public static final String foreProcessName = "com.tencent.appbooster" + processSeparator + "fore";
    }

    /**
     * Thirteen keys a.a to a.m; BKeys uses the same thirteen letters with the b. prefix, so a
     * key's prefix shows which group it came from.
     */
    public class AKeys {
        public static final String aKeyA = "a.a";
        public static final String aKeyB = "a.b";
        public static final String aKeyC = "a.c";
        public static final String aKeyD = "a.d";
        public static final String aKeyE = "a.e";
        public static final String aKeyF = "a.f";
        public static final String aKeyG = "a.g";
        public static final String aKeyH = "a.h";
        public static final String aKeyI = "a.i";
        public static final String aKeyJ = "a.j";
        public static final String aKeyK = "a.k";
        public static final String aKeyL = "a.l";
        public static final String aKeyM = "a.m";
    }

    public class BKeys {
        public static final String bKeyA = "b.a";
        public static final String bKeyB = "b.b";
        public static final String bKeyC = "b.c";
        public static final String bKeyD = "b.d";
        public static final String bKeyE = "b.e";
        public static final String bKeyF = "b.f";
        public static final String bKeyG = "b.g";
        public static final String bKeyH = "b.h";
        public static final String bKeyI = "b.i";
        public static final String bKeyJ = "b.j";
        public static final String bKeyK = "b.k";
        public static final String bKeyL = "b.l";
        public static final String bKeyM = "b.m";
    }

    /**
     * The count and size limits are both 100000; the c.a to c.e keys share this group with them.
     */
    public class Limits {
        public final static int maxCountLimit = 100000;
        public final static int maxSizeLimit = 100000;
        public final static String limitKeyA = "c.a";
        public final static String limitKeyB = "c.b";
        public final static String limitKeyC = "c.c";
        public final static String limitKeyD = "c.d";
        public final static String limitKeyE = "c.e";

        /**
         * Nested one level deeper and reached as PluginKeys.Limits.Toggle.toggleOn; 1 means on and
         * 0 off.
         */
        public class Toggle {
            public final static int toggleOn = 1;
            public final static int toggleOff = 0;
        }
    }

    /**
     * ACTIVITY 相关
     */
    public final class ActivityClassNames {
        public static final String quickLoadActivityClass = "com.tencent.appbooster.server.base.QuickLoadActivity";
        public static final String deskTopActivityClass = "com.tencent.appbooster.server.base.DeskTopActivity";
        public static final String standardActivityClass = "com.tencent.appbooster.server.base.StandardActivity";
        public static final String backEngineClass = "com.tencent.appbooster.server.back.BackEngine";
    }

    /**
     * All values are distinct compile-time constants, so they can serve together as case labels in
     * one switch. They fall into two bands, 0 to 25 and 4096 to 4103, and not every number in a
     * band has a constant.
     */
    public final class MessageType {
        public static final int typeZero = 0;

        public static final int typeTwo = 2;
        public static final int typeThree = 3;
        public static final int typeFour = 4;
        public static final int typeFive = 5;
        public static final int typeSix = 6;
        public static final int typeSeven = 7;
        public static final int typeEight = 8;
        public static final int typeNine = 9;
        public static final int typeTen = 10;
        public static final int typeEleven = 11;
        public static final int typeTwelve = 12;
        public static final int typeThirteen = 13;

        public static final int typeFifteen = 15;

        public static final int typeSixteen = 16;
        public static final int typeSeventeen = 17;
        public static final int typeEighteen = 18;

        public static final int typeTwenty = 20;
        public static final int typeTwentyOne = 21;
        public static final int typeTwentyTwo = 22;
        public static final int typeTwentyThree = 23;
        public static final int typeTwentyFour = 24;
        public static final int typeTwentyFive = 25;

        public static final int type4096 = 4096;

        public static final int type4097 = 4097;
        public static final int type4098 = 4098;
        public static final int type4101 = 4101;
        public static final int type4102 = 4102;
        public static final int type4103 = 4103;
    }

    /**
     * Zero means no error and every other code here is negative, so a caller can test result < 0
     * for failure.
     */
    public final class ErrorCode {
        public static final int errorNone = 0;
        public static final int errorMinus1 = -1;
        public static final int errorMinus2 = -2;
        public static final int errorMinus3 = -3;
        public static final int errorMinus4 = -4;
        public static final int errorMinus5 = -5;
        public static final int errorMinus6 = -6;
        public static final int errorMinus7 = -7;
        public static final int errorMinus8 = -8;
        public static final int errorMinus9 = -9;
        public static final int errorMinus10 = -10;
        public static final int errorMinus11 = -11;
        public static final int errorMinus12 = -12;
        public static final int errorMinus13 = -13;
        public static final int errorMinus14 = -14;
        public static final int errorMinus15 = -15;
        public static final int errorMinus16 = -16;
        public static final int errorMinus17 = -17;
        public static final int errorMinus18 = -18;
        public static final int errorMinus19 = -19;
        public static final int errorMinus20 = -20;
        public static final int errorMinus21 = -21;

        public static final int errorMinus998 = -998;
        public static final int errorMinus999 = -999;
    }

    /**
     * UNKNOWN is 0, the default value of an int field, so an int that was never assigned reads as
     * UNKNOWN.
     */
    public final class Status {
        public static final int UNKNOWN = 0;

        public static final int stateOne = 1;
        public static final int stateTwo = 2;
        public static final int stateThree = 3;
        public static final int stateFour = 4;
        public static final int stateSix = 6;
        public static final int stateHundred = 100;

    }

    /**
     * Option, Choice, Enabled, Switch, Order and Mark all hold just 0 and 1; an int from one group
     * compares equal to the same number from another, so the compiler cannot catch a constant
     * taken from the wrong group.
     */
    public final class Option {

        public static final int optionZero = 0;

        public static final int optionOne = 1;
    }

    /**
     * Channel codes run 0 to 4 without gaps, so a valid code satisfies 0 <= c <= channelFour.
     */
    public final class Channel {

        public static final int channelZero = 0;

        public static final int channelOne = 1;

        public static final int channelTwo = 2;

        public static final int channelThree = 3;

        public static final int channelFour = 4;
    }

    public final class Choice {

        public static final int choiceZero = 0;

        public static final int choiceOne = 1;
    }

    public final class Enabled {

        public static final int enabledNo = 0;

        public static final int enabledYes = 1;
    }

    public final class Switch {

        public static final int switchOff = 0;

        public static final int switchOn = 1;
    }

    public final class Order {

        public static final int orderZero = 0;

        public static final int orderOne = 1;
    }

    public final class Mark {

        public static final int markZero = 0;

        public static final int markOne = 1;
    }

    public final class Position {

        public static final int positionZero = 0;

        public static final int positionOne = 1;

        public static final int positionTwo = 2;

        public static final int positionThree = 3;
    }

    public final class Marker {

        public static final int markerOne = 1;
    }

    public final class Step {

        public static final int stepOne = 1;

        public static final int stepTwo = 2;

        public static final int stepThree = 3;
    }

    public final class Variant {

        public static final int variantOne = 1;

        public static final int variantTwo = 2;
    }

    /**
     * Tiers run 1 to 6 with no 0, unlike Stage and Position, which start at 0.
     */
    public final class Tier {

        public static final int tierOne = 1;

        public static final int tierTwo = 2;

        public static final int tierThree = 3;

        public static final int tierFour = 4;

        public static final int tierFive = 5;

        public static final int tierSix = 6;
    }

    /**
     * Like AKeys, BKeys and Limits, not declared final, so it can be subclassed; its constants are
     * read the same way as in the final groups.
     */
    public class Stage {

        public static final int stageZero = 0;

        public static final int stageOne = 1;

        public static final int stageTwo = 2;
    }

    /**
     * Only the even levels 2, 4 and 6 are defined.
     */
    public class Levels {
        public final static int levelTwo = 2;
        public final static int levelFour = 4;
        public final static int levelSix = 6;

    }
}
