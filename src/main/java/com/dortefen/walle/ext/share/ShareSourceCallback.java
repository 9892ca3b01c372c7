/*
 * Filters routed share results down to those tagged with this callback's own random source id,
 * which the constructor saves through PublicPreferencesUtils; subclasses receive only the matches
 * in onShareResult.
 */
package com.dortefen.walle.ext.share;

import android.content.Context;

import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.walle.Response;
import com.dortefen.walle.components.ResponseCallback;

import java.util.UUID;

public abstract class ShareSourceCallback implements ResponseCallback {

    private String sourceId = UUID.randomUUID().toString();

    public ShareSourceCallback() {
        PublicPreferencesUtils.saveShareSourceId(sourceId);
    }

    public abstract void onShareResult(Context context, Response response);

    // Only forwards results of shares started with this instance's source id
    @Override
    public void onResponse(Context context, Response response) {
        // A missing id makes equals return false, so the result is dropped; response itself must
        // not be null.
        String shareResultSourceId = response.getString("share_source_id");
        if (sourceId.equals(shareResultSourceId)) {
            onShareResult(context, response);
        }
    }
}
