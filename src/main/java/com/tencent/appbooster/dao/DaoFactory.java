/*
 * Static entry point to the DAOs: three getters hand back each class's getInstance result, while
 * newVersionChecker builds a new AppVersionChecker on every call.
 */
package com.tencent.appbooster.dao;

/**
 * DAO工厂类
 *
 */
public abstract class DaoFactory {
    public static PrimaryDao getPrimaryDao() {
        return PrimaryDao.getInstance();
    }

    /**
     * 获取Preference读取类
     */
    public static AppConfigDao getPreferenceStore() {
        return AppConfigDao.getInstance();
    }

    public static AppVersionChecker newVersionChecker() {
        return new AppVersionChecker();
    }

    public static ProcessManagerDao getRecordStore() {
        return ProcessManagerDao.getInstance();
    }
}
