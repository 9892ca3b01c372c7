/*
 * Sends the content of a ShareInfoBean to WeChat through the WeChat Open SDK, either to a chat
 * session or to the timeline, picking a path by the bean's type string. shareToWeibo is the entry
 * point: it routes to text, screenshot, large-image, image-and-text, mini program or webpage
 * sharing, and most paths end in sendReq, which reports failure through the inherited callback and
 * finishes the activity. The constructor must run initIWXAPI first, setBitmap may supply a
 * thumbnail before shareToWeibo, and onDestroy detaches the API. mBitmap is shared by all paths,
 * and the screenshot and large-image paths build and send their request later, off the calling
 * flow.
 */
package com.dortefen.share.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.share.api.IShareSettings;
import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.share.utils.MediaStoreUtils;
import com.dortefen.share.utils.PicSizeUtil;
import com.dortefen.share.utils.PicUtils;
import com.dortefen.share.utils.ShareUtils;
import com.dortefen.share.utils.WXOpenSDKFileProviderHelper;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ShareToWeiXin extends ShareBase {

    private static final String TAG = "ShareToWeiXin";
    /**
     * Stays null when the app id is empty or creation throws; sendReq then counts every send as a
     * failure instead of throwing.
     */
    private IWXAPI mApi;
    private Activity mActivity;
    /**
     * Optional thumbnail from setBitmap; shareToWeibo consumes it and clears it to null after
     * dispatch, and a preset value suppresses thumbnail generation in the screenshot path.
     */
    private Bitmap mBitmap;
    /**
     * Blocks a second DecodeImageTask while one is running; shareImage sets it back to true when
     * the task finishes.
     */
    private boolean mIsCanShareImageToWeixin = true;
    private ShareInfoBean mShareInfoBean;
    private PicSizeUtil mPicSizeUtil;
    /**
     * Picks the timeline scene instead of the session scene, and picks the "ring" log tag instead
     * of "weixin" in the fallback branch.
     */
    private boolean mIsShareToFriends;

    public ShareToWeiXin(Activity activity, ShareInfoBean shareInfoBean) {
        mActivity = activity;
        mShareInfoBean = shareInfoBean;
        initIWXAPI();
    }

    @Override
    public void setShareInfoBean(ShareInfoBean shareInfoBean) {
        this.mShareInfoBean = shareInfoBean;
    }

    public ShareToWeiXin(Activity activity, ShareInfoBean shareInfoBean, boolean isShareToFriends) {
        this(activity, shareInfoBean);
        // The flag is set after initIWXAPI has run, which is harmless because initialisation does
        // not read it.
        mIsShareToFriends = isShareToFriends;
    }

    private void initIWXAPI() {
        try {
            // Reads the app id from global share settings; an empty id logs and returns early,
            // leaving mApi and mPicSizeUtil null. Any exception is logged and not rethrown.
            String wxAppId = WubaShareInitializer.instance().getShareSettings().getWxAppId();
            if (TextUtils.isEmpty(wxAppId)) {
                ShareLogger.error(TAG, "WubaShareSettings wxAppId is null");
                return;
            }

            mApi = WXAPIFactory.createWXAPI(mActivity, wxAppId);
            mApi.registerApp(wxAppId);

            mPicSizeUtil = new PicSizeUtil(mActivity);
        } catch (Exception e) {
            ShareLogger.error(TAG, "initIWXAPI error : " + e);
        }

    }

    /**
     * 分享到微信
     */
    @Override
    public void shareToWeibo() {
        ShareUtils.postShareStateEvent(2, mShareInfoBean);
        // Type checks are case-sensitive, so "imageshare" takes the screenshot path while
        // "imageShare" takes the large-image path. Because && binds tighter than ||, the non-empty
        // data URL check only applies to "imgshare".
        if ("wxtlimgtextshare".equals(mShareInfoBean.getType())) {
            //分享朋友圈
            shareImgTextToWeixinTimeLine();
        } else if ("textshare".equals(mShareInfoBean.getType())) {
            //分享文本到微信
            shareTextToWeiXin();
        } else if ("capture".equals(mShareInfoBean.getType()) || "imageshare".equals(mShareInfoBean.getType())) {
            //分享截图到朋友圈
            shareScreenToWinXin();
        } else if ("imageShare".equals(mShareInfoBean.getType()) || "imgshare".equals(mShareInfoBean.getType()) &&
                !TextUtils.isEmpty(mShareInfoBean.getDataURL())) {
            //分享大图到朋友圈
            shareImageToWX();
        } else {
            // The mini program is only sent to a chat session; a mini program type with the
            // timeline flag set falls back to a plain webpage share.
            if (mIsShareToFriends || !"wxminipro".equals(mShareInfoBean.getType())) {
                //分享URL
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = mShareInfoBean.getUrl();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = mShareInfoBean.getTitle();
                msg.description = mShareInfoBean.getContent();
                // An empty content becomes a single space, and longer text is cut to 520
                // characters, so a 600-character text keeps its first 520.
                if (TextUtils.isEmpty(mShareInfoBean.getContent())) {
                    msg.description = " ";
                } else {
                    String des = mShareInfoBean.getContent();
                    msg.description = des.length() > 520 ? des.substring(0, 520) : des;
                }
                if (mBitmap == null) {
                    mBitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                            R.drawable.share_icon_default);
                }
                // bmpToByteArray recycles the bitmap it is given; mBitmap still points to that
                // recycled object until it is cleared below.
                msg.thumbData = bmpToByteArray(mBitmap, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction(mShareInfoBean.getType(), ShareUtils.getTaskID(mShareInfoBean.getParams()));
                req.message = msg;
                // When the timeline flag is off, the request keeps the SDK's default scene.
                if (mIsShareToFriends) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                sendReq(mApi, req);
            } else {
                shareToMiniPro();
            }
            // Only this fallback branch writes the share log; the four typed branches above return
            // without logging here.
            if (mIsShareToFriends) {
                super.writeLog(mActivity, "ring", mShareInfoBean);
            } else {
                super.writeLog(mActivity, "weixin", mShareInfoBean);
            }
        }
        // Runs after every branch, so a bitmap from setBitmap lives for one share only.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        // Set as soon as dispatch returns, even while a screenshot or large-image send is still
        // pending on another thread.
        ShareMainActivity.ISFINISHSHARE = true;
    }

    private void shareToMiniPro() {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = mShareInfoBean.getUrl();
        miniProgramObj.userName = mShareInfoBean.getWxMiniProId();     // 小程序原始id
        miniProgramObj.path = mShareInfoBean.getWxMiniProPath();            //小程序页面路径
        // In activity mode the user id is appended as a query parameter; a path with no "?" gets
        // one first, so "pages/a" becomes "pages/a?&wxmininativeuid=" followed by the id.
        if (mShareInfoBean.getActivityMode()) {
            if (!miniProgramObj.path.contains("?")) {
                miniProgramObj.path += "?";
            }
            IShareSettings settings = WubaShareInitializer.instance().getShareSettings();
            if (settings != null) {
                miniProgramObj.path += "&wxmininativeuid=" + settings.getUserId();
            }
        }

        String versionType = mShareInfoBean.getWxMiniProVersionType();

        // "1" selects the test build and "2" the preview build; any other value, null included,
        // selects release.
        if ("1".equals(versionType)) {
            //1表示 开发版本
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;
        } else if ("2".equals(versionType)) {
            //2表示 体验版本
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
        } else {
            //0表示正式版本
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        }

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = mShareInfoBean.getTitle();         // 小程序消息title
        if (TextUtils.isEmpty(mShareInfoBean.getContent())) {
            msg.description = " ";
        } else {
            String des = mShareInfoBean.getContent();
            msg.description = des.length() > 520 ? des.substring(0, 520) : des;
        }

        //在大图不为空的情况下，取大图来生成bitmap
        Bitmap oldBitmap = mBitmap;
        // A local image is preferred over the preset bitmap. The old bitmap is recycled only once
        // the new decode succeeds; otherwise the code falls back to the old bitmap and then to the
        // default icon.
        if (!TextUtils.isEmpty(mShareInfoBean.getLocalUrl())) {
            mBitmap = PicUtils.makeNormalBitmap(mShareInfoBean.getLocalUrl(), -1, 640000);
            if (null != mBitmap && null != oldBitmap) {
                oldBitmap.recycle();
                oldBitmap = null;
            }
        }
        if (mBitmap == null) {
            mBitmap = oldBitmap;
        }
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_icon_default);
        }
        // The thumbnail for the mini program card may be up to 131072 bytes, which is larger than
        // the 32768-byte limit used elsewhere.
        msg.thumbData = bmpToByteArray(mBitmap, 131072, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(mShareInfoBean.getType(), ShareUtils.getTaskID(mShareInfoBean.getParams()));
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        sendReq(mApi, req);
    }


    /**
     * Bitmap转成byte[]
     */
    private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        // Tries lossless PNG first and keeps it if it fits. If the PNG is larger, compressImage
        // re-encodes it as JPEG and recycles bmp itself, so bmp is unusable afterwards whatever
        // needRecycle says.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            ShareLogger.error(ShareToWeiXin.class.getSimpleName(), "", e);
        }
        // A result of 32768 bytes still passes; one more byte triggers JPEG compression.
        if (result.length > 32768) {
            result = compressImage(bmp);
        }
        if (needRecycle) {
            bmp.recycle();
        }
        ShareLogger.debug(TAG, "压缩后图片大小：" + (result.length / 1024) + "KB");
        return result;
    }

    private byte[] bmpToByteArray(Bitmap bmp, int thumB, boolean needRecycle) {
        // Same as the two-argument overload, except the byte limit is thumB, chosen by the caller,
        // and compression targets that limit.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            ShareLogger.error(ShareToWeiXin.class.getSimpleName(), "", e);
        }
        if (result.length > thumB) {
            result = compressImage(bmp, thumB);
        }
        if (needRecycle) {
            bmp.recycle();
        }
        ShareLogger.debug(TAG, "压缩后图片大小：" + (result.length / 1024) + "KB");
        return result;
    }

    /**
     * 分享图文至朋友圈
     */

    private void shareImgTextToWeixinTimeLine() {
        // A missing local file shows a retry toast and finishes the activity.
        final String localPath = mShareInfoBean.getLocalUrl();
        final File file = new File(localPath);
        if (!file.exists()) {
            Toast.makeText(mActivity, "分享失败请重试", Toast.LENGTH_LONG).show();
            mActivity.finish();
            return;
        }
        // Bypasses the SDK: the file is registered in the system media store to get a content Uri,
        // then sent with ACTION_SEND directly to WeChat's timeline share screen with the caption
        // in the "Kdescription" extra. No sendReq is made, so no failure callback fires from here.
        Uri imageUri = MediaStoreUtils.insertImageToSystem(mActivity, file.getName(), file.getName(), localPath);
        //如果需要分享给微信
        Intent wechatIntent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI"); // 微信朋友圈入口
        wechatIntent.setComponent(comp);
        wechatIntent.setAction(Intent.ACTION_SEND);
        wechatIntent.setType("image/*");
        wechatIntent.putExtra("Kdescription", mShareInfoBean.getContent());
        wechatIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        mActivity.startActivity(wechatIntent);
    }

    /**
     * 分享文本到微信
     */
    private void shareTextToWeiXin() {
        String text = mShareInfoBean.getContent();
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The description repeats the text content. This path attaches no thumbnail and does not
        // touch mBitmap.
        msg.description = mShareInfoBean.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(mShareInfoBean.getType(), ShareUtils.getTaskID(mShareInfoBean.getParams()));
        req.message = msg;
        req.scene = mIsShareToFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        sendReq(mApi, req);
    }

    /**
     * 分享截图到微信朋友圈
     */
    private void shareScreenToWinXin() {
        final String localPath = mShareInfoBean.getLocalUrl();
        if (TextUtils.isEmpty(localPath)) {
            Toast.makeText(mActivity, "分享失败请重试", Toast.LENGTH_LONG).show();
            mActivity.finish();
            return;
        }
        File file = new File(localPath);
        if (!file.exists()) {
            Toast.makeText(mActivity, "分享失败请重试", Toast.LENGTH_LONG).show();
            mActivity.finish();
            return;
        }
        // Captured now because shareToWeibo clears mBitmap before the background job runs. A
        // preset bitmap is not attached here; it only stops a thumbnail from being generated.
        final boolean hasPresetBitmap = mBitmap != null;
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String realPath = localPath;
                // 支持时改用 FileProvider 提供的路径
                if (WXOpenSDKFileProviderHelper.enableShareUri(mApi)) {
                    String contentUri = WXOpenSDKFileProviderHelper.getShareFileUri(mActivity, localPath);
                    realPath = contentUri;
                }
                WXImageObject imageObj = new WXImageObject();
                imageObj.setImagePath(realPath);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObj;

                if (!hasPresetBitmap) {
                    // The thumbnail is decoded from the same file; if decoding yields null, the
                    // image is sent with no thumbnail.
                    Bitmap thumbBitmap = PicUtils.makeNormalBitmap(localPath, -1, 32768);
                    if (thumbBitmap != null) {
                        msg.thumbData = bmpToByteArray(thumbBitmap, true);
                    }
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction(mShareInfoBean.getType(), ShareUtils.getTaskID(mShareInfoBean.getParams()));
                req.message = msg;
                req.scene = mIsShareToFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                // Runs on an io scheduler thread, so on failure the error callback and finish()
                // are called from that thread.
                sendReq(mApi, req);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private void sendReq(IWXAPI api, BaseReq req) {
        // The short-circuit makes a null mApi count as a failure instead of throwing; the error is
        // reported with an empty message.
        boolean result = api != null && api.sendReq(req);
        if (!result) {
            mCallBack.onShareError(mActivity, "");
            mActivity.finish();
        }
    }

    private String buildTransaction(final String type, final String task) {
        StringBuilder builder = new StringBuilder();
        builder.append("wb://wx?");
        if (!TextUtils.isEmpty(type)) {
            builder.append("type=");
            builder.append(type);
        }
        if (!TextUtils.isEmpty(task)) {
            builder.append("&task=");
            builder.append(task);
        }
        builder.append("&time=");
        builder.append(System.currentTimeMillis());
        return builder.toString();
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    /**
     * 分享图片到微信
     */
    public void shareImageToWX() {
        // A repeated call while decoding is in progress is ignored.
        if (mIsCanShareImageToWeixin) {
            mIsCanShareImageToWeixin = false;
            new DecodeImageTask().execute(mShareInfoBean.getDataURL());
        }
    }

    private void showToast(String text) {
        if (mActivity != null) {
            Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the thumbnail in the background, then builds and sends the request in onPostExecute.
     */
    private class DecodeImageTask extends ConcurrentAsyncTask<String, Void, byte[]> {

        @Override
        protected byte[] doInBackground(String... url) {
            return decodeThumb(url);
        }

        @Override
        protected void onPostExecute(byte[] thumb) {
            shareImage(thumb);
        }

        protected byte[] decodeThumb(String... param) {
            // Returns null for an empty path, a missing file or any decoding exception, and
            // shareImage turns that into a retry toast.
            if (TextUtils.isEmpty(param[0])) {
                return null;
            }
            try {
                File file = new File(param[0]);
                if (file.exists()) {
                    return decodeBitmap(param[0]);
                }
                return null;
            } catch (Exception e) {
                ShareLogger.error("GetImgTask", "doInBackground", e);
            }
            return null;
        }


        protected void shareImage(byte[] thumb) {
            // Reset before any checks, so the user can retry even when this attempt fails.
            mIsCanShareImageToWeixin = true;
            if (thumb == null) {
                showToast("分享失败请重试");
                return;
            }
            try {
                // 初始化一个WXImageObject对象
                WXImageObject imgObj = new WXImageObject();
                // The full image is sent by its data URL path; only the thumbnail was decoded.
                imgObj.setImagePath(mShareInfoBean.getDataURL());
                // 用WXImageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                msg.thumbData = thumb;  //量大会导致分享极慢
                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction(mShareInfoBean.getType(), ShareUtils.getTaskID(mShareInfoBean.getParams()));
                req.message = msg;
                req.scene = mIsShareToFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                sendReq(mApi, req);
            } catch (Exception e) {
                ShareLogger.error("zzx", "onPostExecute", e);
                showToast("分享失败请重试");
            }
            // Finishes after the send attempt unless sendReq already finished the activity on
            // failure. The null-thumb early return above leaves the activity open.
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mApi != null) {
            // Releases the SDK binding when the host is destroyed; nothing happens if
            // initialisation failed.
            mApi.detach();
        }
    }

    private byte[] decodeBitmap(String localurl) {
        // Decodes with the 32768 argument, and bmpToByteArray then applies its own 32768-byte
        // check.
        Bitmap bitmap = PicUtils.makeNormalBitmap(localurl, -1, 32768);
        return bmpToByteArray(bitmap, true);
    }

    /**
     * Encodes as JPEG at quality 80, then scales the quality down in proportion to the overshoot
     * and steps it down by one until the output fits. For example, thumb 131072 with a 262144-byte
     * first pass gives 80*131072/262144 = 40.
     */
    private byte[] compressImage(Bitmap bitmap, int thumb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 80;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        int length = baos.toByteArray().length;
        if (length > thumb) {
            options = options * thumb / length;
        }
        // The first pass of the loop re-encodes at the scaled quality; each later pass lowers it
        // by one.
        while (baos.toByteArray().length > thumb) { // 循环判断是否大于指定大小,如果大于继续压缩
            baos.reset(); // 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); // 这里压缩options%，把压缩后的数据存放到baos中
            options--;
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        byte[] byteArray = baos.toByteArray();
        return byteArray;
    }

    private byte[] compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 80;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Works in whole kilobytes through integer division, so the loop stops once the output is
        // under 32768 bytes, since 31 KB is the largest value that passes.
        int length = baos.toByteArray().length / 1024;
        if (length > 31) {//想做质量适配
            // 2480 is 80*31, so the quality scales by 31/length; a 62 KB first pass gives 2480/62
            // = 40.
            options = 2480 / length;
        }
        while (baos.toByteArray().length / 1024 > 31) { // 循环判断是否大于指定大小,如果大于继续压缩
            baos.reset(); // 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); // 这里压缩options%，把压缩后的数据存放到baos中
            options--;
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        byte[] byteArray = baos.toByteArray();
        return byteArray;
    }
}
