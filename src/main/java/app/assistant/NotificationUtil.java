package app.assistant;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.appbooster.server.base.BasePiManager;
import com.tencent.appbooster.server.base.CrashGuard;
import com.tencent.appbooster.service.AdaptManager;

/**
 *
 * 该类用于管理通知栏条目，如更新通知，发送通知等
 * 注意在使用子插件去管理通知栏条目时，第一个参数为插件id。
 *
 */
public class NotificationUtil {
    private static final String TAG = "NotificationUtil";
    
    
    
    /**
     * 通知信息
     *
     */
    public static class NotificationOptions {
        /**
         * 通知ID
         */
        public int notificationId;

        /**
         * 通知图标字符串
         */
        public String iconStr;

        /**
         * 通知图片
         */
        public Uri leftImageUri;

        /**
         * ticker title of notification
         */
        public String tickerText = "";

        /**
         * 通知标题
         */
        public String titleLeft = "";

        /**
         * 通知内容
         */
        public String content = "";

        /**
         * 是否显示时间
         */
        public boolean isShowTime = true;

        /**
         * 跳转Intent（完全定制）
         */
        public Intent intent = null;

        /**
         * 跳转目标
         */
        public int jumpDest = 0;

        /**
         * 跳转类型
         */
        public int jumpType = 1;

        /**
         * PendingIntent类型
         */
        public int pendingType = 1;

        /**
         * PendingIntent Flag 默认更新(多次触发，可以更新)
         */
        public int pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT;

        /**
         * Notification.flags
         */
        public int flags = Notification.FLAG_AUTO_CANCEL;

        /**
         * 通知栏条目的状态
         */
        public int state = 0;
    }

    /**
     * Request-side form of a notification whose fields sendNotificationInfo and
     * updateNotificationInfo copy into the request Bundle. Unlike NotificationOptions, its
     * isShowTime defaults to false and it has no tickerText or flags; those travel inside the
     * notification field instead.
     */
    public static class NotificationInfo {
        /**
         * 通知ID
         */
        public int notificationId;

        /**
         * 通知图标字符串
         */
        public String iconStr;

        /**
         * 通知图片
         */
        public Uri leftImageUri;

        /**
         * 通知标题
         */
        public String titleLeft = "";

        /**
         * 通知内容
         */
        public String content = "";

        /**
         * 是否显示时间
         */
        public boolean isShowTime = false;

        /**
         * 跳转Intent（完全定制）
         */
        public Intent intent = null;

        /**
         * 跳转目标
         */
        public int jumpDest = 0;

        /**
         * 跳转类型
         */
        public int jumpType = 1;

        /**
         * PendingIntent类型
         */
        public int pendingType = 1;

        /**
         * PendingIntent Flag 默认更新(多次触发，可以更新)
         */
        public int pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT;

        /**
         * 通知栏条目的状态
         */
        public int state = 0;

        /**
         * Filled by sendNotification and updateNotification with a new Notification and sent whole
         * under "notification"; callers that build a NotificationInfo directly leave it null
         * unless they set it.
         */
        public Notification notification = null;
    }

    /**
     * 开启notification 的Widget
     *
     * @return 状态码
     */
    public static int enableNotifyWidget(int id) {

        int retCode = 0;
        Bundle reqData = new Bundle();
        Bundle resData = new Bundle();
        // 数据填充
        reqData.putInt("todo", 8024071);

        // The call uses the caller's id and the same fixed arguments as every other request in
        // this class, and its status code is returned unchanged.
        retCode = BasePiManager.getInstance().handleBundleCall(
                id, 122,
                1, reqData, resData);

        return retCode;
    }

    /*
     * 关闭notification 的Widget
     *
     * @return 状态码
     */
    public static int disableNotifyWidget(int id) {
        // The initial -1 is always replaced by the status that handleBundleCall returns.
        int retCode = -1;
        Bundle reqData = new Bundle();
        Bundle resData = new Bundle();
        // 数据填充
        reqData.putInt("todo", 8024072);
        retCode = BasePiManager.getInstance().handleBundleCall(
                id, 122,
                1, reqData, resData);
        return retCode;
    }

