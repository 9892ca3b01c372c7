package com.dortefen.share.api;

import com.dortefen.share.activity.IMContactsBean;

import java.util.ArrayList;

/**
 * Loads the IM contacts the share sheet offers as targets.
 */
public interface IMDataLoader {
    void loadIMContacts(int count, AsyncDataCallback<ArrayList<IMContactsBean>> callback);
}
