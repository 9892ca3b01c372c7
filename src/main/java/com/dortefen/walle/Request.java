package com.dortefen.walle;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.commons.wlog.WLog;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * 调用walle 时关联的请求参数
 *
 */
public class Request implements Serializable {

    public static final String
        SCHEMA = "wbmain";
    public static final String
        AUTH_COM = "component";
    public static final String
        AUTH_JUMP = "jump";
    public static final int
        FLAG_USEING = 0;
    public static final int
        FLAG_RECYCLE = 1;

    /**
     * FLAG_USEING while handed out and FLAG_RECYCLE after recycle; only obtain resets it.
     */
    int flag;

    private String authority = AUTH_COM;
    private String path;
    private Bundle query;

    /**
     * Top of the pool's singly linked list, chained through next and guarded by sPoolSync along
     * with sPoolSize.
     */
    private static Request sHead;
    private final static Object sPoolSync = new Object();
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 5;

    Request next;

    public static Request obtain()
    {
        // The size is only logged here; it never stops a new request from being created.
        if (sPoolSize >= MAX_POOL_SIZE) {
            WLog.d("Walle UriBean pool size = "+ sPoolSize);
        }
        synchronized (sPoolSync) {
            if (sHead != null) {
                Request m = sHead;
                sHead = sHead.next;
                // Detaches the popped request so it holds no reference into the pool.
                m.next = null;
                m.flag = FLAG_USEING;
                sPoolSize--;
                return m;
            }
        }
        return new Request();
    }

    private Request()
    {
        // Only fresh requests start with an empty Bundle; recycle sets query to null, so a pooled
        // request gets its Bundle from the first addQuery or checkQuery call.
        createQueryIfNeed();
    }

    private Request(String auth)
    {
        authority = auth;
    }