    /**
     * 查询是否启用了桌面精灵
     * @param id 子产品id
     * @return 桌面精灵启用情况
     * @throws Exception 请求失败时抛出
     * 
     */
    public static boolean isDeskAssistantEnabled(int id) throws Exception {

        Bundle reqData = new Bundle();
        Bundle resData = new Bundle();
        reqData.putInt("todo", 8024073);

        int ret = BasePiManager.getInstance().handleBundleCall(
                id, 122,
                1, reqData, resData);
        
        // This default, taken from AdaptManager.isFeatureFive, is used only when a successful
        // response has no "ret" boolean.
        boolean retVal = AdaptManager.getInstance().isFeatureFive();
        // A non-zero status throws instead of falling back to the default, so callers must catch
        // Exception; for example, status 3 gives a message ending in "err=3".
        if (0 == ret) {
            retVal = resData.getBoolean("ret", retVal);
        } else {
            throw new Exception("sendRequest to DESK_ASSISTANT_UD_PLUGIN plugin err=" + ret);
        }
        return retVal;
    }

    
    
    /**
     * 
     * 移除通知栏条目
     * 
     * @param notifyID
     *            通知的标示
     */
    public static int cancelNotification(int id, int notifyID) {
        int retCode = 0;
        Bundle reqData = new Bundle();
        Bundle resData = new Bundle();
        reqData.putInt("todo", 8024070);
        // Only the notification id goes into the request; the plugin id is passed separately to
        // handleBundleCall.
        reqData.putInt("nt.id", notifyID);
        retCode = BasePiManager.getInstance().handleBundleCall(
                id, 122,
                1, reqData, resData);
        return retCode;
    }

    /**
     * 
     * 显示通知栏条目（默认ICON，不跳转）
     * 
     * @param id 所属的插件id
     * @param notifyId
     *            = 通知id 在通知栏中的id
     * @param content
     *            = 通知内容
     *            
     * @return 状态码
     */
    public static int showSimpleNotificationWithDefaultIcon(int id, int notifyId,
            String content) {

        // Delegates with the fixed icon string "a.a" as the default icon.
        return showSimpleNotification(id, notifyId, content, "a.a");
    }

    /**
     * 
     * 显示通知栏条目（不跳转）
     * 
     * @param id 所属的插件id
     * @param notifyId
     *            = 通知id 在通知栏中的id
     * @param content
     *            = 通知内容
     * @param iconStr
     *            = 图标字符串
     * 
     * @return 状态码
     */
    public static int showSimpleNotification(int id, int notifyId, String content,
            String iconStr) {

        int retCode = 0;
        Bundle reqData = new Bundle();
        Bundle resData = new Bundle();

        // 数据填充
        reqData.putInt("todo", 8024065);

        // 通知id
        reqData.putInt("nt.id", notifyId);
        // 通知内容
        reqData.putString("ticker.text", content);

        // 通知图标
        reqData.putString("icon.str", iconStr);

        // No intent or jump fields are sent, which matches the no-jump contract in the method doc,
        // and the content is sent under ticker.text rather than content.
        retCode = BasePiManager.getInstance().handleBundleCall(
                id, 122,
                1, reqData, resData);

        return retCode;
    }

    /**

     * 发送通知栏条目
     * 
     * @param notificationOptions
     *            通知信息数据
     * @param id 所属的插件id
     * @return 状态码
     */
    public static int sendNotification(int id, NotificationOptions notificationOptions) {

        // The options' fields are copied one by one into the info object; tickerText and flags are
        // not fields of NotificationInfo and go into the Notification built below.
        NotificationInfo notificationInfo = new NotificationInfo();

        // 通知id
        notificationInfo.notificationId = notificationOptions.notificationId;
        // 通知图标字符串
        notificationInfo.iconStr = notificationOptions.iconStr;
        // 图片logo
        notificationInfo.leftImageUri = notificationOptions.leftImageUri;
        // titleLeft设置
        notificationInfo.titleLeft = notificationOptions.titleLeft;
        // content设置
        notificationInfo.content = notificationOptions.content;
        // isShowTime设置
        notificationInfo.isShowTime = notificationOptions.isShowTime;
        // intent设置
        notificationInfo.intent = notificationOptions.intent;
        // jumpDest设置
        notificationInfo.jumpDest = notificationOptions.jumpDest;
        // jumpType设置
        notificationInfo.jumpType = notificationOptions.jumpType;
        // pendingType设置
        notificationInfo.pendingType = notificationOptions.pendingType;
        // pendingFlag设置
        notificationInfo.pendingFlag = notificationOptions.pendingFlag;
        // state设置
        notificationInfo.state = notificationOptions.state;
        // Each call builds a new Notification whose when is the current time, so every send
        // carries its own timestamp; its flags default to auto-cancel through NotificationOptions.
        Notification ntInfo = new Notification();

        ntInfo.tickerText = notificationOptions.tickerText;
        ntInfo.when = System.currentTimeMillis();
        ntInfo.flags = notificationOptions.flags;
        notificationInfo.notification = ntInfo;
        return sendNotificationInfo(id,notificationInfo);
    }

