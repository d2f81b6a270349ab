/*
 * Creates the single PrimaryDao lazily under the class lock, and the private constructor makes
 * getInstance the only way to get one.
 */
package com.tencent.appbooster.dao;

/**
 * The primary DAO. DaoFactory hands out the one instance.
 */
public class PrimaryDao {

    private static PrimaryDao instance = null;

    private PrimaryDao() {
    }

    public static synchronized PrimaryDao getInstance() {
        if (instance == null) {
            instance = new PrimaryDao();
        }
        return instance;
    }
}
