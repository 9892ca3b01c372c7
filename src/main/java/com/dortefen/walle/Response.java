/*
 * Carries the result of a router call: an int result code, 0 unless set, and a Bundle of typed
 * values filled with the put methods and read with the matching getters. The Bundle is transient,
 * so Java serialization carries it through custom writeObject and readObject, which flatten it
 * into a Parcel byte array after the default fields. checkData caps the payload at 20 entries and
 * marks an oversized response with code -103.
 */
package com.dortefen.walle;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.dortefen.commons.wlog.WLog;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 返回walle结果
 *
 */
public class Response implements Serializable {
    private int resultCode = 0;
    /**
     * Transient because Bundle is not Serializable; writeObject and readObject carry it instead.
     */
    private transient Bundle data = new Bundle();

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Missing keys give null for objects and arrays, and the type's default, such as 0 or false,
     * for primitives unless a default is passed.
     */
    public Object get(String key){
        return data.get(key);
    }

    public String getString(String key) {
        return data.getString(key);
    }
    
    public String[] getStringArray(String key) {
    	return data.getStringArray(key);
    }
    
    public int getInt(String key) {
        return data.getInt(key);
    }
    
    public int getInt(String key,int defValue) {
        return data.getInt(key,defValue);
    }
    
    public int[] getIntArray(String key) {
    	return data.getIntArray(key);
    }
    
    public byte getByte(String key) {
        return data.getByte(key);
    }
    
    public byte[] getByteArray(String key) {
    	return data.getByteArray(key);
    }
    
    public float getFloat(String key) {
        return data.getFloat(key);
    }
    
    public float[] getFloatArray(String key) {
    	return data.getFloatArray(key);
    }
    
    public double getDouble(String key) {
        return data.getDouble(key);
    }
    
    public double[] getDoubleArray(String key) {
    	return data.getDoubleArray(key);
    }

    public boolean getBoolean(String key){
        return data.getBoolean(key);
    }

    public boolean[] getBooleanArray(String key) {
    	return data.getBooleanArray(key);
    }

    public long getLong(String key) {
        return data.getLong(key);
    }
    
    public long[] getLongArray(String key) {
    	return data.getLongArray(key);
    }
    
    public short getShort(String key){
        return data.getShort(key);
    }

    public short[] getShortArray(String key) {
    	return data.getShortArray(key);
    }

    public void putString(String key, String value) {
        data.putString(key, value);
    }
    
    public void putStringArray(String key,String[] values) {
    	data.putStringArray(key, values);
    }

    public void putBoolean(String key, boolean value) {
        data.putBoolean(key, value);
    }
    
    public void putBooleanArray(String key, boolean[] values) {
    	data.putBooleanArray(key, values);
    }

    public void putInt(String key, int value) {
        data.putInt(key, value);
    }
    
    public void putIntArray(String key, int[] values) {
    	data.putIntArray(key, values);
    }

    public void putByte(String key, byte value) {
        data.putByte(key, value);
    }
    
    public void putByteArray(String key, byte[] values) {
    	data.putByteArray(key, values);
    }

    public void putFloat(String key, float value) {
        data.putFloat(key, value);
    }
    
    public void putFloatArray(String key, float[] values) {
    	data.putFloatArray(key, values);
    }

    public void putDouble(String key,double value) {
        data.putDouble(key, value);
    }
    
    public void putDoubleArray(String key,double[] values) {
    	data.putDoubleArray(key, values);
    }

    public void putLong(String key, long value) {
        data.putLong(key, value);
    }
    
    public void putLongArray(String key, long[] values) {
    	data.putLongArray(key, values);
    }
    
    public void putShortArray(String key, short[] values) {
    	data.putShortArray(key, values);
    }

    public void putShort(String key,short value) {
        data.putShort(key, value);
    }
    /**
     * 检查通过Walle传递的数据
     */
    public boolean checkData(){
        // More than 20 keys fails. The toast appears only in non-release builds that have a
        // context, while the log and result code -103 are always set.
        if(data.size()>20){
            if(!WalleConfig.IS_RELEASE_PACKGAGE) {
                Context context = com.dortefen.walle.components.ComponentManager.getInstance().getContext();
                if(context!=null){
                    Toast.makeText(context, "通过walle进行传递的数据超过了20条，请确认！！！！", Toast.LENGTH_LONG).show();
                }
            }
            WLog.e("query param is too more than 20,please check!!!!");
            setResultCode(-103);
            return false;
        }
        return true;
    }

    @Deprecated
    public void putSerializable(String key, Serializable value){
        data.putSerializable(key, value);
    }

    @Deprecated
    public Serializable getSerializable(String key){
        return data.getSerializable(key);
    }

    @Deprecated
    public void putParcelable(String key, Parcelable value){
        data.putParcelable(key, value);
    }

    @Deprecated
    public <T extends Parcelable> T getParcelable(String key){
        return data.getParcelable(key);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes resultCode first; readObject must read in the same order: default fields, then
        // one byte array.
        out.defaultWriteObject();
        Parcel parcel = Parcel.obtain();
        try {
            // The Bundle is flattened into the Parcel and marshalled to a byte array, which
            // ObjectOutputStream can store.
            parcel.writeBundle(data);
            out.writeObject(parcel.marshall());
        } finally {
            // The obtained Parcel is released even if writing fails.
            parcel.recycle();
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Deserialization does not run this class's field initializers, so data stays null until
        // it is assigned below.
        byte[] bytes = (byte[]) in.readObject();
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // Rewinds to the start, because unmarshall leaves the position at the end of the data.
            parcel.setDataPosition(0);
            // Custom Parcelable or Serializable values in the Bundle are resolved through
            // Response's class loader.
            Bundle bundle = parcel.readBundle(Response.class.getClassLoader());
            // A null Bundle falls back to an empty one, so the getters always have a non-null data
            // field.
            data = bundle != null ? bundle : new Bundle();
        } finally {
            parcel.recycle();
        }
    }

}
