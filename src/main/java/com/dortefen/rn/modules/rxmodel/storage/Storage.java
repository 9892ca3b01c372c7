/*
 * Gives JavaScript asynchronous string key-value storage with two backends, chosen on each call by
 * an int type: the file store and the SP store from RxDataManager. getConstants exports the type
 * codes under the names File and Xml so scripts can pass them back. save, get, contain and delete
 * each add the "rn_" prefix to the key. Each runs its store call on the io scheduler and delivers
 * the result on the main thread before passing it to the JS callback. Because of the prefix, keys
 * written here are separate from unprefixed keys in the same stores.
 */
package com.dortefen.rn.modules.rxmodel.storage;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Storage extends WubaReactContextBaseJavaModule {
    /**
     * Names under which JavaScript sees the type codes; note that "Xml" maps to TYPE_SP.
     */
    private static final String KEY_TYPE_FILE = "File";
    private static final String KEY_TYPE_XML = "Xml";
    /**
     * Type codes accepted by every method; any other value falls into the default branch and the
     * callback is never invoked.
     */
    private static final int TYPE_FILE = 1;
    private static final int TYPE_SP = 2;


    public Storage(RNContextWrapper reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // JavaScript receives {File: 1, Xml: 2} and must pass one of these numbers as the type
        // argument.
        final Map<String, Object> constants = new HashMap<>();
        constants.put(KEY_TYPE_FILE, TYPE_FILE);
        constants.put(KEY_TYPE_XML, TYPE_SP);
        return constants;
    }

    @ReactMethod
    public void save(String key, String value, int type, final Callback callback) {
        // An empty key or an empty value returns without invoking the callback, so an empty string
        // cannot be stored and the caller gets no reply.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        switch (type) {
            case TYPE_FILE:
                // subscribeOn moves the write onto an io thread, and observeOn returns the Boolean
                // result to the main thread before the callback runs.
                RxDataManager.getInstance().createFilePersistent().putStringAsync(matchiningKey(key), value)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber() {
                            @Override
                            public void onNext(Object o) {
                                // onNext casts the emitted item to Boolean; an item of another
                                // type would throw ClassCastException here.
                                handleBoolean((Boolean) o);
                            }

                            // A plain helper of this anonymous subscriber, not an override.
                            public void handleBoolean(Boolean result) {
                                callback.invoke(result);
                            }
                        });

                break;
            case TYPE_SP:
                // Same flow as the file branch, but on the SP store. Saving key "token" with type
                // 2 writes "rn_token" there, and that entry is separate from "rn_token" in the
                // file store.
                RxDataManager.getInstance().createSPPersistent().putStringAsync(matchiningKey(key), value)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber() {
                            @Override
                            public void onNext(Object o) {
                                handleBoolean((Boolean) o);
                            }

                            public void handleBoolean(Boolean result) {
                                callback.invoke(result);
                            }
                        });
                break;
            default:
                break;
        }
    }

    @ReactMethod
    public void get(String key, final String defaultValue, int type, final Callback callback) {
        // Only the key is checked; a null or empty defaultValue is passed on unchanged.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        switch (type) {
            case TYPE_FILE:
                // defaultValue goes to the store and is also applied again in handleString below.
                RxDataManager.getInstance().createFilePersistent().getStringAsync(matchiningKey(key), defaultValue)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber() {
                            @Override
                            public void onNext(Object o) {
                                handleString((String) o);
                            }

                            public void handleString(String value) {
                                // An empty result is replaced by defaultValue: a stored "" with
                                // default "0" gives the callback "0".
                                if (TextUtils.isEmpty(value)) {
                                    callback.invoke(defaultValue);
                                } else {
                                    callback.invoke(value);
                                }
                            }
                        });
                break;
            case TYPE_SP:
                RxDataManager.getInstance().createSPPersistent().getStringAsync(matchiningKey(key), defaultValue)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber() {
                            @Override
                            public void onNext(Object o) {
                                handleString((String) o);
                            }

                            public void handleString(String value) {
                                if (TextUtils.isEmpty(value)) {
                                    callback.invoke(defaultValue);
                                } else {
                                    callback.invoke(value);
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    @ReactMethod
    public void contain(String key, int type, final Callback callback) {
        // An empty key returns with no callback.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        switch (type) {
            case TYPE_FILE:
                // Emits a Boolean telling whether the prefixed key exists in the chosen store.
                RxDataManager.getInstance().createFilePersistent().containAsync(matchiningKey(key))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber() {
                            @Override
                            public void onNext(Object o) {
                                handleBoolean((Boolean) o);
                            }

                            public void handleBoolean(Boolean result) {
                                callback.invoke(result);
                            }
                        });
                break;
            case TYPE_SP:
                RxDataManager.getInstance().createSPPersistent().containAsync(matchiningKey(key))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber() {
                            @Override
                            public void onNext(Object o) {
                                handleBoolean((Boolean) o);
                            }

                            public void handleBoolean(Boolean result) {
                                callback.invoke(result);
                            }
                        });
                break;
            default:
                break;
        }
    }

    @ReactMethod
    public void delete(String key, int type, final Callback callback) {
        // An empty key returns with no callback.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        switch (type) {
            case TYPE_FILE:
                // The Boolean emitted by the store is passed to JavaScript unchanged.
                RxDataManager.getInstance().createFilePersistent().deleteStringAsync(matchiningKey(key))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber() {
                            @Override
                            public void onNext(Object o) {
                                handleBoolean((Boolean) o);
                            }

                            public void handleBoolean(Boolean result) {
                                callback.invoke(result);
                            }
                        });
                break;
            case TYPE_SP:
                RxDataManager.getInstance().createSPPersistent().deleteStringAsync(matchiningKey(key))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber() {
                            @Override
                            public void onNext(Object o) {
                                handleBoolean((Boolean) o);
                            }

                            public void handleBoolean(Boolean result) {
                                callback.invoke(result);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * All four operations build their keys here, so "city" becomes "rn_city"; passing an already
     * prefixed key would give "rn_rn_city".
     */
    private String matchiningKey(String key) {
        return "rn_" + key;
    }
}
