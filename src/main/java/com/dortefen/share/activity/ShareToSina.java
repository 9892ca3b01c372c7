/*
 * Shares a ShareInfoBean to Sina Weibo through the Weibo SDK. The constructor installs the SDK and
 * builds a WbShareHandler only when an app key and redirect URL are configured. shareToWeibo
 * builds a multi-message from the bean and hands it to that handler. onNewIntent passes the
 * returned intent to the handler, and onResponse maps the result code to a result string, writes
 * logs, stores callbacks, notifies mCallBack and broadcasts the outcome. setShareInfoBean must be
 * called before shareToWeibo, since message building reads the bean.
 */
package com.dortefen.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.dortefen.share.api.ActionLogUtils;
import com.dortefen.share.api.IShareSettings;
import com.dortefen.share.api.IShareStorage;
import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.share.utils.ShareUtils;

public class ShareToSina extends ShareBase {

    private static int SINA_VERSION = 10351;

    private Activity mActivity;
    private ShareInfoBean mShareInfoBean;
    private Bitmap mBitmap;
    /**
     * Holds "1" for success, "2" for cancel and "0" for failure, and is broadcast after every
     * response.
     */
    private String mShareResult;
    /**
     * Counts re-registrations after failed shares. It is never reset, so at most two happen over
     * this object's life.
     */
    private int index;
    private final IShareStorage mShareStorage = WubaShareInitializer.instance().getShareStorage();

    public ShareToSina(Activity activity) {
        mActivity = activity;
        // If the activity does not implement WbShareCallback, mSharecallback stays null and is
        // passed to doResultIntent as null.
        if (mActivity instanceof WbShareCallback) {
            mSharecallback = (WbShareCallback) mActivity;
        }
        IShareSettings settings = WubaShareInitializer.instance().getShareSettings();
        // Both settings must be non-empty. Otherwise mWbShareHandler stays null, and shareToWeibo
        // and onNewIntent return without doing anything.
        if (!TextUtils.isEmpty(settings.getSinaAppKey()) && !TextUtils.isEmpty(settings.getSinaRedirectUrl())) {
            AuthInfo authInfo = new AuthInfo(mActivity.getApplicationContext(), settings.getSinaAppKey(), settings.getSinaRedirectUrl(), "");
            WbSdk.install(mActivity.getApplicationContext(), authInfo);
            mWbShareHandler = new WbShareHandler(mActivity);
            mWbShareHandler.registerApp();
        }
    }

    @Override
    public void setShareInfoBean(ShareInfoBean shareInfoBean) {
        mShareInfoBean = shareInfoBean;
    }

