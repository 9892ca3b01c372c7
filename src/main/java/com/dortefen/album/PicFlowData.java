/*
 * Parcelable settings for a picture-publish flow: the maximum image count (24 by default), the
 * publish source type, category id, type, an extend string and an extras Bundle. writeToParcel and
 * the Parcel constructor must handle the fields in the same order. AlbumUtils stores instances in
 * Intents and Bundles under one key.
 */
package com.dortefen.album;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.activity.publish.FunctionType;

/**
 * 发布相册的数据
 */
public class PicFlowData implements Parcelable {

    //图片最大数量
    private int maxImageSize = 24;

    //发布来源类型
    private FunctionType functionType = FunctionType.NormalPublish;

    private String cateId;

    private String type;

    private String extend;

    private Bundle extras;

    public PicFlowData() {
    }

    protected PicFlowData(Parcel in) {
        maxImageSize = in.readInt();
        cateId = in.readString();
        int tmpFunctionType = in.readInt();
        // The enum travels as its ordinal, with -1 meaning null. Reordering FunctionType constants
        // therefore changes what a stored value decodes to, and an ordinal outside the current
        // values throws.
        functionType = tmpFunctionType == -1 ? null : FunctionType.values()[tmpFunctionType];
        type = in.readString();
        extend = in.readString();
        // Uses this class's loader so that Parcelable values inside extras can be rebuilt.
        extras = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<PicFlowData> CREATOR = new Creator<PicFlowData>() {
        @Override
        public PicFlowData createFromParcel(Parcel in) {
            return new PicFlowData(in);
        }

        @Override
        public PicFlowData[] newArray(int size) {
            return new PicFlowData[size];
        }
    };

    public int getMaxImageSize() {
        return maxImageSize;
    }

    public void setMaxImageSize(int maxImageSize) {
        this.maxImageSize = maxImageSize;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public FunctionType getFunctionType() {
        return functionType;
    }

    public void setFunctionType(FunctionType functionType) {
        this.functionType = functionType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * True only for EditFromHasPublish, so a null functionType does not count as an edit.
     */
    public boolean isEdit() {
        return functionType == FunctionType.EditFromHasPublish;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: an int, a string, the enum ordinal, a
        // string, a string, then the Bundle.
        dest.writeInt(maxImageSize);
        dest.writeString(cateId);
        dest.writeInt(functionType == null ? -1 : functionType.ordinal());
        dest.writeString(type);
        dest.writeString(extend);
        dest.writeBundle(extras);
    }
}