    /**
     * 
     * 发送通知栏条目
     * 
     * @param notificationInfo
     *            通知信息数据
     * @param id 所属的插件id
     * @return 状态码
     */
    public static int sendNotificationInfo(int id, NotificationInfo notificationInfo) {
        // A null iconStr, leftImageUri, intent or notification is stored in the Bundle as a null
        // entry rather than left out.
        int retCode = 0;
        Bundle reqData = new Bundle();
        Bundle resData = new Bundle();

        // 数据填充
        reqData.putInt("todo", 8024066);

        // 通知id
        reqData.putInt("nt.id", notificationInfo.notificationId);
        // 通知图标字符串
        reqData.putString("icon.str", notificationInfo.iconStr);
        // 图片logo
        reqData.putParcelable("left.img.uri", notificationInfo.leftImageUri);
        // content设置
        reqData.putString("content", notificationInfo.content);

        // 跳转的intent
        reqData.putParcelable("nt.intent", notificationInfo.intent);
        reqData.putInt("jump.dest", notificationInfo.jumpDest);
        reqData.putInt("jump.type", notificationInfo.jumpType);
        reqData.putInt("pending.type", notificationInfo.pendingType);
        reqData.putInt("pending.flag", notificationInfo.pendingFlag);
        reqData.putParcelable("notification", notificationInfo.notification);
        // The send request carries the id, icon, image URI, content, intent, jump and pending
        // fields and the Notification; the title, show-time flag and state are placed in a request
        // only by updateNotificationInfo.
        retCode = BasePiManager.getInstance().handleBundleCall(
                id, 122,
                1, reqData, resData);

        return retCode;
    }

    /**
     * 刷新通知栏条目
     * 
     * @param notificationOptions
     *            通知信息数据
     * @param id 所属的插件id
     * @return 状态码
     */
    public static int updateNotification(int id, NotificationOptions notificationOptions) {

        // The copying here matches sendNotification step for step; the two methods differ only in
        // the delegate they call at the end.
        NotificationInfo notificationInfo = new NotificationInfo();

        // 通知id
        notificationInfo.notificationId = notificationOptions.notificationId;
        // 通知图标字符串
        notificationInfo.iconStr = notificationOptions.iconStr;
        // 图片logo
        notificationInfo.leftImageUri = notificationOptions.leftImageUri;
        // titleLeft设置
        notificationInfo.titleLeft = notificationOptions.titleLeft;
        // content设置
        notificationInfo.content = notificationOptions.content;
        // isShowTime设置
        notificationInfo.isShowTime = notificationOptions.isShowTime;
        // intent设置
        notificationInfo.intent = notificationOptions.intent;
        // jumpDest设置
        notificationInfo.jumpDest = notificationOptions.jumpDest;
        // jumpType设置
        notificationInfo.jumpType = notificationOptions.jumpType;
        // pendingType设置
        notificationInfo.pendingType = notificationOptions.pendingType;
        // pendingFlag设置
        notificationInfo.pendingFlag = notificationOptions.pendingFlag;
        // state设置
        notificationInfo.state = notificationOptions.state;
        Notification ntInfo = new Notification();

        ntInfo.tickerText = notificationOptions.tickerText;
        ntInfo.when = System.currentTimeMillis();
        ntInfo.flags = notificationOptions.flags;
        notificationInfo.notification = ntInfo;
        return updateNotificationInfo(id, notificationInfo);
    }

