/*
 * Grid item for a horizontal picture row that carries its column span, its row span and a list of
 * PicItem entries, and can be sent through a Parcel via CREATOR. writeToParcel and readFromParcel
 * must keep the same field order: the two spans as ints, then the serialized list.
 */
package com.dortefen.hybrid.publish.singlepic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.dortefen.hybrid.publish.singlepic.fixrecycleview.AsymmetricItem;
import com.dortefen.hybrid.publish.singlepic.horazition.HorizationAdapter;

import java.util.ArrayList;

public class HorizationItem implements AsymmetricItem {

    private int columnSpan;
    private int rowSpan;
    public ArrayList<HorizationAdapter.PicItem> picList = new ArrayList<>();
    /**
     * Not written to the Parcel. The field initializer runs before the Parcel constructor's body,
     * so an unparcelled item also reports type 2.
     */
    public int itemType = 2;

    public HorizationItem(int columnSpan, int rowSpan, ArrayList<HorizationAdapter.PicItem> picList) {
        this.columnSpan = columnSpan;
        this.picList = picList;
        this.rowSpan = rowSpan;
    }

    public HorizationItem(Parcel in) {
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
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.columnSpan);
        dest.writeInt(this.rowSpan);
        // writeSerializable needs every PicItem in the list to be serializable, otherwise writing
        // fails at runtime.
        dest.writeSerializable(this.picList);
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    private void readFromParcel(Parcel in) {
        this.columnSpan = in.readInt();
        this.rowSpan = in.readInt();
        // The cast is unchecked, so the list type is whatever writeToParcel stored.
        this.picList = (ArrayList<HorizationAdapter.PicItem>) in.readSerializable();
    }

    public static final Parcelable.Creator<HorizationItem> CREATOR = new Parcelable.Creator<HorizationItem>() {
        @NonNull
        @Override
        public HorizationItem createFromParcel(@NonNull Parcel in) {
            return new HorizationItem(in);
        }

        @NonNull
        @Override
        public HorizationItem[] newArray(int size) {
            return new HorizationItem[size];
        }
    };
}
