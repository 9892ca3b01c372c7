/*
 * Saves an image named by a web page to external storage and reports the outcome to a JavaScript
 * callback. saveImage checks the write-storage permission. downloadImage fetches the URL
 * asynchronously with OkHttp while a loading view sits over the web view. writeBitmapToFile writes
 * the decoded bitmap as a JPEG and asks the media scanner to index it. notifySuccess or
 * notifyFailure then move to the UI thread, where they may remove the loading view and call the
 * callback with 0 or 1. The callback name is kept in one field, so a newer request replaces the
 * name that an earlier pending request will call.
 */
package com.dortefen.town.supportor.hybrid.ctrls;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.BaseLoadingView;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.view.WebLoadingViewFactory;
import com.dortefen.town.supportor.hybrid.beans.CommonSaveImgBean;
import com.dortefen.town.supportor.hybrid.parser.SaveImgParser;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.utils.HttpClientManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public class SaveImgCtrl extends WebActionHandler {
    /**
     * 0代表成功，1代表失败
     */
    private static final int STATE_SUCCESS = 0;
    private static final int STATE_FAILURE = 1;
    /**
     * Set by every saveImage call and read later on the UI thread by callJs, so the most recent
     * request's callback is the one invoked.
     */
    private String jsCallback;
    /**
     * Created on the first download and dropped in onDestroy; the next download fetches a client
     * again.
     */
    private OkHttpClient httpClient;
    /**
     * Created on first show and then reused; removeLoadingView only detaches it from the web view.
     */
    private BaseLoadingView loadingView;

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webview,
                                     WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        // The cast assumes SaveImgParser produced the bean; any other bean type throws
        // ClassCastException.
        saveImage((CommonSaveImgBean) action, webview, pageLoadCallback);
    }

    public SaveImgCtrl(HybridPageHost mFragment) {
        super(mFragment);
    }

    @Override
    public void onDestroy() {
        // Only the reference is cleared; a call that is already enqueued is not cancelled by this.
        if (httpClient != null) {
            httpClient = null;
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return SaveImgParser.class;
    }

    public void saveImage(CommonSaveImgBean actionBean, final WubaWebView webview, WubaWebView.WebPageLoadCallback pageLoadCallback) {
        // Stored before the activity check, so even a call that returns early replaces the saved
        // callback name.
        jsCallback = actionBean.getCallback();
        LOGGER.d("lynet", "CommonSaveImgBean: " + actionBean.toString());
        Fragment fragment = fragment();
        FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (PermissionsManager.getInstance().hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadImage(webview, actionBean.getImageUrl());
        } else {
            // Without the permission the page is told of failure at once, with a bare number 1
            // rather than the quoted string that callJs sends.
            webview.loadDirect("javascript:" + actionBean.getCallback() + "(1)");
        }
    }

    private void downloadImage(final WubaWebView webview, String url) {
        showLoadingView(webview);
        if (httpClient == null) {
            httpClient = HttpClientManager.getClient(webview.getContext());
        }

        // A null or malformed URL makes url() throw here, after showLoadingView has already run.
        Request request = new Request.Builder().get().url(url).build();
        //是否需要维护一个队列，多个保存图片同时发起请求？
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Passing true makes notifyFailure remove the loading view on the UI thread before
                // calling back, because onResponse, which normally removes it, never runs.
                notifyFailure(webview, true);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The loading view is removed before any branch runs, which is why every later
                // notify call in this path passes false.
                removeLoadingView(webview);
                InputStream is = null;
                try {
                    // A non-2xx status, a missing body, or bytes that BitmapFactory cannot decode
                    // all fall through to notifyFailure below.
                    if (response.isSuccessful() && response.body() != null) {
                        is = response.body().byteStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        if (bitmap != null) {
                            // The file is written on the network callback thread, off the UI
                            // thread.
                            writeBitmapToFile(webview, bitmap);
                            // Returning here skips the failure notice, and finally still closes
                            // the stream.
                            return;
                        }
                    }
                    notifyFailure(webview, false);
                } catch (Exception e) {
                    // Covers errors while reading or decoding the body, as well as anything that
                    // writeBitmapToFile does not catch itself.
                    notifyFailure(webview, false);
                    LogUtil2.e(e);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void writeBitmapToFile(final WubaWebView webview, Bitmap bitmap) {
        // 创建目录
        File dir = new File(Environment.getExternalStorageDirectory(), "Nordvik");
        // mkdir creates only this one folder under the external storage root; if it fails, the
        // page gets failure and nothing is written.
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                notifyFailure(webview, false);
                return;
            }
        }
        // save bitmap to file
        String jpegName = String.format("%s.jpg", System.currentTimeMillis());
        // The name is the current time in milliseconds, for example 123456789.jpg, so two saves in
        // the same millisecond use the same file name.
        final File file = new File(dir, jpegName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            // 重新扫描一遍
            scanMediaFile(file);
            // false is passed because onResponse has already removed the loading view.
            notifySuccess(webview, false);
        } catch (IOException e) {
            // Reached when the file cannot be opened or flushed; the page gets the failure code.
            notifyFailure(webview, false);
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the callback on the UI thread. If no activity is attached, nothing is sent and the
     * page is never answered.
     */
    private void callJs(final WubaWebView webview, final int state) {
        Fragment fragment = fragment();
        Activity activity = fragment == null ? null : fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With jsCallback onSaved and state 0, this loads javascript:onSaved('0').
                String callbackStr = "javascript:" + jsCallback + "('" + state + "')";
                webview.loadDirect(callbackStr);
            }
        });
    }

    /**
     * Posts to the UI thread, optionally removes the loading view, then calls callJs, which posts
     * once more.
     */
    private void notifySuccess(final WubaWebView webview, final boolean isRmoveLoading) {
        Fragment fragment = fragment();
        Activity activity = fragment == null ? null : fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isRmoveLoading) {
                    removeLoadingView(webview);
                }
                callJs(webview, STATE_SUCCESS);
            }
        });
    }

    /**
     * Reports code 1 through the same two UI-thread posts that notifySuccess uses.
     */
    private void notifyFailure(final WubaWebView webview, final boolean isRmoveLoading) {
        Fragment fragment = fragment();
        Activity activity = fragment == null ? null : fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isRmoveLoading) {
                    removeLoadingView(webview);
                }
                callJs(webview, STATE_FAILURE);
            }
        });

    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the saved file's URI from the UI thread so
     * the image can be indexed; nothing is sent without an activity.
     */
    private void scanMediaFile(final File file) {
        Fragment fragment = fragment();
        Activity activity = fragment == null ? null : fragment.getActivity();
        if (activity == null) {
            return;
        }
        final Activity targetActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                targetActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        });
    }


    /**
     * Does nothing if showLoadingView never created the view.
     */
    private void removeLoadingView(final WubaWebView webview) {
        Fragment fragment = fragment();
        Activity activity = fragment == null ? null : fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loadingView != null) {
                    webview.removeView(loadingView.getView());
                }
            }
        });
    }

    private void showLoadingView(WubaWebView webview) {
        if (loadingView == null) {
            loadingView = WebLoadingViewFactory.createLoadingView(webview.getContext(), "4");
        }
        // Removing first stops the reused view from being added twice to this web view; addView
        // throws if the child already has a parent.
        webview.removeView(loadingView.getView());
        webview.addView(loadingView.getView());
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webview) {
        // Returning false means this handler claims no activity result.
        return false;
    }

    private interface ImageService {
        @GET
        Observable<ResponseBody> fetchByUrl(@Url String url);
    }
}
