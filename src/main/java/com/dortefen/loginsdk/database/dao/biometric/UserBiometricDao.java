package com.dortefen.loginsdk.database.dao.biometric;

import java.util.List;

/**
 * Persistence for per-user biometric records. The shown implementation keys records by uid and
 * signals failure with 0, -1 or null rather than exceptions.
 */
public interface UserBiometricDao {

    /**
     * 插入用户生物识别记录
     *
     * @return >0 插入成功，返回该条记录的id，
     * <=0 表示没有插入成功
     */
    long insert(UserBiometricBean biometricBean);

    /**
     * 根据uid删除用户生物识别记录
     *
     * @return 被删除的记录个数
     */
    int deleteByUid(String uid);

    /**
     * 更新用户生物识别记录
     *
     * @return 更新的记录条数
     */
    int update(UserBiometricBean biometricBean);

    /**
     * 获取生物识别数据
     *
     * @param uid
     * @return
     */
    UserBiometricBean getByUid(String uid);

    /**
     * 根据token获取用户生物识别记录
     *
     * @param biometricToken
     * @return
     */
    UserBiometricBean getByBiometricToken(String biometricToken);

    /**
     * 获取所有用户生物识别记录
     *
     * @return 集合
     */
    List<UserBiometricBean> getAll();


    /**
     * 根据时间返回指定大小集合
     *
     * @param size  集合大小
     * @param isAsc 是否按升序排列
     * @return
     */
    List<UserBiometricBean> getSortedByTime(int size, boolean isAsc);


    /**
     * 获取表中数据量
     *
     * @return
     */
    int getCount();
}
