/*
 * Stores two string records for process management in a private preferences file named
 * "process_manager_dao". One lazily created instance opens that file and a single editor in its
 * constructor and reuses both, so every setter puts its value through the shared editor and
 * commits at once. Both getters return "" when their key is missing.
 */
package com.tencent.appbooster.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.appbooster.server.base.QQSecureApplication;

public class ProcessManagerDao {

    private static ProcessManagerDao instance = null;

    private Context mContext = null;

    private SharedPreferences prefs = null;

    private SharedPreferences.Editor editor = null;

    /**
     * processManagerDaoName is declared below, but it is an instance field whose initializer runs
     * before this constructor body, so the file name is already set here.
     */
    private ProcessManagerDao(Context context) {
        mContext = context;
        prefs = mContext.getSharedPreferences(processManagerDaoName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Protected, so only code in this package or in subclasses can get the instance. The second
     * null check inside the lock stops two first callers from each building one.
     */
    protected static ProcessManagerDao getInstance() {
        if (instance == null) {
            synchronized (ProcessManagerDao.class) {
                if (instance == null) {
                    instance = new ProcessManagerDao(QQSecureApplication.getContext());
                }
            }
        }
        return instance;
    }

    private final String processManagerDaoName = "process_manager_dao";

    private final String userOperatedAppListKey = "ts_useroperated_app_list";

    public String getUserOperatedAppList() {
        return prefs.getString(userOperatedAppListKey, "");
    }

    public void setUserOperatedAppList(String value) {
        editor.putString(userOperatedAppListKey, value).commit();
    }

    private final String userOperatedAppListOperRecordKey = "useroperated_app_list_oper_record";

    public String getUserOperatedAppListOperRecord() {
        return prefs.getString(userOperatedAppListOperRecordKey, "");
    }

    public void setUserOperatedAppListOperRecord(String value) {
        editor.putString(userOperatedAppListOperRecordKey, value).commit();
    }

}
