/*
 * Two callbacks: one takes a TableInfo when the tab changes, the other takes an int key and a
 * Bundle sent from a fragment.
 */
package com.dortefen.town.supportor.widget.tabLayout.listener;

import android.os.Bundle;

import com.dortefen.town.supportor.widget.tabLayout.model.TableInfo;

/**
 * TabLayout关联Activity监听
 */
public interface TableChangeListener {
    void notifyActivityTabChanged(TableInfo tableInfo);

    void onReceiveDataFromFragment(int key, Bundle bundle);
}