    /**
     * 刷新通知栏条目
     * 
     * @param notificationInfo
     *            通知信息数据
     * @param id 所属的插件id
     * @return 状态码
     */
    public static int updateNotificationInfo(int id, NotificationInfo notificationInfo) {

        int retCode = 0;
        Bundle reqData = new Bundle();
        Bundle resData = new Bundle();

        // 数据填充
        reqData.putInt("todo", 8024067);
        // 通知id
        reqData.putInt("nt.id", notificationInfo.notificationId);
        // 通知图标字符串
        reqData.putString("icon.str", notificationInfo.iconStr);
        // 图片logo
        reqData.putParcelable("left.img.uri", notificationInfo.leftImageUri);
        // titleLeft设置
        reqData.putString("title.left", notificationInfo.titleLeft);
        // content设置
        reqData.putString("content", notificationInfo.content);
        // isShowTime设置
        reqData.putBoolean("is.show.time", notificationInfo.isShowTime);
        // 跳转的intent
        reqData.putParcelable("nt.intent", notificationInfo.intent);
        reqData.putInt("jump.dest", notificationInfo.jumpDest);
        reqData.putInt("jump.type", notificationInfo.jumpType);
        reqData.putInt("pending.type", notificationInfo.pendingType);
        reqData.putInt("pending.flag", notificationInfo.pendingFlag);
        reqData.putInt("state", notificationInfo.state);
        reqData.putParcelable("notification", notificationInfo.notification);
        retCode = BasePiManager.getInstance().handleBundleCall(
                id, 122,
                1, reqData, resData);

        return retCode;
    }

    /**
     * 
     * 刷新进度通知栏条目
     * 
     * @param id 所属的插件id
     * @param notificationId
     *            通知ID 在通知栏中的id
     * @param tickText
     *            通知内容
     * @param title
     *            节点名称
     * @param percent
     *            进度百分比
     * @param intent
     *            点击响应的意图
     * @return 状态码
     */
    public static int updateProgressNotification(int id,
            int notificationId, String tickText,
            String title,
            int percent, Intent intent) {
        int retCode = 0;
        Bundle reqData = new Bundle();
        Bundle resData = new Bundle();

        // 数据填充
        reqData.putInt("todo", 8024068);

        // 通知内容
        reqData.putString("ticker.text", tickText);
        // 节点名称
        reqData.putString("title.left", title);
        // 通知ID 在通知栏中的id
        reqData.putInt("nt.id", notificationId);
        // 进度百分比
        reqData.putInt("progress", percent);
        // 点击响应的意图
        reqData.putParcelable("nt.intent", intent);

        // The percent value is passed on unchecked, so any int, including values outside 0–100,
        // reaches the receiver as progress.
        retCode = BasePiManager.getInstance().handleBundleCall(
                id, 122,
                1, reqData, resData);

        return retCode;
    }

    /**
     * 针对某一个插件的通知栏条目的跳转条目
     * 
     * @param id 所属的插件id
     * @param typeInt , actionPass
     *            true 允许跳转，false 不允许跳转
     * @return 状态码
     */
    public static int setPackageActionPass(int id, int typeInt, String packageName,
            boolean actionPass) {
        int retCode = 0;
        Bundle reqData = new Bundle();
        Bundle resData = new Bundle();

        // 数据填充
        reqData.putInt("todo", 8024320);
        reqData.putBoolean("action.pass", actionPass);
        reqData.putString("pkg.name", packageName);
        reqData.putInt("source", typeInt);
        // The typeInt argument is sent as source, alongside the package name and the pass flag;
        // none of the arguments is checked here.
        retCode = BasePiManager.getInstance().handleBundleCall(
                id, 122,
                1, reqData, resData);

        return retCode;

    }
    
    /**
     * 显示内部插件的warn通知栏条目
     * 
     * @param id 所属的插件id
     * @param content
     *            通知内容
     * @param title
     *            通知标题
     * @param warnNum
     *            当前警报的数目
     * @param intent
     *            点击响应的意图
     * @return 状态码
     */
    public static int showWarnNotification(int id, String content, String title,
                                             int warnNum, Intent intent) {
        // Posts a type 1 warn; a warnNum of 0 or less is rejected with -9 by postWarnNotification
        // before any request is made.
        return postWarnNotification(id, 1, content, title,
                warnNum, intent);
    }
    
    /**
     * 重置内部插件的warn通知栏条目
     * 
     * @param id 所属的插件id
     * @return 状态码
     */
    public static int resetWarnNotification(int id) {
        // Clears type 1 by sending a count of 0 with no title or intent, which
        // postResetWarnNotification accepts.
        return postResetWarnNotification(id, 1, 0, null, null);
    }
    
