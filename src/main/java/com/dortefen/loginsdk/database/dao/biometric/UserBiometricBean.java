/*
 * Holds one biometric record in memory and converts it to and from a JSON object. The same fields
 * are stored by the DAO in database columns. encode writes all seven fields and decode reads them
 * back under the same keys. The uid and user name use the JSON keys user_id and user_name, not the
 * column names uid and u_name, so the two methods must change together. @Keep stops code shrinking
 * from removing or renaming the class and its members.
 */
package com.dortefen.loginsdk.database.dao.biometric;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.IBaseCommonBeanAction;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class UserBiometricBean implements IBaseCommonBeanAction {

    private static final String TAG = "UserBiometricBean";

    private String mUid;
    private long mCreateTime;
    private long mUpdateTime;
    private String mMobile;
    private String mUserName;
    private String mBiometricToken;
    private int mBiometricType;

    public UserBiometricBean() {

    }

    /**
     * 带参数的有参构造，在调用的时候必须传入参数
     *
     * @param uid            用户id
     * @param biometricToken 生物识别成功后返回的token
     * @param userName       用户名
     * @param mobile         用户手机号
     * @param crateTime      创建时间
     * @param updateTime     更新时间
     */
    public UserBiometricBean(String uid,
                             String biometricToken,
                             String userName,
                             String mobile, long crateTime, long updateTime) {
        // Values go through the setters, and the biometric type is not a parameter, so it stays at
        // its default of 0.
        setUid(uid);
        setBiometricToken(biometricToken);
        setUserName(userName);
        setMobile(mobile);
        setCreateTime(crateTime);
        setUpdateTime(updateTime);

    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String mUid) {
        this.mUid = mUid;
    }


    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long mUpdateTime) {
        this.mUpdateTime = mUpdateTime;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public String getBiometricToken() {
        return mBiometricToken;
    }

    public void setBiometricToken(String mBiometricToken) {
        this.mBiometricToken = mBiometricToken;
    }

    public int getBiometricType() { return mBiometricType;}
        public void setBiometricType(int mBiometricType) {this.mBiometricType = mBiometricType;}

    @Override
    @NonNull
    public String toString() {
        // Joins all seven fields, one per line, with the token and mobile number included.
        return "Uid=" + getUid() +
                "\nBiometricToken=" + getBiometricToken() +
                "\nCreateTime=" + getCreateTime() +
                "\nUpdateTime=" + getUpdateTime() +
                "\nMobile=" + getMobile() +
                "\nUserName=" + getUserName() +
                "\nBiometricType=" + getBiometricType() ;
    }

    @Override
    public void encode(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // JSONObject.put with a null value removes the key instead of storing JSON null,
                // so unset string fields are absent from the output.
                jsonObject.put("user_id", mUid);
                jsonObject.put("biometric_token", mBiometricToken);
                jsonObject.put("user_name", mUserName);
                jsonObject.put("mobile", mMobile);
                jsonObject.put("biometric_type", mBiometricType);
                jsonObject.put("create_time", mCreateTime);
                jsonObject.put("update_time", mUpdateTime);
            } catch (JSONException e) {
                e.printStackTrace();
                LOGGER.d(TAG, "encode:", e);
            }
        }
    }

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Absent string keys decode to null, matching what encode leaves out for null fields,
            // so nulls survive a round trip.
            mUid = jsonObject.optString("user_id", null);
            mBiometricToken = jsonObject.optString("biometric_token", null);
            mUserName = jsonObject.optString("user_name", null);
            mMobile = jsonObject.optString("mobile", null);
            // Numeric fields fall back to 0 when the key is missing or not a number, which also
            // replaces any value the bean held before.
            mBiometricType = jsonObject.optInt("biometric_type");
            mCreateTime = jsonObject.optLong("create_time");
            mUpdateTime = jsonObject.optLong("update_time");
        }
    }

}
