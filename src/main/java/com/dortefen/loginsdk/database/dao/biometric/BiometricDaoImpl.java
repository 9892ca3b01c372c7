/*
 * Stores, updates and reads per-user biometric records in the user_biometric SQLite table, using a
 * database handle supplied through the constructor. insert first looks up the uid with getByUid
 * and hands over to update when a row already exists, so callers get insert-or-update behaviour.
 * Both paths stamp timestamps on the bean and then convert it with toContentValues. Read methods
 * run raw queries, build each row through fromCursor and close the cursor in finally. A null
 * handle, an empty key or a SQL exception is logged instead of thrown, and the method returns 0,
 * -1 or null.
 */
package com.dortefen.loginsdk.database.dao.biometric;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.utils.CloseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates no schema: the user_biometric table and the seven columns named in toContentValues must
 * already exist in the supplied database.
 */
public class BiometricDaoImpl implements UserBiometricDao {
    private static final String TAG = "BiometricDaoImpl";

    private SQLiteDatabase database;

    /**
     * 构造函数
     *
     * @param database
     */
    public BiometricDaoImpl(SQLiteDatabase database) {
        // The handle is stored as given and never opened or closed here, so the caller owns its
        // lifetime; every method checks it for null first.
        this.database = database;
    }

    /**
     * 插入数据，已存在对应uid时改为更新
     *
     * @return >0 其行ID 插入成功（已存在时为更新结果），<=0 插入失败
     */
    @Override
    public long insert(UserBiometricBean biometricBean) {
        if (database != null) {
            if (biometricBean != null && !TextUtils.isEmpty(biometricBean.getUid())) {
                // An existing row for this uid turns the call into an update, and update's row
                // count (1 for one matching row) is widened to long, so in that case the result is
                // a count rather than a row ID.
                UserBiometricBean dataInDB = getByUid(biometricBean.getUid());
                if (dataInDB != null) {
                    return update(biometricBean);
                } else {
                    // New rows get equal create and update times in epoch milliseconds,
                    // overwriting whatever the caller set on the bean, which is changed in place.
                    biometricBean.setCreateTime(System.currentTimeMillis());
                    biometricBean.setUpdateTime(biometricBean.getCreateTime());

                    ContentValues contentValues = toContentValues(biometricBean);
                    try {
                        // SQLiteDatabase.insert returns the new row ID, or -1 on a write or
                        // constraint error; a thrown exception instead falls through to return 0.
                        return database.insert("user_biometric", null, contentValues);
                    } catch (Exception e) {
                        LOGGER.d(TAG, "insert:exception", e);
                    }
                }
            } else {
                LOGGER.d(TAG, "insert: biometricBean or uid  is null ");
            }
        } else {
            LOGGER.d(TAG, "insert: db  is null");
        }
        return 0;
    }

    /**
     * 删除对应uid的记录
     *
     * @param uid
     * @return >0 返回被删除的条数
     */
    @Override
    public int deleteByUid(String uid) {
        if (database != null) {
            if (!TextUtils.isEmpty(uid)) {
                try {
                    // Removes every row with this uid and returns how many were removed; an empty
                    // uid returns 0 without any log line.
                    return database.delete("user_biometric", "uid = ?", new String[]{uid});
                } catch (Exception e) {
                    LOGGER.d(TAG, "delete:exception", e);
                }
            }
        } else {
            LOGGER.d(TAG, "delete: db is null");
        }
        return 0;
    }

    /**
     * 更新用户生物识别记录
     *
     * @return 更新的记录条数，尚未存在对应数据时为 -1
     */
    @Override
    public int update(UserBiometricBean biometricBean) {
        if (database != null) {
            if (biometricBean != null && !TextUtils.isEmpty(biometricBean.getUid())) {
                // Only an existing uid is updated; a miss returns -1, so callers can tell a
                // missing row from a failed write (0).
                UserBiometricBean userBiometricBean = getByUid(biometricBean.getUid());
                if (userBiometricBean == null) {// 尚未存在对应数据
                    return -1;
                }

                // Only updateTime is restamped; every other column, create_time included, is
                // written from the bean exactly as passed in.
                biometricBean.setUpdateTime(System.currentTimeMillis());
                ContentValues contentValues = toContentValues(biometricBean);

                try {
                  // The match is by uid, so if several rows share the uid, all of them receive the
                  // same values and each is counted.
                  return database.update("user_biometric", contentValues, "uid = ?", new String[]{biometricBean.getUid()});
                } catch (Exception e) {
                    LOGGER.d(TAG, "update", e);
                }

            } else {
                LOGGER.d(TAG, "insert: biometricBean or uid  is null ");
            }
        } else {
            LOGGER.d(TAG, "UserBiometricBean: db is null");
        }
        return 0;
    }