    /**
     * 显示内部插件的warn通知栏条目
     * 
     * @param id 所属的插件id
     * @param warnNum
     *            当前警报的数目
     * @param title
     *            通知标题
     * @param intent
     *            点击响应的意图
     * @return 状态码
     */
    public static int setWarnNotificationCount(int id, int warnNum, String title,
            Intent intent) {
        /**
         * 如果warn数量为>0，则title跟intent应同时为null或同时不为null
         * 如果warn数量为＝0，则title跟intent应该为null
         */
        
        if(warnNum < 0 || (warnNum == 0 && !(title == null && intent == null)) || 
                (warnNum > 0 && (title == null || intent == null) && (title != null || intent != null))) {
            // Reached for a negative count, for a count of 0 with a title or an intent, or for a
            // positive count with exactly one of title and intent. For example, (3, "t", null)
            // returns -9, while (3, null, null) and (3, "t", intent) both pass.
            return -9;
        }
        
        // Valid counts go through the reset sender, so is.warn is false even when warnNum is
        // positive.
        return postResetWarnNotification(id, 1, warnNum, title, intent);
    }
    
    /**
     * 显示内部插件的warn2通知栏条目
     * 
     * @param id 所属的插件id
     * @param content
     *            通知内容
     * @param title
     *            通知标题
     * @param warnNum
     *            当前警报的数目
     * @param intent
     *            点击响应的意图
     * @return 状态码
     */
    public static int showTypedWarnNotification2(int id, String content, String title,
                                                                                        int warnNum, Intent intent) {
        // Same as showWarnNotification, but with warn type 2.
        return postWarnNotification(id, 2, content, title,
                        warnNum, intent);
    }
    
    /**
     * 重置内部插件的warn2通知栏条目
     * 
     * @param id 所属的插件id
     * @return 状态码
     */
    public static int resetWarnType2(int id) {
        // Type 2 counterpart of resetWarnNotification: a count of 0 with no title or intent.
        return postResetWarnNotification(id, 2, 0, null, null);
    }
    
    /**
     * 显示内部插件的warn2通知栏条目
     * 
     * @param id 所属的插件id
     * @param warnNum
     *            当前警报的数目
     * @param title
     *            通知标题
     * @param intent
     *            点击响应的意图
     * @return 状态码
     */
    public static int setTypedWarnCount2(int id, int warnNum, 
                                            String title, Intent intent) {
        /**
         * 如果warn数量为>0，则title跟intent应同时为null或同时不为null
         * 如果warn数量为＝0，则title跟intent应该为null
         */
        
        if(warnNum < 0 || (warnNum == 0 && !(title == null && intent == null)) || 
                (warnNum > 0 && (title == null || intent == null) && (title != null || intent != null))) {
            return -9;
        }
        
        // Runs after the same argument checks as setWarnNotificationCount, and then sends with
        // warn type 2.
        return postResetWarnNotification(id, 2, warnNum, title, intent);
    }
    
    /**
     * 显示内部插件的warn3通知栏条目
     * 
     * @param id 所属的插件id
     * @param content
     *            通知内容
     * @param title
     *            通知标题
     * @param warnNum
     *            当前警报的数目
     * @param intent
     *            点击响应的意图
     * @return 状态码
     */
    public static int showTypedWarnNotification3(int id, String content, String title,
                                                                                        int warnNum, Intent intent) {
        // Type 3 show request; as with the other show methods, a count below 1 returns -9.
        return postWarnNotification(id, 3, content, title,
                        warnNum, intent);
    }
    
    /**
     * 显示内部插件的warn6通知栏条目
     * 
     * @param id 所属的插件id
     * @param content
     *            通知内容
     * @param title
     *            通知标题
     * @param intent
     *            点击响应的意图
     * @return 状态码
     */
    public static int showTypedWarnNotification6(int id, String content, String title,
                                                                                        Intent intent) {
        // 警报数目固定为1
        int warnNum = 1;
        // The count is fixed at 1, so postWarnNotification's positive-count check always passes.
        return postWarnNotification(id, 6, content, title,
                        warnNum, intent);
    }
    
