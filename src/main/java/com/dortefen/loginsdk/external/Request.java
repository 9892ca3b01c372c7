/*
 * One login-SDK request: an int operate code plus a Bundle of namespaced parameters. It is made by
 * Builder, which pre-fills defaults. It is carried between components as a Parcelable. The parcel
 * form writes the int and then the bundle, and createFromParcel reads them back in the same order.
 */
package com.dortefen.loginsdk.external;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One login-SDK request: the operate code (which screen or action) and its parameters.
 */
public class Request implements Parcelable {
    public static final String KEY_LOGO_RES = "com.dortefen:loginsdk:logo_res";
    public static final String KEY_CLOSE_ENABLE = "com.dortefen:loginsdk:is_close_enable";
    public static final String KEY_REGISTER_ENABLE = "com.dortefen:loginsdk:is_login_register_enable";
    public static final String KEY_LOGIN_ENABLE = "com.dortefen:loginsdk:is_login_login_enable";
    public static final String KEY_FORGET_PWD_ENABLE = "com.dortefen:loginsdk:is_login_forget_pwd_enable";
    /**
     * Unlike the other enable flags, the social-entrance switch is stored as an int (1 on, 0 off),
     * so it must be read with getInt.
     */
    public static final String KEY_SOCIAL_ENTRANCE = "com.dortefen:loginsdk:is_social_entrance_enable";
    public static final String KEY_ACCOUNT_SWITCH = "com.dortefen:loginsdk:is_account_login_switch_enable";
    public static final String KEY_PHONE = "com.dortefen:loginsdk:business_with_phone_number";
    public static final String KEY_ENTRANCE_ID = "com.dortefen:loginsdk:entrance_id";
    public static final String KEY_FLAGS = "com.dortefen:loginsdk:flags";
    public static final String KEY_FINANCE_LOGIN_URL = "com.dortefen:loginsdk:finance_login_url";
    public static final String KEY_FINANCE_REGISTER_URL = "com.dortefen:loginsdk:finance_register_url";

    /**
     * Selects the screen or action. LoginRequestUtils.dispatchResult also uses it to choose which
     * LoginCallback method hears the result.
     */
    private final int operate;
    private final Bundle params;

    private Request(int operate, Bundle params) {
        this.operate = operate;
        this.params = params;
    }

    public int getOperate() {
        return operate;
    }

    public Bundle getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "Request{operate=" + operate + ", params=" + params + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel.
        dest.writeInt(operate);
        dest.writeBundle(params);
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            int op = in.readInt();
            // Reads with this class's loader so the bundle's contents can be unparcelled.
            Bundle b = in.readBundle(Request.class.getClassLoader());
            // A missing bundle becomes an empty one, so a request read from a parcel never has
            // null params.
            return new Request(op, b == null ? new Bundle() : b);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };

    public static class Builder {
        /**
         * The default operate is 1, which dispatchResult reports as a login.
         */
        private int operate = 1;
        private final Bundle params = new Bundle();

        /**
         * Defaults: logo from LoginSdk; close, register, login, forget-password and account-switch
         * all true; social entrance 1. Later setters or setExtra overwrite these.
         */
        public Builder() {
            params.putInt(KEY_LOGO_RES, LoginSdk.getLogoResId());
            params.putBoolean(KEY_CLOSE_ENABLE, true);
            params.putBoolean(KEY_REGISTER_ENABLE, true);
            params.putBoolean(KEY_LOGIN_ENABLE, true);
            params.putBoolean(KEY_FORGET_PWD_ENABLE, true);
            params.putInt(KEY_SOCIAL_ENTRANCE, 1);
            params.putBoolean(KEY_ACCOUNT_SWITCH, true);
        }

        public Builder setOperate(int operate) {
            this.operate = operate;
            return this;
        }

        /**
         * putAll replaces any keys already present, including the defaults. A later setter in turn
         * overwrites what the extra put, so call order decides the final value. A null extra is
         * ignored.
         */
        public Builder setExtra(Bundle extra) {
            if (extra != null) {
                params.putAll(extra);
            }
            return this;
        }

        public Builder setLogoResId(int resId) {
            params.putInt(KEY_LOGO_RES, resId);
            return this;
        }

        public Builder setCloseButtonEnable(boolean enable) {
            params.putBoolean(KEY_CLOSE_ENABLE, enable);
            return this;
        }

        public Builder setRegistEnable(boolean enable) {
            params.putBoolean(KEY_REGISTER_ENABLE, enable);
            return this;
        }

        public Builder setSocialEntranceEnable(boolean enable) {
            params.putInt(KEY_SOCIAL_ENTRANCE, enable ? 1 : 0);
            return this;
        }

        public Builder setAccountLoginSwitchEnable(boolean enable) {
            params.putBoolean(KEY_ACCOUNT_SWITCH, enable);
            return this;
        }

        public Builder setPhoneNumber(String phone) {
            params.putString(KEY_PHONE, phone);
            return this;
        }

        public Builder setEntranceId(String entranceId) {
            params.putString(KEY_ENTRANCE_ID, entranceId);
            return this;
        }

        public Builder setJumpLoginUrl(String url) {
            // This key and the other two literal keys below have no public constant, so readers
            // must use the same literal string.
            params.putString("com.dortefen:loginsdk:web_jump_url", url);
            return this;
        }

        public Builder setJumpLoginTitle(String title) {
            params.putString("com.dortefen:loginsdk:web_jump_title", title);
            return this;
        }

        public Builder setFinanceLoginUrl(String url) {
            params.putString(KEY_FINANCE_LOGIN_URL, url);
            return this;
        }

        public Builder setFinanceRegisterUrl(String url) {
            params.putString(KEY_FINANCE_REGISTER_URL, url);
            return this;
        }

        public Builder setLoginRememberName(String name) {
            params.putString("com.dortefen:loginsdk:login_remember_name", name);
            return this;
        }

        public Builder setFlags(int flags) {
            params.putInt(KEY_FLAGS, flags);
            return this;
        }

        public Request create() {
            // The params are copied, so further Builder calls don't change a Request already
            // created. The copy is shallow, so nested objects are shared.
            return new Request(operate, new Bundle(params));
        }
    }
}
