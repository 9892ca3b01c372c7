/*
 * Gives React Native the logged-in user's basic details, read from LoginClient each time a method
 * is called. getUserInfo serializes a fresh BasicUserInfo to a JSON string with Gson.
 * getUserInfoMap turns one into a WritableMap by reflecting over its fields. Both return without
 * invoking the callback when no React application context is available.
 */
package com.dortefen.rn.modules.userinfo;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

import java.lang.reflect.Field;

public class WBUserInfo extends WubaReactContextBaseJavaModule {

    public WBUserInfo(RNContextWrapper rnContextWrapper) {
        super(rnContextWrapper);
    }

    @ReactMethod
    public void getUserInfo(Callback success) {
        ReactApplicationContext context = getReactApplicationContext();
        if (context == null) {
            return;
        }
        // A new snapshot is built on every call, so a change in login state shows up on the next
        // call.
        BasicUserInfo basicUserInfo = new BasicUserInfo(context);
        success.invoke(new Gson().toJson(basicUserInfo));
    }

    @ReactMethod
    public void getUserInfoMap(Callback success) {
        ReactApplicationContext context = getReactApplicationContext();

        if (context == null) {
            return;
        }
        BasicUserInfo basicUserInfo = new BasicUserInfo(context);

        // If reflection fails, the error is logged and the callback is never invoked.
        try {
            success.invoke(basicUserInfo.conver2WritableMap());
        } catch (IllegalAccessException e) {
            LOGGER.e(e);
        }
    }


    /**
     * The map keys come from field names, not from the getters, for example nickName and
     * avatarUrl. Adding or renaming a field therefore changes what JavaScript receives.
     */
    class BasicUserInfo {
        String nickName;
        String ppu;
        String avatarUrl;
        String uid;
        String userName;
        String phone;

        BasicUserInfo(Context mContext) {
            nickName = LoginClient.getNickname(mContext);
            // The ticket is looked up by a fixed domain and name rather than by values passed in
            // from the caller.
            ppu = LoginClient.getTicket(mContext, ".58.com", "PPU");
            avatarUrl = LoginClient.getUserHeaderImageUrl(mContext);
            uid = LoginClient.getUserID(mContext);
            userName = LoginClient.getUserName(mContext);
            phone = LoginClient.getUserPhone(mContext);
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPpu() {
            return ppu;
        }

        public void setPpu(String ppu) {
            this.ppu = ppu;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public WritableMap conver2WritableMap() throws IllegalAccessException {
            WritableMap writableMap = Arguments.createMap();
            // getDeclaredFields returns every field declared on this class in no guaranteed order,
            // so the order of map entries can vary. Each value is stored as its toString form.
            Field[] mFildes = getClass().getDeclaredFields();
            for (Field field : mFildes) {
                // skip the synthetic reference to the outer instance
                if (!"this$0".equals(field.getName())) {
                    writableMap.putString(field.getName(), field.get(this).toString());
                }
            }
            return writableMap;
        }

    }
}
