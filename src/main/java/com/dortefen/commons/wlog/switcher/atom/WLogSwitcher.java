/*
 * Abstract log switch that keeps its state in a field and, on turnOn or turnOff, saves the
 * matching value under key() through the storage held by WLogSwitcherManager, then updates the
 * field. Subclasses decide the key and which boolean stands for on and off.
 */
package com.dortefen.commons.wlog.switcher.atom;

import com.dortefen.commons.wlog.switcher.WLogSwitcherManager;
import com.dortefen.commons.wlog.switcher.storage.proxy.IWLogSwitcherStorage;

/**
 * Description :	开关原子
 */
public abstract class WLogSwitcher {
    /**
     * Holds the last value set by turnOn, turnOff or a subclass, and starts as Java's default
     * false; state() returns it without reading storage.
     */
    protected boolean mCurrentState;

    /**
     * Key值
     *
     * @return
     */
    public abstract String key();

    /**
     * 默认状态
     *
     * @return
     */
    public abstract boolean defaultState();

    /**
     * 开启时对应的值
     *
     * @return
     */
    public abstract boolean onValue();

    /**
     * 关闭时对应的值
     *
     * @return
     */
    public abstract boolean offValue();

    /**
     * 返回当前状态
     *
     * @return true/false
     */
    public boolean state() {
        return mCurrentState;
    }

    /**
     * 一键开
     */
    public void turnOn() {
        IWLogSwitcherStorage storage = WLogSwitcherManager.getInstance().getStorage();
        if (storage != null) {
            storage.save(key(), onValue());
        }
        // The field is set even when no storage exists, so the switch still changes for this
        // process.
        mCurrentState = onValue();
    }

    /**
     * 一键关
     */
    public void turnOff() {
        IWLogSwitcherStorage storage = WLogSwitcherManager.getInstance().getStorage();
        if (storage != null) {
            storage.save(key(), offValue());
        }
        mCurrentState = offValue();
    }
}
