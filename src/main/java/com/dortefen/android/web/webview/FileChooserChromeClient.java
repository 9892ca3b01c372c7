/*
 * Lets a web page pick a file through openFileChooser. The page's callback is stored and the
 * chooser intent is started from the fragment. When the result comes back through
 * handleFileResult, the callback is answered once and cleared.
 */
package com.dortefen.android.web.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Android 5.0以下的文件选择（openFileChooser）
 */
class FileChooserChromeClient extends BaseWebChromeClient {

    private ValueCallback<Uri> fileCallback;

    public FileChooserChromeClient(Fragment fragment, ActionHandler actionHandler) {
        super(fragment, actionHandler);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Without a fragment no chooser can be started, so the page gets null at once instead of
        // waiting forever.
        if (getFragment() == null) {
            uploadMsg.onReceiveValue(null);
            return;
        }
        fileCallback = uploadMsg;
        getFragment().startActivityForResult(createChooserIntent(), REQUEST_FILE_CHOOSER);
    }

    @Override
    protected void handleFileResult(int resultCode, Intent intent) {
        if (fileCallback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            fileCallback.onReceiveValue(null);
        } else {
            // A file at the camera path wins; otherwise the intent's data Uri is used, or null
            // when there is no intent.
            File file = new File(getCameraFilePath());
            fileCallback.onReceiveValue(file.exists() ? Uri.fromFile(file) : (intent == null ? null : intent.getData()));
        }
        // Cleared so that a later result with no new openFileChooser call is ignored.
        fileCallback = null;
    }
}
