/*
 * Carries a withdraw result response and can pass it between Android components as a Parcel. The
 * outer bean writes code and message, then the nested WithdrawResult as a parcelable. Each class
 * reads fields back in its Parcel constructor in the same order it writes them, and the CREATOR
 * fields let the framework rebuild both.
 */
package com.dortefen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.commons.entity.BaseType;

public class WithdrawResultBean implements Parcelable, BaseType {

    public String code;
    public String message;

    public WithdrawResult result;

    public static final class WithdrawResult implements Parcelable{

        public String icon;
        public String title;
        public String subtitle;
        public String cash;
        public String type;
        public String certifyType;

        public static final Creator<WithdrawResult> CREATOR = new Creator<WithdrawResult>() {
            @Override
            public WithdrawResult createFromParcel(Parcel in) {
                return new WithdrawResult(in);
            }

            @Override
            public WithdrawResult[] newArray(int size) {
                return new WithdrawResult[size];
            }
        };

        public WithdrawResult() {
        }

        /**
         * Reads the six strings in exactly the order writeToParcel writes them; swapping any two
         * on one side only, say title and subtitle, would swap those values after a round trip.
         */
        protected WithdrawResult(Parcel in) {
            icon = in.readString();
            title = in.readString();
            subtitle = in.readString();
            cash = in.readString();
            type = in.readString();
            certifyType = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            dest.writeString(icon);
            dest.writeString(title);
            dest.writeString(subtitle);
            dest.writeString(cash);
            dest.writeString(type);
            dest.writeString(certifyType);
        }
    }

    public static final Parcelable.Creator<WithdrawResultBean> CREATOR = new Parcelable.Creator<WithdrawResultBean>() {
        @Override
        public WithdrawResultBean createFromParcel(Parcel in) {
            return new WithdrawResultBean(in);
        }

        @Override
        public WithdrawResultBean[] newArray(int size) {
            return new WithdrawResultBean[size];
        }
    };

    public WithdrawResultBean() {
    }

    protected WithdrawResultBean(Parcel in) {
        code = in.readString();
        message = in.readString();
        // The nested class loader is passed so the WithdrawResult CREATOR can be found; a null
        // result written by writeParcelable comes back as null.
        result = (WithdrawResult) in.readParcelable(WithdrawResult.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(code);
        dest.writeString(message);
        // The flags argument is forwarded so the nested object is written under the same flags.
        dest.writeParcelable(result, i);
    }
}
