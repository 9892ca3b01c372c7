/*
 * Reference-counts access to one login_user.db connection opened through LoginDbHelper. Every open
 * must be paired with a close. The first open creates the connection, and the close that brings
 * the count back to zero closes it. The package-private DAO getters wrap whatever connection is
 * currently open and return null when none is, so callers open first and check for null.
 */
package com.dortefen.loginsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dortefen.loginsdk.database.dao.account.AccountListDao;
import com.dortefen.loginsdk.database.dao.account.AccountListDaoImpl;
import com.dortefen.loginsdk.database.dao.user.UserDao;
import com.dortefen.loginsdk.database.dao.user.UserDaoImpl;
import com.dortefen.loginsdk.database.dao.biometric.BiometricDaoImpl;
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricDao;
import com.dortefen.loginsdk.log.LOGGER;

/**
 * DBHelper管理类
 * 
 *
 */
public class DBManager {
    private final String TAG = "DBManager";
    private static final String DB_NAME = "login_user.db";

    private volatile int openCount = 0;
    private SQLiteDatabase database;

    private Context mContext;

    private final Object mLock = new Object();

    private LoginDbHelper dbHelper;


    public DBManager(Context context) {
        this.mContext = context;
        try {
            // If construction fails, dbHelper stays null; open then catches the resulting
            // exception and database stays null.
            dbHelper = new LoginDbHelper(mContext,DB_NAME);
        } catch (Exception e) {
            LOGGER.d(TAG, "openDB-error", e);
        }
    }

    /**
     * openDB
     */
    public void open() {
        synchronized (mLock) {
            if (openCount == 0) {
                try {
                    database = dbHelper.getReadableDatabase();
                    LOGGER.d(TAG, "getOldversion:" + database.getVersion());
                } catch (Exception e) {
                    LOGGER.d(TAG, "openDB-error", e);
                }
            }
            // The count rises even when opening failed, so the matching close still balances it.
            openCount++;
        }
    }

    /**
     * closeDB
     */
    public void close() {
        synchronized (mLock) {
            // The count is floored at zero: an extra close does not push it negative and only
            // re-runs the guarded close.
            if (openCount > 0) {
                openCount--;
            }
            if (openCount == 0) {
                try {
                    if (database != null && database.isOpen()) {
                        database.close();
                    }
                } catch (Exception e) {
                    LOGGER.d(TAG, "closeDB-error", e);
                }
            }
        }
    }

    /**
     * 获取UserBiometricDao
     * 
     * 
     */
    UserBiometricDao getBiometricDao() {
        // Each call builds a new DAO around the shared connection. That DAO becomes unusable once
        // the last close runs.
        if (database != null && database.isOpen()) {
            return new BiometricDaoImpl(database);
        }
        return null;
    }
   /**
    * new UserDaoImpl ~ DaoImpl implements Dao
    * 
    */
    UserDao getUserDao() {
        if (database != null && database.isOpen()) {
            return new UserDaoImpl(database);
        }
        return null;
    }

    AccountListDao getAccountListDao() {
        if (database != null && database.isOpen()) {
            return new AccountListDaoImpl(database);
        }
        return null;
    }
}
