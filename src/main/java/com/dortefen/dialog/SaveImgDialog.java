/*
 * A bottom sheet dialog lets a web page save a list of images to the album and then reports back
 * by calling a JavaScript function on the WebView. The code passed is 0 for success, 1 for failure
 * or missing storage permission, and 2 for cancel. setSaveData must run before any click or
 * dismiss, because those paths use imageBean and webView. Images are saved one at a time. Each
 * save result is posted to a main-looper handler, which either starts the next image or sends the
 * final callback. callbackPending makes sure a plain dismiss, such as back or an outside tap,
 * still reports cancel.
 */
package com.dortefen.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.R;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.share.utils.WubaHandler;
import com.dortefen.hybrid.beans.CommonSaveImageBean;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.ImageSaveUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SaveImgDialog extends Dialog implements View.OnClickListener {

    private static final int MSG_SAVE_SUCCESS = 1;
    private static final int MSG_SAVE_FAIL = 2;

    private TextView saveButton;
    private TextView cancelButton;
    private int index;
    private CommonSaveImageBean imageBean;
    private WubaWebView webView;
    private Subscription mSubscription;
    /**
     * This is set again on every show() and cleared on any button click. While true, dismiss()
     * sends code 2.
     */
    private boolean callbackPending = true;

    private WubaHandler handler = new WubaHandler(getContext().getMainLooper()) {

        @Override
        public boolean isFinished() {
            // This reports whether the host activity is finishing. A context that is not an
            // Activity always gives false.
            if (getContext() instanceof Activity) {
                return ((Activity) getContext()).isFinishing();
            }
            return false;
        }

        @Override
        public void handleMessage(Message msg) {

            // Each success moves to the next image. With 3 images, index goes 0→1→2→3; at 3, 3 < 3
            // is false, so callback 0 is sent.
            if (msg.what == MSG_SAVE_SUCCESS) {
                index++;
                if (index < imageBean.images.length) {
                    saveImage(imageBean.images[index]);
                } else {
                    LOGGER.d("save_images", "save success");
                    dismiss();
                    // 保存成功
                    webView.loadDirect("javascript:"
                            + imageBean.callback + "("
                            + 0 + ")");
                }
            } else if (msg.what == MSG_SAVE_FAIL) {
                // Any single failure stops the chain and reports 1. Later images are not tried.
                LOGGER.d("save_images", "save fail");
                dismiss();
                // 保存失败
                webView.loadDirect("javascript:"
                        + imageBean.callback + "("
                        + 1 + ")");
            }
        }
    };

    public SaveImgDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_imgs_layout);
        getWindow().setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The dialog window is stretched to the full screen width.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(lp);
        saveButton = (TextView) findViewById(R.id.save_imgs_btn);
        cancelButton = (TextView) findViewById(R.id.cancel_save_imgs_btn);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setSaveData(CommonSaveImageBean bean, WubaWebView webView) {
        imageBean = bean;
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // This is cleared before any dismiss() so that the override does not also send 2. Each
        // button path sends its own code instead.
        callbackPending = false;
        if (v.getId() == R.id.save_imgs_btn) {
            // 先判断下有没有存储权限
            if (PermissionsManager.getInstance().hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // 保存所有图片
                if (imageBean.images != null && imageBean.images.length > 0) {
                    // With null or empty images, nothing happens: the dialog stays open and no
                    // callback is sent.
                    dismiss();
                    // 开始保存图片时就把所有没执行的清掉
                    handler.removeCallbacksAndMessages(null);
                    index = 0;
                    saveImage(imageBean.images[index]);
                }
            } else { // 没有权限时提示用户并回调失败
                Toast.makeText(getContext(), R.string.permission_write_external_storage_deny_tip, Toast.LENGTH_SHORT).show();
                dismiss();
                webView.loadDirect("javascript:"
                        + imageBean.callback + "("
                        + 1 + ")");
            }
        } else if (v.getId() == R.id.cancel_save_imgs_btn) {
            // 取消选择
            webView.loadDirect("javascript:"
                    + imageBean.callback + "("
                    + 2 + ")");
            dismiss();
        }
    }

    private void saveImage(String url) {
        // Any save still in flight is cancelled, so only one subscription exists at a time.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // The save runs on the io scheduler, and its result is delivered on the main thread.
        mSubscription = ImageSaveUtils.saveToAlbum(getContext(), UriUtil.parseUri(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber() {
                    @Override
                    public void onNext(Object result) {
                        String str = (String) result;
                        // A null or empty path string counts as failure.
                        if (TextUtils.isEmpty(str)) {
                            handler.sendEmptyMessage(MSG_SAVE_FAIL);
                            LOGGER.d("save_images", "SAVE_FAIL");
                        } else {
                            handler.sendEmptyMessage(MSG_SAVE_SUCCESS);
                            LOGGER.d("save_images", "SAVE_SUCEESS");
                        }
                    }
                });
    }

    /**
     * This stops any in-flight save and pending messages without calling back to the page.
     */
    public void clear() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clicks clear the flag first, so only a dismiss not caused by a button reports code 2.
        if (callbackPending) {
            webView.loadDirect("javascript:"
                    + imageBean.callback + "("
                    + 2 + ")");
        }
    }

    @Override
    public void show() {
        super.show();
        // The flag is set after super.show(), which re-arms the cancel callback each time the
        // dialog is displayed.
        callbackPending = true;
    }

}