    /**
     * 显示内部插件的warn7通知栏条目
     * 
     * @param id 所属的插件id
     * @param content
     *            通知内容
     * @param title
     *            通知标题
     * @return 状态码
     */
    public static int showTypedWarnNotification7(int id, String content, String title) {
        // 警报数目固定为1
        int warnNum = 1;
        // Type 7 passes a null intent, and the request still includes an nt.intent key that holds
        // null.
        return postWarnNotification(id, 7, content, title,
                        warnNum, null);
    }
    
    /**
     * 重置内部插件的warn3通知栏条目
     * 
     * @param id 所属的插件id
     * @return 状态码
     */
    public static int resetTypedWarn3(int id, int warnNum) {
        // Unlike the type 1 and type 2 resets, the count comes from the caller; a negative count
        // gets -9, and no title or intent is sent.
        return postResetWarnNotification(id, 3, warnNum, null, null);
    }
    
    /**
     * 显示内部插件的warn4通知栏条目
     * 
     * @param id 所属的插件id
     * @param content
     *            通知内容
     * @param title
     *            通知标题
     * @param warnNum
     *            当前警报的数目
     * @param intent
     *            点击响应的意图
     * @return 状态码
     */
    public static int showTypedWarnNotification4(int id, String content, String title,
                                                            int warnNum, Intent intent) {
        // Type 4 show request, with a caller-supplied count that must be at least 1.
        return postWarnNotification(id, 4, content, title,
                        warnNum, intent);
    }
    
    /**
     * 重置内部插件的warn4通知栏条目
     * 
     * @param id 所属的插件id
     * @return 状态码
     */
    public static int resetTypedWarn4(int id, int warnNum) {
        // Type 4 reset, with a caller-supplied count; a negative count returns -9.
        return postResetWarnNotification(id, 4, warnNum, null, null);
    }
    
    /**
     * @param warnTypeInt
     *            warn的警报类型
     * @param content
     *            通知内容
     * @param title
     *            通知标题
     * @param warnNum 
     *            当前警报的数目
     * @param intent
     *            点击响应的意图
     * @return 状态码
     */
    private static int postWarnNotification(int id, int warnTypeInt, String content, String title,
                                                int warnNum, Intent intent) {
        // A count of 0 or less returns -9 and no request is made; clearing with a count of zero
        // goes through postResetWarnNotification instead.
        if(warnNum <= 0) {
            String message = "changeInfo param err: " + warnTypeInt
                                + " and " + warnNum;
            CrashGuard.getContext();
            
            return -9;
        }
        
        int retCode = 0;
        Bundle reqData = new Bundle();
        Bundle resData = new Bundle();

        // 数据填充
        reqData.putInt("todo", 8024069);
        reqData.putString("ticker.text", content);
        reqData.putString("title.left", title);
        reqData.putInt("warn.type", warnTypeInt);
        reqData.putInt("warn.num", warnNum);
        reqData.putBoolean("is.warn", true);
        reqData.putParcelable("nt.intent", intent);

        retCode = BasePiManager.getInstance().handleBundleCall(
                        id, 122,
                        1, reqData, resData);
        
        return retCode;
    }
    
    /**
     * @param resetTypeInt
     *            reset的警报类型
     * @param warnNum 
     *            当前警报的数目
     * @param title
     *            通知标题
     * @param intent
     *            点击响应的意图
     * @return 状态码
     */
    private static int postResetWarnNotification(int id, int resetTypeInt, int warnNum,
                                                    String title, Intent intent) {
        // Only negative counts are rejected here, so 0 is a valid count for clearing an entry.
        if(warnNum < 0) {
            String message = "resetInfo param err: " + resetTypeInt 
                                    + " and " + warnNum;
            CrashGuard.getContext();
            
            return -9;
        }
        
        int retCode = 0;
        Bundle reqData = new Bundle();
        Bundle resData = new Bundle();

        // 数据填充
        reqData.putInt("todo", 8024069);
        // The title and intent may be null, as the reset helpers pass them, and the null values
        // still go into the Bundle.
        reqData.putString("title.left", title);
        reqData.putInt("warn.type", resetTypeInt);
        reqData.putInt("warn.num", warnNum);
        reqData.putBoolean("is.warn", false);
        reqData.putParcelable("nt.intent", intent);

        retCode = BasePiManager.getInstance().handleBundleCall(
                        id, 122,
                        1, reqData, resData);
        
        return retCode;
    }
}