    public void recycle() {
        // The flag is set even when the pool is full and the request is simply dropped.
        flag = FLAG_RECYCLE;
        authority = AUTH_COM;
        path = null;
        query = null;

        synchronized (sPoolSync) {
            // With five already pooled, this request is left to the garbage collector.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sHead;
                sHead = this;
                sPoolSize += 1;
            }
        }
    }

    public boolean isRecycled() {
        return flag == FLAG_RECYCLE;
    }

    public String getAuthority() {
        return authority;
    }

    public String getPath() {
        return path;
    }

    public Uri toUri() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(SCHEMA).append("://").append(authority);
        if (path != null) {
            if(!path.startsWith("/")){
                stringBuffer.append("/");
            }
            stringBuffer.append(path);
        }

        if (query != null && query.size() > 0) {
            stringBuffer.append("?");
            Set<String> keys = query.keySet();
            for(String key:keys) {
                Object value = query.get(key);
                // A String array becomes one pair per item; tags holding a and b gives
                // tags=a&tags=b&.
                if (value instanceof String[]) {
                    for (String item : (String[]) value) {
                        stringBuffer.append(key).append("=").append(Uri.encode(String.valueOf(item))).append("&");
                    }
                } else {
                    stringBuffer.append(key).append("=").append(Uri.encode(String.valueOf(value))).append("&");
                }
            }
        }
        Uri u = Uri.parse(stringBuffer.toString());
        return u;
    }


    /**
     * Splits the path on slashes: user/info gives user here and info from getFunctionFormPath;
     * /user/info gives an empty name and user; a path with no slash gives empty strings from both.
     */
    public String getNameFromPath() {
        if(TextUtils.isEmpty(path)) {
            return "";
        }

        String[] array = path.split("/");
        if(array.length > 1) {
            return array[0];
        }
        return "";
    }

    public String getFunctionFormPath() {
    	if(TextUtils.isEmpty(path)) {
            return "";
        }

        String[] array = path.split("/");
        if(array.length > 1) {
            return array[1];
        }
        return "";
    }

    public Request setAuthority(String authority) {
        this.authority = authority;
        return this;
    }

    public Request setPath(String path) {
        this.path = path;
        return this;
    }

    public Request addQuery(String key, String value) {
        createQueryIfNeed();
        query.putString(key, value);
        return this;
    }

    public Request addQuery(String key, int value) {
        createQueryIfNeed();
        query.putInt(key, value);
        return this;
    }

    public Request addQuery(String key, boolean value) {
        createQueryIfNeed();
        query.putBoolean(key, value);
        return this;
    }

    public Request addQuery(String key, double value) {
        createQueryIfNeed();
        query.putDouble(key, value);
        return this;
    }

    public Request addQuery(String key, float value) {
        createQueryIfNeed();
        query.putFloat(key, value);
        return this;
    }
    
    public Request addQuery(String key, String[] value) {
    	createQueryIfNeed();
    	query.putStringArray(key, value);
    	return this;
    }
    
    /**
     * A null map is ignored; each entry goes through put, which picks the Bundle method that
     * matches the value's boxed or array type.
     */
    public Request addQuery(Map<String,Object> map) {
        if(map==null) return this;
        createQueryIfNeed();
        for (String key:map.keySet()) {
            Object value = map.get(key);
            put(query,key,value);
        }

        return this;
    }
    
    /**
     * Null values are dropped. A non-null value of any unlisted type is also dropped, except that
     * it throws when WalleConfig.IS_RELEASE_PACKGAGE is false.
     */
    private void put(Bundle bundle,String key,Object value){
        if (value instanceof byte[]) {
            bundle.putByteArray(key, (byte[])value);
        }else if (value instanceof Byte) {
            bundle.putByte(key, (byte)value);
        }else if (value instanceof Boolean) {
            bundle.putBoolean(key, (boolean)value);
        }else if (value instanceof boolean[]) {
            bundle.putBooleanArray(key, (boolean[])value);
        }else if (value instanceof String) {
            bundle.putString(key, (String)value);
        }else if (value instanceof String[]) {
            bundle.putStringArray(key, (String[])value);
        }else if (value instanceof Integer) {
            bundle.putInt(key, (int)value);
        }else if (value instanceof int[]) {
            bundle.putIntArray(key, (int[])value);
        }else if (value instanceof Float) {
            bundle.putFloat(key, (float)value);
        }else if (value instanceof float[]) {
            bundle.putFloatArray(key, (float[])value);
        }else if (value instanceof Short) {
            bundle.putShort(key, (short)value);
        }else if (value instanceof short[]) {
            bundle.putShortArray(key, (short[])value);
        }else if (value instanceof Double) {
            bundle.putDouble(key, (double)value);
        }else if (value instanceof double[]) {
            bundle.putDoubleArray(key, (double[])value);
        }else if (value instanceof Long) {
            bundle.putLong(key, (long)value);
        }else if (value instanceof long[]) {
            bundle.putLongArray(key, (long[])value);
        }else {
            if(value != null && !WalleConfig.IS_RELEASE_PACKGAGE){
                throw new RuntimeException("walle can not put this type , please put base type!"+" key="+key+"|value="+value);
            }
        }
    }

    @Deprecated
    public Request addQuery(String key, Serializable value) {
        createQueryIfNeed();
        // Unlike the other adders, this one skips a null value instead of storing it.
        if (value == null){
            return this;
        }
        query.putSerializable(key, value);
        return this;
    }

    /**
     * 检查通过Walle传递的数据量，不建议超过20条
     */
    public boolean checkQuery(){
        // Makes sure a Bundle exists, so this also leaves a pooled request ready for reads.
        createQueryIfNeed();
        // The limit counts keys: 20 passes and 21 fails. The toast shows only when
        // IS_RELEASE_PACKGAGE is false and ComponentManager has a context, but the log and the
        // false result always follow.
        if(query.size()>20){
            if(!WalleConfig.IS_RELEASE_PACKGAGE) {
                Context context = com.dortefen.walle.components.ComponentManager.getInstance().getContext();
                if(context!=null){
                    Toast.makeText(context, "通过walle进行传递的数据超过了20条，请重新设计！！！！", Toast.LENGTH_LONG).show();
                }
            }
            WLog.e("query param is too more than 20,please check!!!!");
            return false;
        }
        return true;
    }

    private void createQueryIfNeed() {
        if (query == null) {
            query = new Bundle();
        }
    }

    /**
     * The getters read the Bundle directly, so they expect query to exist, as it does after any
     * addQuery or checkQuery; missing keys return the Bundle's defaults, such as 0 or false.
     */
    public Object get(String key){
        return query.get(key);
    }

    public String getString(String key){
        return query.getString(key);
    }

    public int getInt(String key){
        return query.getInt(key);
    }
    
    public int getInt(String key, int defValue) {
        return query.getInt(key, defValue);
    }

    public float getFloat(String key){
        return query.getFloat(key);
    }

    public double getDouble(String key){
        return query.getDouble(key);
    }

    public boolean getBoolean(String key){
        return query.getBoolean(key);
    }
    
    public boolean getBoolean(String key, boolean defValue) {
    	return query.getBoolean(key,defValue);
    }
    
    public long getLong(String key) {
        return query.getLong(key);
    }
    
    public short getShort(String key){
        return query.getShort(key);
    }

    @Deprecated
    public Serializable getSerializable(String key){
        return query.getSerializable(key);
    }

    @Deprecated
    public <T extends Parcelable> T getParcelable(String key){
        return query.getParcelable(key);
    }

}
