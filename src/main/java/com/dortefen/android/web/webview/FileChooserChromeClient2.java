/*
 * Handles a page's file input on API 21 and above. onShowFileChooser first asks for camera
 * permission; when it is granted, the page's callback is stored and a chooser activity is started
 * with request code 1000, and when it is denied, the page gets null and a permission dialog is
 * shown. handleFileResult then answers the stored callback, preferring the file the camera wrote
 * and falling back to the URI the returned intent carries.
 */
package com.dortefen.android.web.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.dortefen.android.web.logging.Logger;
import com.dortefen.android.web.webview.grant.PermissionCallback;
import com.dortefen.android.web.webview.grant.PermissionManager;
import com.dortefen.grant.PermissionsDialog;

import java.io.File;

class FileChooserChromeClient2 extends BaseWebChromeClient {

    /**
     * Holds the page's callback from the permission grant until the activity result answers it.
     */
    private ValueCallback<Uri[]> fileCallback;

    public FileChooserChromeClient2(Fragment fragment, ActionHandler actionHandler) {
        super(fragment, actionHandler);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Logger.INSTANCE.d("PermissionsManager","web onShowFileChooser");
        // Returning false tells WebView that this client will not answer the request.
        if (getFragment() == null || getContext() == null) {
            return false;
        }
        Logger.INSTANCE.d("PermissionsManager","web requestPermissionsIfNecessaryForResult");
        PermissionManager.getInstance().requestPermissionsIfNecessaryForResult(
                getFragment().getActivity(),
                new String[]{Manifest.permission.CAMERA},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Logger.INSTANCE.d("PermissionsManager","web Permission granted");
                        // Stored only after the grant, so handleFileResult answers the request
                        // that started this chooser.
                        fileCallback = filePathCallback;
                        Intent intent = createChooserIntent();
                        getFragment().startActivityForResult(intent, 1000);
                    }
                    @Override
                    public void onDenied(String permission) {
                        Logger.INSTANCE.d("PermissionsManager","web Permissin Denid:" + permission);
                        if (filePathCallback != null) {
                            // Answering null ends this file request on the page side before the
                            // dialog is shown.
                            filePathCallback.onReceiveValue(null);
                        }
                        new PermissionsDialog(
                                getContext(),
                                PermissionsDialog.PermissionsStyle.CAMERA
                        ).show();
                    }
                }
        );
        // True tells WebView that the callback will be answered later, after the permission
        // result.
        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void handleFileResult(int resultCode, Intent intent) {
        try {
            if (fileCallback == null) {
                return;
            }
            // A cancelled or failed chooser answers the page with null.
            if (resultCode != Activity.RESULT_OK) {
                fileCallback.onReceiveValue(null);
                return;
            }
            // 优先使用拍照输出的文件，不存在时再取intent返回的数据
            String path = getCameraFilePath();
            // The camera output path is resolved through UriPathResolver; if a file exists there,
            // it is sent to the page and its parent directory is handed to the media scanner.
            String realPath = UriPathResolver.getPath(getContext(), Uri.fromFile(new File(path)));
            File file = new File(realPath);
            if (file.exists()) {
                fileCallback.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                notifyMediaScanner(new File(path).getParent(), getContext());
                return;
            }

            // Otherwise the picked content's URI is used, or null when the intent carries none.
            Uri result = intent == null ? null : intent.getData();
            if (fileCallback == null) {
                return;
            }
            fileCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            fileCallback = null;
        } catch (Exception e) {
            Logger.INSTANCE.e("WebView", "上传错误 e：" + e);
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
        }
    }

    /**
     * Broadcasts a media-scan request for the given path; here it is called with the photo's
     * directory.
     */
    public static void notifyMediaScanner(String filePath, Context context) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(filePath));
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
}
