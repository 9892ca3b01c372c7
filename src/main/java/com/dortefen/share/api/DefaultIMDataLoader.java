/*
 * Fallback IM contact loader that does nothing. The callback is never invoked, so callers receive
 * no contacts.
 */
package com.dortefen.share.api;

import com.dortefen.share.activity.IMContactsBean;

import java.util.ArrayList;

final class DefaultIMDataLoader implements IMDataLoader {

    public DefaultIMDataLoader() {
    }

    @Override
    public void loadIMContacts(int pageNum, AsyncDataCallback<ArrayList<IMContactsBean>> callBack) {
        // noop
    }
}