    @Override
    public void onResponse(int errcode, ShareInfoBean shareInfoBean) {
        ShareLogger.debug("zzp", "sina onResponse.errcode=" + errcode);
        switch (errcode) {
            // success
            case 0:
                mShareResult = "1";
                if ("weather".equals(shareInfoBean.getType())) {
                    ActionLogUtils.writeActionLog(mActivity, "weather", "shareok");
                } else {
                    super.writeLog(mActivity, "sinaweibo", shareInfoBean);
                }
                ((ShareMainActivity) mActivity)
                        .checkCoinTask(shareInfoBean.getType(),
                                ShareUtils.getTaskID(shareInfoBean.getParams()));
                ShareMainActivity.ISFINISHSHARE = true;
                if(shareInfoBean != null&&!TextUtils.isEmpty(shareInfoBean.getCallback())){
                    mShareStorage.saveShareCallBack(shareInfoBean.getCallback());
                }
                mCallBack.onShareComplete(mActivity);
                break;
            // cancelled
            case 1:
                mShareResult = "2";
                ShareMainActivity.ISFINISHSHARE = true;
                // On cancel, the callback is stored only for the "prize" type, while success
                // stores it for any type.
                if (shareInfoBean != null&&!TextUtils.isEmpty(shareInfoBean.getCallback()))
                {
                	if("prize".equals(shareInfoBean.getType())){
                        mShareStorage.saveShareCallBack(shareInfoBean.getCallback());
                	}
                }
                mCallBack.onShareCancel(mActivity);
                break;
            // failed: retry registering the app a limited number of times
            case 2:
                mShareResult = "0";
                // The error callback below fires on every failure, including those after the retry
                // limit is reached.
                if (index < 2 && mWbShareHandler != null) {
                    mWbShareHandler.registerApp();
                    index++;
                }
                mCallBack.onShareError(mActivity, "分享失败");
                break;
        }
        // Runs for every code. A code outside 0–2 leaves mShareResult unchanged, so the previous
        // value, or null on a first response, is broadcast.
        ShareUtils.sendShareResultBroadCast(mActivity, mShareResult);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mWbShareHandler == null) {
            return;
        }
        ShareLogger.debug("zzp", "ShareToSina:onNewIntent");
        mWbShareHandler.doResultIntent(intent, mSharecallback);
    }

    private WbShareHandler mWbShareHandler;
    private WbShareCallback mSharecallback;

    private void shareMultiMsg() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Text is attached only when the placeholder is non-empty.
        if (hasTextObj()) {
            weiboMessage.textObject = getTextObj();
        }
        // The "imageshare" type sends the local image file, and every other type sends a webpage
        // card.
        if ("imageshare".equals(mShareInfoBean.getType())) {
            weiboMessage.imageObject = getImageObj();
        } else {
            weiboMessage.mediaObject = getWebpageObj();
        }

        mWbShareHandler.shareMessage(weiboMessage, false);
        // The bitmap is released after hand-off, so a later webpage share decodes the default
        // thumbnail again unless setBitmap supplies a new one.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    private void shareSingleMsg() {
        shareMultiMsg();
    }

    private WebpageObject getWebpageObj() {
        ShareLogger.error("PersonalPublishActivity", mShareInfoBean.toString());
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = mShareInfoBean.getTitle();
        // An empty or null description becomes a single space rather than being left blank.
        if (TextUtils.isEmpty(mShareInfoBean.getContent())) {
            mediaObject.description = " ";
        } else {
            String content = mShareInfoBean.getContent();
            // Content longer than 512 characters is cut to its first 510. For example, 600
            // characters become 510, while exactly 512 are kept whole.
            mediaObject.description = content.length() > 512 ? content.substring(0, 510)
                    : content;
        }
        if (mBitmap == null) {
            // Without a bitmap from setBitmap, a bundled drawable resource is used as the
            // thumbnail.
            mBitmap = BitmapFactory.decodeResource(mActivity.getResources(), 2131231422);
        }
        mediaObject.setThumbImage(mBitmap);
        String webUrl = mShareInfoBean.getUrl();
        // Adds the current time in milliseconds as a query parameter, joined with "&" when a query
        // already exists. For example, "/p?x=1" becomes "/p?x=1&time=<millis>", and "/p" becomes
        // "/p?time=<millis>".
        if (webUrl.contains("?")) {
            webUrl += "&time=" + System.currentTimeMillis();
        } else {
            webUrl += "?time=" + System.currentTimeMillis();
        }
        mediaObject.actionUrl = webUrl;
        mediaObject.defaultText = "小伙伴们看过来，我在58同城发现了一个绝世好贴~";
        return mediaObject;
    }

    @Override
    public void shareToWeibo() {
        // The app is registered again before every share. Without the handler built in the
        // constructor nothing is shared.
        if (mWbShareHandler == null) {
            return;
        }
        mWbShareHandler.registerApp();
        // When the installed Weibo does not support multi-image messages, the user sees a toast
        // and the activity finishes without sharing.
        if (WbSdk.supportMultiImage(mActivity)) {
            shareMultiMsg();
        } else {
            Toast.makeText(mActivity, "当前微博版本过低！", Toast.LENGTH_SHORT).show();
            mActivity.finish();
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        ShareLogger.debug("zzp", "placeholder = " + mShareInfoBean.getPlaceholder());
        textObject.text = mShareInfoBean.getPlaceholder();
        return textObject;
    }

    private boolean hasTextObj() {
        return !TextUtils.isEmpty(mShareInfoBean.getPlaceholder());
    }

    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // Only the local path is set, and no bitmap is attached to the image object.
        imageObject.imagePath = mShareInfoBean.getLocalUrl();
        return imageObject;
    }
}
