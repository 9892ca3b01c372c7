/*
 * Grid item for a single picture, holding its column span, its row span, a caller-chosen item type
 * and the picture string. It is sent through a Parcel via CREATOR, where the spans go as two ints,
 * column first.
 */
package com.dortefen.hybrid.publish.singlepic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.dortefen.hybrid.publish.singlepic.fixrecycleview.AsymmetricItem;

public class SinglePicItem implements AsymmetricItem {

    private int columnSpan;
    private int rowSpan;
    public String pic;
    private int itemType;

    /**
     * getItemType returns itemType unchanged, so the type this item reports to grid code is
     * whatever the caller passes here.
     */
    public SinglePicItem(int columnSpan, int rowSpan, int itemType, String pic) {
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.pic = pic;
        this.itemType = itemType;
    }

    public SinglePicItem(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int getColumnSpan() {
        return this.columnSpan;
    }

    @Override
    public int getRowSpan() {
        return this.rowSpan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    /**
     * Reads must mirror writeToParcel: column span first, then row span.
     */
    private void readFromParcel(Parcel in) {
        this.columnSpan = in.readInt();
        this.rowSpan = in.readInt();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.columnSpan);
        dest.writeInt(this.rowSpan);
    }

    public static final Parcelable.Creator<SinglePicItem> CREATOR = new Parcelable.Creator<SinglePicItem>() {
        @NonNull
        @Override
        public SinglePicItem createFromParcel(@NonNull Parcel in) {
            return new SinglePicItem(in);
        }

        @NonNull
        @Override
        public SinglePicItem[] newArray(int size) {
            return new SinglePicItem[size];
        }
    };
}
