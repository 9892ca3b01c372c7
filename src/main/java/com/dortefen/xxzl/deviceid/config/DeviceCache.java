/*
 * Persists the config JSON as an encrypted hidden file under external storage, one file per
 * package. save replaces the file; load decrypts it into ConfigStore, or loads an empty object
 * when no file exists. loadDigest returns the MD5 hex of the decrypted contents. One shared
 * Cipher2 serves all three through the singleton.
 */
package com.dortefen.xxzl.deviceid.config;

import android.os.Environment;

import com.dortefen.xxzl.deviceid.crypto.Cipher2;
import com.dortefen.xxzl.deviceid.info.AppContext;
import com.dortefen.xxzl.deviceid.info.FileUtils2;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class DeviceCache {

    private Cipher2 cipher = new Cipher2();
    private String key = "YOUR_16_CHAR_KEY";
    /**
     * For package com.example.app the name becomes ".acexamplecfg_com_example_app" at the storage
     * root. The path is computed at class initialisation, so AppContext must already know the
     * package name.
     */
    private static final String filePath = Environment.getExternalStorageDirectory().getPath() + "/."+"acexamplecfg_"+AppContext.getPackageName().replace(".","_");
    private static DeviceCache instance;

    public static synchronized DeviceCache getInstance() {
        if (null == instance) {
            instance = new DeviceCache();
        }
        return instance;
    }

    public void save(String json) {
        if (FileUtils2.exists(filePath)) {
            FileUtils2.delete(filePath);
        }
        FileUtils2.createFile(filePath);
        cipher.setKey(key);
        // getBytes uses the platform default charset, and load decodes with the same default.
        FileUtils2.write(cipher.encrypt(json.getBytes()), filePath);
    }

    /**
     * Does not set the key itself, so it relies on an earlier save or load. The hex drops leading
     * zeros because BigInteger.toString omits them. It returns an empty string when the file is
     * missing, decryption gives null, or MD5 is unavailable.
     */
    public String loadDigest() {
        if (FileUtils2.exists(filePath)) {
            byte[] encryptData = FileUtils2.readBytes(filePath);
            byte[] decryptData = cipher.decrypt(encryptData);
            if (decryptData != null) {
                try {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    digest.update(decryptData);
                    byte messageDigest[] = digest.digest();
                    BigInteger integer = new BigInteger(1, messageDigest);
                    return integer.toString(16);
                } catch (NoSuchAlgorithmException e) {
                    return "";
                }
            }
        }
        return "";
    }

    public void load() {
        cipher.setKey(key);
        if (FileUtils2.exists(filePath)) {
            byte[] encryptData = FileUtils2.readBytes(filePath);
            // An empty or unreadable file leaves the current ConfigStore contents untouched.
            if(encryptData!=null && encryptData.length>0) {
                byte[] decryptData = cipher.decrypt(encryptData);
                if (decryptData != null) {
                    ConfigStore.getInstance().load(new String(decryptData));
                }
            }
        } else {
            // Loading an empty object resets the store so every section falls back to its
            // defaults.
            try {
                JSONObject dbJson = new JSONObject();
                ConfigStore.getInstance().load(dbJson.toString());
            } catch (Throwable e2) {
            }
        }
    }

    public void delete() {
        if (FileUtils2.exists(filePath)) {
            FileUtils2.delete(filePath);
        }
    }
}
