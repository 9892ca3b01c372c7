/*
 * Runs each database task on a background executor and posts its result back through
 * TaskExecutor.runOnUiThread. A process-wide singleton lazily builds one DBManager from
 * LoginConfig.appContext. Every task goes through async, which opens that DBManager, hands it to a
 * Work that picks a DAO (account_list, user or biometric), and closes it again in a finally. Until
 * appContext is set, db() yields null, so tasks are skipped and callbacks receive null. Biometric
 * inserts and deletes also refresh the count kept in BiometricRemindStore.
 */
package com.dortefen.loginsdk.database;

import com.dortefen.loginsdk.database.dao.account.AccountListDao;
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricDao;
import com.dortefen.loginsdk.database.dao.model.LoginRecord;
import com.dortefen.loginsdk.database.dao.user.UserDao;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.storage.BiometricRemindStore;
import com.dortefen.loginsdk.task.TaskExecutor;
import com.dortefen.loginsdk.task.callback.ICallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the login database work (DBManager's DAOs) off the main thread and answers on it.
 */
public class DatabaseManager {
    /**
     * Created on the first getInstance call; the synchronized accessor keeps two threads from
     * building two instances.
     */
    private static DatabaseManager instance;
    /**
     * Built lazily by db() and reused by every later task; it stays null while
     * LoginConfig.appContext is null.
     */
    private DBManager dbManager;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * Synchronized so concurrent tasks share one DBManager. A null context leaves the field null,
     * and a later call tries again once the context is set.
     */
    private synchronized DBManager db() {
        if (dbManager == null && LoginConfig.appContext != null) {
            dbManager = new DBManager(LoginConfig.appContext);
        }
        return dbManager;
    }

    /**
     * Runs one open and close with no work in between, so the DBManager is built and opened once
     * before any query; does nothing before appContext is set.
     */
    public void open() {
        DBManager db = db();
        if (db != null) {
            db.open();
            db.close();
        }
    }

    /**
     * One unit of database work: it receives an already opened DBManager, and its return value
     * becomes the callback argument.
     */
    private interface Work<T> {
        T run(DBManager db);
    }

    private <T> void async(final Work<T> work, final ICallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null when no DBManager exists, so the callback then gets null rather than
                // an empty list.
                T result = null;
                DBManager db = db();
                if (db != null) {
                    db.open();
                    // The finally closes the database even if the work throws; the exception then
                    // leaves this runnable and the callback is never called.
                    try {
                        result = work.run(db);
                    } finally {
                        db.close();
                    }
                }
                // Copied into a final local so the anonymous UI-thread runnable can capture it.
                final T value = result;
                // Write-only calls pass a null callback, so their row counts and row ids are
                // discarded.
                if (callback != null) {
                    TaskExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.call(value);
                        }
                    });
                }
            }
        });
    }

    // ---- remembered account names (login page) ----

    public void loadInputAccounts(ICallback callback) {
        async(new Work<ArrayList<LoginRecord>>() {
            @Override
            public ArrayList<LoginRecord> run(DBManager db) {
                AccountListDao dao = db.getAccountListDao();
                // A missing DAO yields an empty list, not null, so the caller can iterate without
                // a check.
                return dao == null ? new ArrayList<LoginRecord>() : dao.getAll();
            }
        }, callback);
    }

    public void saveInputAccount(final String userId, final String account) {
        async(new Work<Long>() {
            @Override
            public Long run(DBManager db) {
                AccountListDao dao = db.getAccountListDao();
                // -1 marks that no account_list DAO was available.
                return dao == null ? -1L : dao.save(userId, account);
            }
        }, null);
    }

    public void deleteInputAccount(final String userId, final String account) {
        async(new Work<Integer>() {
            @Override
            public Integer run(DBManager db) {
                AccountListDao dao = db.getAccountListDao();
                return dao == null ? 0 : dao.delete(userId, account);
            }
        }, null);
    }

    // ---- signed-in accounts (account switch) ----

    public void saveUser(final LoginRecord record) {
        async(new Work<Long>() {
            @Override
            public Long run(DBManager db) {
                UserDao dao = db.getUserDao();
                return dao == null ? -1L : dao.save(record);
            }
        }, null);
    }

    public void loadAccounts(ICallback callback) {
        async(new Work<ArrayList<LoginRecord>>() {
            @Override
            public ArrayList<LoginRecord> run(DBManager db) {
                UserDao dao = db.getUserDao();
                return dao == null ? new ArrayList<LoginRecord>() : dao.getAll();
            }
        }, callback);
    }

    public void deleteAccount(final String userId) {
        async(new Work<Integer>() {
            @Override
            public Integer run(DBManager db) {
                UserDao dao = db.getUserDao();
                return dao == null ? 0 : dao.delete(userId);
            }
        }, null);
    }

    // ---- biometric users ----

    public void queryBiometricUsers(final int size, final boolean isAsc, ICallback callback) {
        async(new Work<List<UserBiometricBean>>() {
            @Override
            public List<UserBiometricBean> run(DBManager db) {
                UserBiometricDao dao = db.getBiometricDao();
                // size and isAsc go straight to the DAO, which decides how many rows to return and
                // in which time order.
                return dao == null ? new ArrayList<UserBiometricBean>() : dao.getSortedByTime(size, isAsc);
            }
        }, callback);
    }

    public void getUserBiometricByUid(final String uid, ICallback callback) {
        async(new Work<UserBiometricBean>() {
            @Override
            public UserBiometricBean run(DBManager db) {
                UserBiometricDao dao = db.getBiometricDao();
                return dao == null ? null : dao.getByUid(uid);
            }
        }, callback);
    }

    public void getUserBiometricByToken(final String token, ICallback callback) {
        async(new Work<UserBiometricBean>() {
            @Override
            public UserBiometricBean run(DBManager db) {
                UserBiometricDao dao = db.getBiometricDao();
                return dao == null ? null : dao.getByBiometricToken(token);
            }
        }, callback);
    }

    public void insertUserBiometric(final UserBiometricBean bean) {
        async(new Work<Long>() {
            @Override
            public Long run(DBManager db) {
                UserBiometricDao dao = db.getBiometricDao();
                // -1 when there is no DAO; otherwise the DAO's insert result.
                long row = dao == null ? -1L : dao.insert(bean);
                if (dao != null) {
                    // Re-reads the row count after the insert rather than incrementing a counter,
                    // so BiometricRemindStore matches the table.
                    BiometricRemindStore.setBiometricCount(dao.getCount());
                }
                return row;
            }
        }, null);
    }

    public void updateUserBiometric(final UserBiometricBean bean) {
        async(new Work<Integer>() {
            @Override
            public Integer run(DBManager db) {
                UserBiometricDao dao = db.getBiometricDao();
                return dao == null ? 0 : dao.update(bean);
            }
        }, null);
    }

    /**
     * Same as deleteUserBiometricByUid with no callback.
     */
    public void deleteUserBiometric(String uid) {
        deleteUserBiometricByUid(uid, null);
    }

    public void deleteUserBiometricByUid(final String uid, ICallback callback) {
        async(new Work<Integer>() {
            @Override
            public Integer run(DBManager db) {
                UserBiometricDao dao = db.getBiometricDao();
                int rows = dao == null ? 0 : dao.deleteByUid(uid);
                if (dao != null) {
                    // Refreshes the stored count after the delete, even when no row matched.
                    BiometricRemindStore.setBiometricCount(dao.getCount());
                }
                return rows;
            }
        }, callback);
    }
}
