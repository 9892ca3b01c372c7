/*
 * Null-safe front for a DownBigFileUtils. With a delegate each call is forwarded unchanged; with
 * the no-argument constructor downloads do nothing, and queries return false, an empty string or
 * null.
 */
package com.dortefen.commons.file;

import android.net.Uri;
import android.os.Handler;

import java.io.File;

public class DownBigFileUtilsWrap {

    /**
     * Set only in the constructors, so a wrapper built empty stays inert.
     */
    private DownBigFileUtils mDownBigFileUtils;

    public DownBigFileUtilsWrap(DownBigFileUtils downBigFileUtils) {
        mDownBigFileUtils = downBigFileUtils;
    }

    public DownBigFileUtilsWrap() {
        mDownBigFileUtils = null;
    }

    public void requestResources(final Uri uri) {
        if (mDownBigFileUtils != null) {
            mDownBigFileUtils.requestResources(uri);
        }
    }

    public void requestResources(final Uri uri, final Handler handler) {
        if (mDownBigFileUtils != null) {
            mDownBigFileUtils.requestResources(uri, handler);
        }
    }

    public void requestResources(final Uri uri, final Handler handler, int tryTimeCount) {
        if (mDownBigFileUtils != null) {
            mDownBigFileUtils.requestResources(uri, handler, tryTimeCount);
        }
    }

    public boolean exists(final Uri uri) {
        if (mDownBigFileUtils != null) {
            return mDownBigFileUtils.exists(uri);
        }
        // No delegate: reported as not downloaded.
        return false;
    }

    public String getRealPath(final Uri uri) {
        if (mDownBigFileUtils != null) {
            return mDownBigFileUtils.getRealPath(uri);
        }
        // No delegate: an empty path, not null.
        return "";

    }

    public File getFile(final String uriKey) {
        if (mDownBigFileUtils != null) {
            return mDownBigFileUtils.getFile(uriKey);
        }
        // No delegate: callers must handle null here.
        return null;
    }

}