    /**
     * 获取生物识别数据
     *
     * @param uid
     * @return 用户的生物识别记录信息（多条时取最后一条）
     */
    @Override
    public UserBiometricBean getByUid(String uid) {
        if (database != null) {
            if (!TextUtils.isEmpty(uid)) {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("SELECT * FROM user_biometric WHERE uid=?", new String[]{uid});

                    if (cursor != null && !cursor.isClosed()) {
                        UserBiometricBean biometricBean = null;
                        // Each pass overwrites the previous bean, so with several rows for one uid
                        // the last row the cursor yields wins; with no rows the result stays null.
                        while (cursor.moveToNext()) {
                            biometricBean = fromCursor(cursor);
                        }
                        return biometricBean;
                    } else {
                        LOGGER.d(TAG, "getBiometricInfoByUid:cursor is null");
                    }
                } catch (Exception e) {
                    LOGGER.d(TAG, "getBiometricInfoByUid:", e);
                } finally {
                    // Runs on every path, including the return inside try, so the cursor is
                    // released even when a bean is returned.
                    CloseUtils.close(cursor);
                }
            } else {
                LOGGER.d(TAG, "getBiometricInfoByUid:uid is null");
            }
        } else {
            LOGGER.d(TAG, "getBiometricInfoByUid: db is null");
        }
        return null;
    }

    /**
     * 根据token获取对应生物信息
     * @param biometricToken
     * @return 生物识别记录信息
     */
    @Override
    public UserBiometricBean getByBiometricToken(String biometricToken) {
        if (database != null) {
            if (!TextUtils.isEmpty(biometricToken)) {
                Cursor cursor = null;
                try {
                    // Sorting by update_time DESC with LIMIT 1 picks the most recently updated row
                    // for the token, so the loop below runs at most once.
                    cursor = database.rawQuery("SELECT * FROM user_biometric WHERE biometric_token=? order by update_time DESC  LIMIT (1)",
                            new String[]{biometricToken});

                    if (cursor != null && !cursor.isClosed()) {
                        UserBiometricBean biometricBean = null;
                        while (cursor.moveToNext()) {
                            biometricBean = fromCursor(cursor);
                        }
                        return biometricBean;
                    } else {
                        LOGGER.d(TAG, "getBiometricInfoByOpenToken:cursor is null");
                    }
                } catch (Exception e) {
                    LOGGER.d(TAG, "getBiometricInfoByOpenToken:", e);
                } finally {
                    CloseUtils.close(cursor);
                }
            } else {
                LOGGER.d(TAG, "getBiometricInfoByOpenToken:openToken is null");
            }
        } else {
            LOGGER.d(TAG, "getBiometricInfoByOpenToken: db is null");
        }
        return null;
    }

    /**
     * 返回所有记录
     *
     * @return 生物识别记录集合
     */
    @Override
    public List<UserBiometricBean> getAll() {
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("SELECT * FROM user_biometric", null);
                if (cursor != null && !cursor.isClosed()) {
                    // An empty table yields an empty list, while a failed query yields null, so
                    // callers see two different empty results.
                    ArrayList<UserBiometricBean> biometricBeans = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        UserBiometricBean biometricBean = fromCursor(cursor);
                        if (biometricBean != null) {
                            biometricBeans.add(biometricBean);
                        }
                    }
                    return biometricBeans;
                } else {
                    LOGGER.d(TAG, "getBiometricInfoByUid:cursor is null");
                }
            } catch (Exception e) {
                LOGGER.d(TAG, "getBiometricInfoByUid:", e);
            } finally {
                CloseUtils.close(cursor);
            }
        } else {
            LOGGER.d(TAG, "getAllBiometricInfo: db is null");
        }
        return null;
    }

    /**
     * 根据时间返回指定大小集合
     *
     * @param size      集合大小
     * @param isAsc     是否按升序排列
     * @return 生物识别记录集合
     */
    @Override
    public List<UserBiometricBean> getSortedByTime(int size, boolean isAsc) {
        if (database != null) {
            Cursor cursor = null;
            // A non-positive size skips the query entirely and falls through to the log line
            // below, returning null.
            if (size > 0) {
                try {

                    // The sort direction comes from a boolean, so only ASC or DESC can enter the
                    // SQL text, and the limit is a bound argument; for example size 5 with isAsc
                    // false gives ORDER BY update_time DESC LIMIT (5).
                    cursor = database.rawQuery("SELECT * FROM user_biometric order by update_time" +
                            (isAsc ? " ASC " : " DESC ") + "LIMIT (?)", new String[]{String.valueOf(size)});
                    if (cursor != null && !cursor.isClosed()) {
                        ArrayList<UserBiometricBean> biometricBeans = new ArrayList<>();

                        while (cursor.moveToNext()) {
                            UserBiometricBean biometricBean = fromCursor(cursor);
                            if (biometricBean != null) {
                                biometricBeans.add(biometricBean);
                            }
                        }
                        return biometricBeans;
                    }
                } catch (Exception e) {
                    LOGGER.d(TAG, "getBiometricInfosSortByTime:", e);
                } finally {
                    CloseUtils.close(cursor);
                }
            }
            // Also reached after a caught exception or a null cursor, not only when size <= 0,
            // because the try block returns only on success.
            LOGGER.d(TAG, "getBiometricInfosSortByTime = limit <= 0");
        } else {
            LOGGER.d(TAG, "getBiometricInfosSortByTime: db is null");
        }
        return null;
    }

    /**
     * 获取表中数据量
     *
     * @return 数据量
     */
    @Override
    public int getCount() {
        if (database != null) {
            Cursor cursor = null;
            try {
                // Counts by running a full query and reading Cursor.getCount; the ORDER BY has no
                // effect on the number.
                cursor = database.rawQuery("SELECT * FROM user_biometric ORDER BY update_time DESC", null);
                if (cursor != null && !cursor.isClosed()) {
                    return cursor.getCount();
                } else {
                    LOGGER.d(TAG, "getCount:cursor is null");
                }
            } catch (Exception e) {
                LOGGER.d(TAG, "getCount:", e);
            } finally {
                CloseUtils.close(cursor);
            }
        } else {
            LOGGER.d(TAG, "getCount: db is null");
        }

        return 0;
    }

    /**
     * Maps the bean onto the table's seven columns by name; null strings become SQL NULL. The bean
     * must be non-null, which both callers check first.
     */
    private ContentValues toContentValues(UserBiometricBean
                                                  biometricBean) {
        ContentValues values = new ContentValues();
        values.put("uid", biometricBean.getUid());
        values.put("biometric_token", biometricBean.getBiometricToken());
        values.put("u_name", biometricBean.getUserName());
        values.put("mobile", biometricBean.getMobile());
        values.put("biometric_type", biometricBean.getBiometricType());
        values.put("create_time", biometricBean.getCreateTime());
        values.put("update_time", biometricBean.getUpdateTime());
        return values;

    }

    /**
     * 根据指针游转换，取对象生物识别信息
     *
     * @param cursor
     * @return UserBiometricBean
     */
    private UserBiometricBean fromCursor(Cursor cursor) {
        // Reads the row the cursor is currently on by column name, so column order in SELECT *
        // does not matter. It returns null only for a null cursor, which is the case getAll and
        // getSortedByTime filter out.
        UserBiometricBean biometricBean = null;
        if (cursor != null) {
            biometricBean = new UserBiometricBean();
            biometricBean.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            biometricBean.setUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
            biometricBean.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            biometricBean.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            biometricBean.setBiometricToken(cursor.getString(cursor.getColumnIndex("biometric_token")));
            biometricBean.setUserName(cursor.getString(cursor.getColumnIndex("u_name")));
            biometricBean.setBiometricType(cursor.getInt(cursor.getColumnIndex("biometric_type")));
        }
        return biometricBean;
    }
}
