package com.dortefen.android.web.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.dortefen.android.web.logging.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Web容器的WebChromeClient：进度、标题、定位授权、全屏视频、文件选择结果，
 * 以及页面通过prompt或自定义scheme发来的nativechannel协议（交给ActionHandler处理）
 */
public abstract class BaseWebChromeClient extends WebChromeClient {

    private static final String TAG = "BaseWebChromeClient";

    /** 文件选择页面的requestCode */
    public static final int REQUEST_FILE_CHOOSER = 1000;

    /**
     * Prefix that handleMockAction puts in place of any other scheme.
     */
    private static final String NATIVE_CHANNEL_SCHEME = "nativechannel://";

    /**
     * Held weakly so this client does not keep the fragment alive; getFragment and getContext
     * return null once it is gone or after destroy.
     */
    private WeakReference<Fragment> fragmentRef;
    private ActionHandler actionHandler;
    /**
     * Optional gate for incoming actions: null lets every action through; when set and disabled,
     * only URLs with a whitelisted prefix are dispatched.
     */
    private FlagStateFactory.FlagState jsAccess;
    private CustomViewListener customViewListener;
    private WebChromeListener chromeListener;
    /**
     * Camera output path from the latest createChooserIntent call that had a context; each such
     * call replaces it.
     */
    private String cameraFilePath;

    public interface CustomViewListener {

        void onShowCustomView(View customView, WebChromeClient.CustomViewCallback viewCallback);

        void onHideCustomView();
    }

    public interface WebChromeListener {

        void onProgress(int newProgress);

        void onGeolocationRequest(String origin);

        void onTitleReceived(String title);
    }

    public BaseWebChromeClient(Fragment fragment, ActionHandler actionHandler) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.actionHandler = actionHandler;
    }

    public Fragment getFragment() {
        return fragmentRef == null ? null : fragmentRef.get();
    }

    public Context getContext() {
        Fragment fragment = getFragment();
        return fragment == null ? null : fragment.getContext();
    }

    public void setJsAccess(FlagStateFactory.FlagState jsAccess) {
        this.jsAccess = jsAccess;
    }

    public void setCustomViewListener(CustomViewListener customViewListener) {
        this.customViewListener = customViewListener;
    }

    public void setChromeListener(WebChromeListener chromeListener) {
        this.chromeListener = chromeListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (chromeListener != null) {
            chromeListener.onProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (chromeListener != null) {
            chromeListener.onTitleReceived(title);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        Context context = getContext();
        if (context == null) {
            // Without a context no dialog can be shown, so the request is denied at once; retain
            // is false in every branch, so no answer is remembered.
            callback.invoke(origin, false, false);
        } else {
            // Exactly one of OK, Cancel or dismissal with back answers the callback, and only OK
            // grants access.
            new AlertDialog.Builder(context)
                    .setTitle(origin)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                    .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                    .show();
        }
        // The listener hears of the request as soon as it arrives, before the user answers and
        // whether or not a dialog was shown.
        if (chromeListener != null) {
            chromeListener.onGeolocationRequest(origin);
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Passing the callback lets the listener report when its fullscreen view is closed.
        if (customViewListener != null) {
            customViewListener.onShowCustomView(view, callback);
        } else {
            // With no listener the WebView is told at once that the custom view is hidden, so it
            // is not left waiting.
            callback.onCustomViewHidden();
        }
    }

    @Override
    public void onHideCustomView() {
        if (customViewListener != null) {
            customViewListener.onHideCustomView();
        }
    }

    /**
     * 页面用prompt("nativechannel://action?params=...")调用客户端
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Only prompts whose message is a nativechannel URL are intercepted; all others get the
        // normal prompt handling.
        if (NativeChannelUtils.isNativeChannelUrl(message)) {
            dispatchAction(message);
            // The page's prompt call returns an empty string, and returning true tells the WebView
            // the prompt was handled, so no dialog appears.
            result.confirm("");
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * 页面用自定义scheme（如call-app-method://action?params=...）发来的协议，按nativechannel协议处理
     */
    public void handleMockAction(WebView view, String url) {
        // Null or empty input is ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int index = url.indexOf("://");
        dispatchAction(index < 0 ? url : NATIVE_CHANNEL_SCHEME + url.substring(index + 3));
    }

    private void dispatchAction(String url) {
        // After destroy, or when no handler was given, actions are logged and dropped.
        if (actionHandler == null) {
            Logger.INSTANCE.e(TAG, "no action handler for " + url);
            return;
        }
        // Checked after the handler test, so a missing handler is logged first; a URL refused here
        // is logged without its text.
        if (jsAccess != null && !jsAccess.isEnabled() && !NativeChannelUtils.startsWithWhitelistedPrefix(url)) {
            Logger.INSTANCE.e(TAG, "url is not trusted");
            return;
        }
        // The URL is passed whole; reading its action and params is up to the handler.
        actionHandler.handleAction(url);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes return false so the host can route them elsewhere; for the file
        // chooser every result, a cancel included, goes to handleFileResult.
        if (requestCode != REQUEST_FILE_CHOOSER) {
            return false;
        }
        handleFileResult(resultCode, data);
        return true;
    }

    /**
     * 文件选择页面返回的结果
     */
    protected abstract void handleFileResult(int resultCode, Intent intent);

    /**
     * 拍照或从相册选择图片的选择页面，拍照的输出文件见{@link #getCameraFilePath()}
     */
    protected Intent createChooserIntent() {
        // The base intent lets the user pick any openable image through the system chooser.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, null);
        Context context = getContext();
        // Without a context the chooser offers picking only, and cameraFilePath keeps its previous
        // value.
        if (context == null) {
            return chooser;
        }
        // Falls back to the internal cache dir when the app's external pictures dir is
        // unavailable.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Named by the current time in milliseconds with a .jpg suffix.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // Recorded before the camera intent is built, so it is set even when building that intent
        // throws.
        cameraFilePath = file.getAbsolutePath();
        try {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is shared through a FileProvider whose authority is the package name plus
            // .fileprovider; getUriForFile throws when no such provider covers this path, and the
            // catch then leaves only the picker in the chooser.
            camera.putExtra(MediaStore.EXTRA_OUTPUT, androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        } catch (Exception e) {
            Logger.INSTANCE.e(TAG, "camera intent error", e);
        }
        return chooser;
    }

    /**
     * 最近一次选择页面的拍照输出路径
     */
    protected String getCameraFilePath() {
        // Empty string rather than null before any chooser has recorded a path.
        return cameraFilePath == null ? "" : cameraFilePath;
    }

    /**
     * After destroy, dispatched actions are logged and dropped, chrome and custom-view events
     * reach no listener, and geolocation requests are denied because no context remains.
     */
    public void destroy() {
        actionHandler = null;
        customViewListener = null;
        chromeListener = null;
        if (fragmentRef != null) {
            fragmentRef.clear();
        }
    }
}
