/*
 * Bridges a web page's picture and video requests to native screens and returns results as
 * javascript callback calls. handleAction routes on the bean's operation first ("read_cover",
 * "upload") and falls back to its type ("house790", "job790", "show_video"). The operation
 * branches run RxJava chains on the io scheduler and deliver on the main thread; the type branches
 * launch album or single-image screens whose answers come back through onActivityResult. All
 * branches share the static SYNC_PIC_ITEMS selection, which must only be touched on the main
 * thread. That selection and selectedOriginPath are cleared on a publish-finish bus event and in
 * onDestroy, which also unsubscribes every chain.
 */
package com.dortefen.hybrid.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.ServerUrls;
import com.dortefen.album.AlbumUtils;
import com.dortefen.album.EmptyUploadListener;
import com.dortefen.album.PicFlowData;
import com.dortefen.album.PicUploadManager;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.hybrid.beans.CommonPhotoSelectBean;
import com.dortefen.hybrid.beans.CommonPublishFinishBean;
import com.dortefen.hybrid.parse.PhotoSelectParser;
import com.dortefen.hybrid.publish.singlepic.AddSingleImgActivity;
import com.dortefen.hybrid.publish.singlepic.bean.AddSingleImgConfig;
import com.dortefen.hybrid.publish.singlepic.horazition.HorizationAdapter;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.utils.PicItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 图片选择发布逻辑处理
 */
public class CommonPhotoSelectController extends WebActionHandler {

    /**
     * Holds the publish-finish bus subscription and one subscription per read_cover or upload
     * chain, so that onDestroy can stop all of them together and no late result reaches a page
     * that is gone.
     */
    private CompositeSubscription subscriptions;
    /**
     * Only the manager from the most recent upload call is kept; an earlier one is overwritten and
     * is no longer reachable by onDestroy's cancel.
     */
    private PicUploadManager picFlowHelper;
    /**
     * Set from the single-image screen's result (result code 44). handleJobAction and
     * addDefaultImages compare it against candidate paths to mark which one shows as already
     * chosen.
     */
    private String selectedOriginPath;//编辑的头像源片路径

    private static final String TAG = "CommonPhotoSelectCtrl";

    /**
     * Operation values; when the bean's operation is non-empty they take precedence over its type.
     */
    private static final String ACTION_READ_COVER = "read_cover";
    private static final String ACTION_UPLOAD = "upload";

    //直接打开相册
    private static final String TYPE_JOB790 = "job790";
    /**
     * Type values are consulted only when the operation is empty; any other type is silently
     * ignored.
     */
    private static final String TYPE_HOUSE790 = "house790";
    private static final String TYPE_SHOW_VIDEO = "show_video";//显示视频的相册

    /**
     * Used when the page omits max_count, and also when params fail to parse before max_count is
     * read.
     */
    private static final int DEFAULT_MAX_COUNT = 24;
    /**
     * Request codes are matched in onActivityResult to tell the album, single-image and video
     * screens apart.
     */
    private static final int REQUEST_ALBUM_UPLOAD = 1;

    public static final int REQUEST_SINGLE_IMAGE = 2;
    public static final int REQUEST_VIDEO_ALBUM =3;

    /**
     * Static, so every controller instance in the process shares one selection. handleHouseAction
     * reuses it when the page sends no remote images, letting a reopened album show the last
     * choice.
     */
    static final SelectedPicStore SYNC_PIC_ITEMS = new SelectedPicStore();
    /** The server in force, which the developer page switches at run time. */
    private static String imageHostPrefix() {
        // Read fresh on every call, so a switch of server at run time takes effect at once;
        // trailing slashes are stripped so that joining with a path adds exactly one, e.g.
        // "host//" becomes "host".
        return ServerUrls.defaultTalentUrl.replaceAll("/+$", "");
    }

    /**
     * Replaced on each handleAction. The asynchronous callbacks read this field at delivery time,
     * so results go to whichever web view was used last.
     */
    private WubaWebView webView;

    @Override
    public Class getActionParserClass(String action) {
        // Every action is parsed by the same parser, which is why dealActionInUIThread can cast
        // the bean without checking its class.
        return PhotoSelectParser.class;
    }



    @Override
    public void dealActionInUIThread(ActionBean mActionBean, WubaWebView mWebView, WubaWebView.WebPageLoadCallback mWebPageLoadCallback) throws Exception {
        // Runs on the UI thread, which SelectedPicStore requires for both its getter and setter.
        handleAction((CommonPhotoSelectBean) mActionBean, mWebView, mWebPageLoadCallback);
    }

    public CommonPhotoSelectController(HybridPageHost hybridPageHost) {
        super(hybridPageHost);


        // Delivery is moved to the main thread because setPicItems throws when called from any
        // other thread.
        Subscription publishedSubscription = RxDataManager.getBus().observeEvents(CommonPublishFinishBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter() {

                    @Override
                    public void onNext(Object event) {
                        onPublishFinished((CommonPublishFinishBean) event);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.d(TAG, "CommonPublishFinishBean.onError", e);
                    }

                    // A finished publish drops both the shared selection and the remembered origin
                    // path, so the next page starts with nothing preselected.
                    public void onPublishFinished(CommonPublishFinishBean event) {
                        SYNC_PIC_ITEMS.setPicItems(null);
                        selectedOriginPath=null;
                    }
                });

        // The field is still null during construction, so the composite is created here before the
        // first subscription is added.
        subscriptions = RxUtils.createCompositeSubscriptionIfNeed(subscriptions);
        subscriptions.add(publishedSubscription);
    }

    public void handleAction(CommonPhotoSelectBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback mWebPageLoadCallback) throws Exception {
        // A null bean is ignored, leaving the previous webView in place.
        if (bean == null) return;

        // Stored before routing so that every branch, and any result arriving later, writes to
        // this view.
        this.webView = webView;

        final String action = bean.operation;
        final String params = bean.params;
        if (!TextUtils.isEmpty(action)) {
            if (ACTION_READ_COVER.equals(action)) {
                handleReadCover(params);
            } else if (ACTION_UPLOAD.equals(action)) {
                handleUpload(params);
            }
        } else {
            final String type = bean.type;
            if (TYPE_HOUSE790.equals(type)) {
                handleHouseAction(bean.params);
            } else if (TYPE_JOB790.equals(type)) {
                handleJobAction(bean.params);
            } else if(TYPE_SHOW_VIDEO.equals(type)){
                handleShowVideo(bean.params);
            }
        }
    }

    /**
     * Expects params JSON with "cateid" and "callback". The chain reads that category's draft,
     * takes the first picture path, decodes it, compresses it to JPEG at quality 90,
     * Base64-encodes it and prefixes a data URI. It runs on the io scheduler and calls the
     * callback on the main thread with one quoted string argument, which is empty when there is no
     * cover. Malformed JSON logs and returns without calling back.
     */
    private void handleReadCover(String params){
        if (TextUtils.isEmpty(params)) return;

        // Declared final so the anonymous classes of the chain can capture them; the catch
        // returns, so they are always assigned when used.
        final String cateId, callbackName;
        try {
            JSONObject json = new JSONObject(params);
            cateId = json.optString("cateid");
            callbackName = json.optString("callback");
        } catch (Exception e) {
            LOGGER.e(TAG, "parse param err", e);
            return;
        }

        Subscription subscription = Observable.create(new Observable.OnSubscribe<String> (){
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Runs on the io scheduler because it reads the draft from the database.
                List<PicItem> picItems = AlbumUtils.parsePicItems(2,
                        DatabaseClient.getInstance()
                        .getDraftDao()
                        .getDraftByCateId(cateId)
                        .getNetworkImage());

                // An absent or empty list gives an empty path, which later stages carry through to
                // an empty string for the page.
                String coverPath = picItems == null || picItems.size()==0?
                        "" :
                        picItems.get(0).path;
                // Emitting only while still subscribed avoids pushing a result after onDestroy has
                // unsubscribed.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(coverPath);
                    subscriber.onCompleted();
                }
            }
        }).concatMap(new Func1<String, Observable<Bitmap>>() {
            @Override
            public Observable<Bitmap> call(String coverPath) {
                // With no path, null flows on: the next stage turns null into null again and the
                // map stage turns it into "".
                if(TextUtils.isEmpty(coverPath)){
                    return Observable.just(null);
                }

                return Observable.create(new Observable.OnSubscribe<Bitmap> (){
                    @Override
                    public void call(Subscriber<? super Bitmap> subscriber) {
                        Bitmap bmp;
                        if(coverPath.startsWith("res:///")){
                            int resId = Integer.parseInt(coverPath.replace("res:///", ""));
                            bmp = BitmapFactory.decodeResource(fragment().getResources(), resId);
                        }else {
                            bmp = PicUtils.makeNormalBitmap(coverPath, -1, 200*1024);
                        }

                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(bmp);
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        }).concatMap(new Func1<Bitmap, Observable<String>>(){
            @Override
            public Observable<String> call(Bitmap bmp) {
                if(bmp == null){
                    return  Observable.just(null);
                }

                // Starts empty so that a compression or encoding failure still yields "" and the
                // page receives an empty string rather than nothing.
                String base64Str="";
                ByteArrayOutputStream outputStream=null;
                try {
                    outputStream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    byte[] bytes = outputStream.toByteArray();
                    base64Str = Base64.encodeToString(bytes,Base64.DEFAULT);

                    LOGGER.d(TAG, "decode bitmap byte size :"+bytes.length);
                    LOGGER.d(TAG, "decode bitmap base64:"+base64Str);
                }catch (Exception e){
                    LOGGER.e(TAG,"bitmap to base64 err",e);
                }finally {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (Exception ignored) {
                    }
                }
                return Observable.just(base64Str);
            }
        }).map(new Func1<String, String>(){

            @Override
            public String call(String base64Str) {
                // Only a non-empty payload gets the "data:image/jpg;base64," prefix, so the page
                // can test for an empty string to detect no cover.
                if(TextUtils.isEmpty(base64Str)){
                    return "";
                }
                return "data:image/jpg;base64,"+base64Str;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
            // Completion and errors are both ignored, so on a failure anywhere in the chain the
            // page's callback is never called.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String base64) {
                sendResultToJs(base64);
            }

            // Drops the result when the fragment or its activity is gone, the activity is
            // finishing, or the web view is null or recycled.
            private void sendResultToJs(String base64){
                Activity activity = null;
                Fragment fragment = fragment();
                if (fragment == null) {
                    activity = null;
                } else {
                    activity = fragment.getActivity();
                }
                if (activity == null) {
                    return;
                }

                if (activity == null
                        || activity.isFinishing()
                        || webView == null
                        || webView.isRecycled()) {
                    return;
                }

                // The value is wrapped in single quotes, so the page receives it as one string
                // argument.
                webView.loadDirect("javascript:" + callbackName + "('" + base64 + "')");
            }
        });

        subscriptions.add(subscription);
    }

    private void handleUpload(String params){
        if (TextUtils.isEmpty(params)) return;

        // Read once here and captured by the chain, so later changes to params have no effect on
        // this upload.
        final String cateId, callbackName;
        final String pathExtra;
        try {
            JSONObject json = new JSONObject(params);
            cateId = json.optString("cateid");
            callbackName = json.optString("callback");
            String save = json.optString("savepath");
            String show = json.optString("showpath");
            pathExtra = buildPathExtra(save, show);
        } catch (Exception e) {
            LOGGER.e(TAG, "parse param json err", e);
            return;
        }

        // The database read happens on the io scheduler; the result is handled on the main thread,
        // where the shared store may be written.
        Subscription subscription = Observable.create(new Observable.OnSubscribe<ArrayList<PicItem>>() {
            @Override
            public void call(Subscriber<? super ArrayList<PicItem>> subscriber) {
                subscriber.onNext(AlbumUtils.parsePicItems(2,
                        DatabaseClient.getInstance()
                                .getDraftDao()
                                .getDraftByCateId(cateId)
                                .getNetworkImage()));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter() {
                    @Override
                    public void onNext(Object picItems) {
                        onPicItemsLoaded((ArrayList<PicItem>) picItems);
                    }

                    // The shared selection is replaced even when the list is null or empty, so an
                    // empty draft clears any earlier choice before the page gets "[]".
                    public void onPicItemsLoaded(final ArrayList<PicItem> picItems) {
                        SYNC_PIC_ITEMS.setPicItems(picItems);
                        // An empty draft answers at once with an empty array and starts no upload.
                        if (picItems == null || picItems.isEmpty()) {
                            sendJsCallback("[]");
                            return;
                        }

                        FragmentActivity activity = null;
                        Fragment fragment = fragment();
                        if (fragment == null) {
                            activity = null;
                        } else {
                            activity = fragment.getActivity();
                        }
                        // Without a live activity nothing is uploaded and the page gets no
                        // callback.
                        if (activity == null) {
                            return;
                        }

                        // Items with no path are skipped and left unchanged in the list handed to
                        // the uploader.
                        for(PicItem item : picItems){
                            if (item == null || item.path == null)
                                continue;

                            // A built-in resource picture is decoded and written as a JPEG under
                            // the camera folder, and its path is replaced with that file's path;
                            // if writing fails the path becomes an empty string.
                            if(item.path.startsWith("res:///")){
                                int resId = Integer.parseInt(item.path.replace("res:///", ""));
                                Bitmap bmp = BitmapFactory.decodeResource(fragment.getResources(), resId);
                                File imageFile = createCameraImageFile();
                                item.path = saveBitmapToFile(imageFile.getAbsolutePath(), bmp);
                            }
                        }

                        // The items are handed over as the same list now stored in SYNC_PIC_ITEMS,
                        // and pathExtra carries the save/show JSON built from params.
                        picFlowHelper = new PicUploadManager(activity, false, picItems, "", pathExtra,
                                new EmptyUploadListener<PicItem>() {
                                    @Override
                                    public void deliverResults(List<PicItem> items) {
                                        // Only items with a server path are reported, in list
                                        // order; e.g. three items of which one failed give a
                                        // two-element array.
                                        ArrayList<String> urlArray = new ArrayList<>();
                                        for(PicItem item : items){
                                            if(item == null || TextUtils.isEmpty(item.serverPath)){
                                                continue;
                                            }

                                            urlArray.add(item.serverPath);
                                        }

                                        JSONArray array = new JSONArray(urlArray);
                                        String js = array.toString();

                                        sendJsCallback(js);

                                    }
                                });
                        picFlowHelper.start();
                    }

                    // Unlike read_cover, the argument is inserted raw, so the page receives a real
                    // JSON array rather than a string.
                    private void sendJsCallback(String js) {
                        Activity activity = null;
                        Fragment fragment = fragment();
                        if (fragment == null) {
                            activity = null;
                        } else {
                            activity = fragment.getActivity();
                        }

                        if (activity == null
                                || activity.isFinishing()
                                || webView.isRecycled()) {
                            return;
                        }

                        // Reads the webView field at delivery time, so if another action switched
                        // views meanwhile, the answer goes to the newer view.
                        webView.loadDirect("javascript:" + callbackName + "(" + js + ")");
                    }

                });
        subscriptions.add(subscription);
    }

    /**
     * Cancels the running upload first, then clears the shared selection and remembered path, then
     * unsubscribes every chain so no callback runs after teardown.
     */
    @Override
    public void onDestroy() {
        if (picFlowHelper != null) {
            picFlowHelper.cancel();
        }
        SYNC_PIC_ITEMS.setPicItems(null);
        selectedOriginPath=null;
        RxUtils.unsubscribeIfNotNull(subscriptions);
    }

    /**
     * Turns screen results into javascript calls whose first argument is 1 when items were chosen
     * and 0 on cancel. It returns true only for the album-upload request with a callback present;
     * the video, single-image and request-code-4 branches call the page but still return false.
     * Intents with no data are ignored.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        if (data == null) {
            return false;
        }

        // The page's callback name comes back inside the result intent under
        // "extra.javascript.callback"; without it the result is not handled.
        if(requestCode == REQUEST_ALBUM_UPLOAD){
            String callback = data == null ? null : data.getStringExtra("extra.javascript.callback");
            if(callback == null){
                return false;
            }
            // Result code 41 carries the chosen items under "extra_camera_album_path"; result code
            // 0 is reported as cancel, and any other code sends nothing but still returns true.
            if(resultCode == 41){
                ArrayList<PicItem> picItems = (ArrayList<PicItem>)data.getSerializableExtra("extra_camera_album_path");

                if(picItems == null || picItems.isEmpty()){
                    SYNC_PIC_ITEMS.setPicItems(null);
                    webView.loadDirect("javascript:" + callback + "(1, [])");
                }else {
                    // The page gets paths without the host while the stored items keep full URLs.
                    // With prefix H: "H/a.jpg" is sent as "/a.jpg"; "/b.jpg" is sent as "/b.jpg"
                    // and stored as "H/b.jpg". Items without a server path are left out of the
                    // array but stay in the stored list.
                    int picCount = picItems.size();
                    ArrayList<String> urlArray = new ArrayList<>(picCount);
                    for (int i=0; i<picCount; i++) {
                        PicItem picItem = picItems.get(i);
                        if(TextUtils.isEmpty(picItem.serverPath)){
                            continue;
                        }

                        String url;
                        if(picItem.serverPath.startsWith(imageHostPrefix())){
                            url = picItem.serverPath.replace(imageHostPrefix(), "");
                        }else {
                            url = picItem.serverPath;
                            picItem.serverPath = imageHostPrefix()+picItem.serverPath;
                        }
                        urlArray.add(url);
                    }

                    // The same list, with its server paths now full URLs, becomes the shared
                    // selection that handleHouseAction reuses when the page sends no remote
                    // images.
                    SYNC_PIC_ITEMS.setPicItems(picItems);
                    webView.loadDirect("javascript:" + callback +"(1, " + new JSONArray(urlArray) + ")");
                }
            }else if(resultCode == 0){
                webView.loadDirect("javascript:" + callback +"(0, [])");
            }
            return true;
        }else if(requestCode == REQUEST_VIDEO_ALBUM){
            String callback = data == null ? null : data.getStringExtra("extra.javascript.callback");
            if(callback == null){
                return false;
            }

            if(resultCode == 41){
                ArrayList<PicItem> picItems = (ArrayList<PicItem>)data.getSerializableExtra("extra_camera_album_path");

                if(picItems == null || picItems.isEmpty()){
                    SYNC_PIC_ITEMS.setPicItems(null);
                    webView.loadDirect("javascript:" + callback + "(1, [])");
                }else {
                    int picCount = picItems.size();
                    JSONArray resultJsonArray = new JSONArray();
                    for (int i=0; i<picCount; i++) {
                        PicItem picItem = picItems.get(i);

                        JSONObject resultItem = new JSONObject();

                        // Same host handling as the album branch: the page gets the host-less path
                        // while the stored item keeps a full URL.
                        String url = "";
                        if(!TextUtils.isEmpty(picItem.serverPath)){
                            if(picItem.serverPath.startsWith(imageHostPrefix())){
                                url = picItem.serverPath.replace(imageHostPrefix(), "");
                            } else {
                                url = picItem.serverPath;
                                picItem.serverPath = imageHostPrefix()+picItem.serverPath;
                            }
                        }

                        // itemType 0 is reported as "image" and 1 as "video"; any other value
                        // leaves the "type" key out.
                        String type = "";
                        if(picItem.itemType == 0){
                            type = "image";
                        }else if(picItem.itemType == 1){
                            type = "video";
                        }

                        String videoUrl = picItem.videoServerPath;
                        String videoLocal = picItem.videoPath;
                        // An edited copy, when present, is reported as the local image instead of
                        // the original file.
                        String imageLocal = TextUtils.isEmpty(picItem.editPath) ? picItem.path : picItem.editPath;

                        // Keys are added only for non-empty values, so the page must treat every
                        // key as optional; e.g. an image with no video fields has no "videoUrl" or
                        // "localVideoUrl".
                        try {
                            if(!TextUtils.isEmpty(url)){
                                resultItem.put("imageUrl", url);
                            }
                            if(!TextUtils.isEmpty(type)){
                                resultItem.put("type", type);
                            }
                            if(!TextUtils.isEmpty(videoUrl)){
                                resultItem.put("videoUrl", videoUrl);
                            }
                            if(!TextUtils.isEmpty(videoLocal)){
                                resultItem.put("localVideoUrl", videoLocal);
                            }
                            if(!TextUtils.isEmpty(imageLocal)){
                                resultItem.put("localImageUrl", imageLocal);
                            }

                            resultJsonArray.put(resultItem);
                        } catch (JSONException ignore) {
                        }
                    }

                    SYNC_PIC_ITEMS.setPicItems(picItems);
                    webView.loadDirect("javascript:" + callback +"(1, " + resultJsonArray + ")");
                }
            }else if(resultCode == 0){
                webView.loadDirect("javascript:" + callback +"(0, [])");
            }
        }else if(requestCode == REQUEST_SINGLE_IMAGE){
            // Result code 44 means a picture was chosen; code 0 means cancel. Any other code sends
            // nothing.
            switch (resultCode){
                //选择了一张照片
                case 44:
                {
                    // The remembered origin path lets the next handleJobAction mark the same
                    // default or built-in picture as chosen.
                    String callback = data.getStringExtra("callback");
                    String net_path = data.getStringExtra("remote_path");
                    String origin_path = data.getStringExtra("origin_path");
                    String local_path = data.getStringExtra("local_path");
                    selectedOriginPath = origin_path;

                    // The one chosen picture becomes the whole shared selection: its origin path
                    // goes to the constructor, with server path and local path set from the
                    // intent.
                    ArrayList<PicItem> itemList = new ArrayList<PicItem>();
                    PicItem picItem = new PicItem(origin_path, 3);
                    picItem.serverPath = net_path;
                    picItem.path = local_path;
                    itemList.add(picItem);

                    SYNC_PIC_ITEMS.setPicItems(itemList);

                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(net_path);
                    this.webView.loadDirect("javascript:" + callback + "(1, " + jsonArray.toString() + ")");
                }
                break;
                //取消
                case 0:
                {
                    // The callback name here comes from the "callback" extra, not the key the
                    // album branches use.
                    String callback = data.getStringExtra("callback");
                    this.webView.loadDirect("javascript:" + callback + "(0,[])");
                }
                break;
            }
        }else if(requestCode ==  4){
            if(resultCode == Activity.RESULT_CANCELED){
                String callback = data.getStringExtra("callback");
                this.webView.loadDirect("javascript:" + callback + "(0,[])");
            }
        }

        return false;
    }

    /**
     * Builds an AddSingleImgConfig from params and opens AddSingleImgActivity for
     * REQUEST_SINGLE_IMAGE. The candidates are the page's default images (picType 0), followed by
     * eight built-in pictures when asked for. Any exception while parsing logs and opens nothing.
     */
    private void handleJobAction(String params) {
        try {
            JSONObject json = new JSONObject(params);
            JSONArray jsonArray = json.optJSONArray("remote_images");
            // Only the first remote image is used; an absent or empty array gives "".
            String remoteImgStr = jsonArray == null || jsonArray.length()==0
                    ? "" :
                    jsonArray.getString(0);
            String catId = json.optString("cateid");
            String fullPath = json.optString("full_path");
            JSONArray jsonArray2 = json.optJSONArray("default_images");
            ArrayList<HorizationAdapter.PicItem> selectedImgList = new ArrayList<>();
            if (jsonArray2 != null && jsonArray2.length() != 0) {
                for (int i = 0; i < jsonArray2.length(); i++) {
                    String defaultUrl = jsonArray2.optString(i);
                    if (TextUtils.isEmpty(defaultUrl)) {
                        continue;
                    }
                    HorizationAdapter.PicItem pic = new HorizationAdapter.PicItem();
                    pic.fullPath = fullPath;
                    pic.imgPath = defaultUrl;
                    pic.picType = 0;
                    // A default image is marked chosen when it equals the origin path remembered
                    // from the previous single-image result.
                    if (!TextUtils.isEmpty(selectedOriginPath) && TextUtils.equals(selectedOriginPath, defaultUrl)) {
                        pic.isSeleted = true;
                    }
                    selectedImgList.add(pic);
                }
            }

            //按顺序添加头像默认图,并且判断编辑头像返回时所选中图片之前是否为未编辑过头像的默认图
            String addition_images_type = json.optString("addition_images_type");
            // Built-in pictures are appended after the page's defaults, so their order follows the
            // page's list.
            if ("job_default_head_image".equals(addition_images_type)) {
                addDefaultImages(selectedImgList, fullPath);
            }

            String callback = json.optString("callback");
            AddSingleImgConfig config = new AddSingleImgConfig();
            config.callback = callback;
            config.cateID = catId;
            config.defaultImgArr = selectedImgList;
            config.fullPath = fullPath;
            config.remoteImage = remoteImgStr;

            // A detached controller opens nothing and the page gets no callback.
            Fragment fragment = fragment();
            if (fragment == null) {
                return;
            }

            AddSingleImgActivity.start(fragment, REQUEST_SINGLE_IMAGE, config);
        } catch (Exception e) {
            LOGGER.e(TAG, "handle job action err", e);
        }
    }

    /**
     * Reads album options and previously chosen items from params and opens the album for
     * REQUEST_VIDEO_ALBUM. A parse failure is only logged: options read before the failure are
     * kept, the rest keep their defaults, and the album opens anyway, possibly with a null or
     * partial preset list.
     */
    private void handleShowVideo(String params){
        int maxCount = DEFAULT_MAX_COUNT;
        String cateId ="";
        String type = "";
        String callback="";

        String from="";
        String requestSourceType="";
        String selectMode="";
        boolean dismissAlert=false;
        String recordConfig = "";
        boolean hideRotateButton = false;

        ArrayList<PicItem> defaultSelectedList=null;
        try {
            JSONObject json = new JSONObject(params);

            maxCount = json.optInt("max_count", DEFAULT_MAX_COUNT);
            hideRotateButton = json.optBoolean("hideRotateButton", false);

            cateId = json.optString("cateid");
            type = json.optString("full_path");
            callback = json.optString("callback");

            from = json.optString("source");
            requestSourceType = json.optString("viewtype");
            selectMode = json.optString("selectMode");
            dismissAlert = json.optBoolean("dismissAlert", false);
            recordConfig = json.optString("recordConfig");

            JSONArray jsonArray = json.optJSONArray("remote_data");
            // A missing "remote_data" array gives zero items, so the album opens with an empty
            // preset list.
            int jsonArrayLen = jsonArray ==null?0: jsonArray.length();
            defaultSelectedList = new ArrayList<>(jsonArrayLen);
            for(int i=0; i<jsonArrayLen; i++){
                JSONObject itemJson = jsonArray.optJSONObject(i);
                if(itemJson==null)continue;

                PicItem item = null;
                // A missing "type" counts as "image". Any other type is logged and skipped.
                String itemType = itemJson.optString("type", "image");
                boolean isImageType = "image".equals(itemType);
                if(isImageType){
                    item = new PicItem(0);
                    item.serverPath = toFullImageUrl(itemJson.optString("imageUrl", null));
                    item.path =  itemJson.optString("localImageUrl");
                    // An image with no "imageUrl" is dropped, since toFullImageUrl returns null
                    // for an empty value.
                    if(item.serverPath == null){
                        item = null;
                    }
                }else if("video".equals(itemType)){
                    item = new PicItem(1);
                    item.serverPath = toFullImageUrl(itemJson.optString("imageUrl",null));
                    item.videoPath = itemJson.optString("localVideoUrl", null);
                    item.videoServerPath = itemJson.optString("videoUrl", null);

                    // A video needs both a preview image URL and a video URL; missing either drops
                    // the item.
                    if(item.serverPath == null
                            || item.videoServerPath == null){
                        item = null;
                    }
                }else {
                    LOGGER.d(TAG, "unsupport type="+itemType);
                }

                // Kept items are marked with fromType 3 and state SUCCESS.
                if(item != null){
                    item.fromType = 3;
                    item.state = PicItem.PicState.SUCCESS;
                    defaultSelectedList.add(item);
                }
            }
            defaultSelectedList.trimToSize();

        } catch (Throwable e) {
            // Throwable is caught, so even runtime errors in parsing fall through to opening the
            // album.
            LOGGER.d(TAG, "handleTypeShowVideo parse json error", e);
        }

        // Max count, category and full_path reach the album through PicFlowData; the remaining
        // options travel in an extras Bundle under the same keys the page used.
        PicFlowData picFlowData = new PicFlowData();
        picFlowData.setMaxImageSize(maxCount);
        picFlowData.setCateId(cateId);
        picFlowData.setType(type);

        Bundle extras = new Bundle(4);
        extras.putString("source", from);
        extras.putString("viewtype", requestSourceType);
        extras.putString("selectMode", selectMode);
        extras.putBoolean("dismissAlert", dismissAlert);
        extras.putString("recordConfig", recordConfig);
        extras.putBoolean("hideRotateButton", hideRotateButton);

        picFlowData.setExtras(extras);

        Fragment fragment = fragment();
        if (fragment == null) {
            return;
        }

        AlbumUtils.startAddImageWithDefaultUrl(fragment, REQUEST_VIDEO_ALBUM, picFlowData, defaultSelectedList, callback);
    }


    @SuppressWarnings("unused")
    private String toJsObjectString(HashMap<String, String > map){
        if(map == null){
            return "";
        }

        String jsObjStr = "{";
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, String> entry = iterator.next();
            jsObjStr += "'"+entry.getKey()+"':";
            jsObjStr += "'"+entry.getValue()+"',";

        }

        jsObjStr = jsObjStr.substring(0, jsObjStr.lastIndexOf(","))  +"}";
        return jsObjStr;
    }

    /**
     * Opens the publish album for REQUEST_ALBUM_UPLOAD with options from params. Preset items are
     * built from "remote_images"; when that array is absent or empty, the shared selection is
     * reused as is. A JSON error only prints a stack trace, and the album still opens with
     * whatever was read.
     */
    private void handleHouseAction(String params) {
        int maxCount = DEFAULT_MAX_COUNT;
        String cateId ="";
        String type = "";
        String save = "";
        String show = "";
        String callback = "";
        ArrayList<PicItem> itemsWithNet = null;
        try {
            JSONObject json = new JSONObject(params);
            maxCount = json.optInt("max_count", DEFAULT_MAX_COUNT);
            cateId = json.optString("cateid");
            type = json.optString("full_path");
            callback = json.optString("callback");
            save = json.optString("savepath");
            show = json.optString("showpath");

            JSONArray array = json.optJSONArray("remote_images");
            int len = array == null ? 0 : array.length();
            // The shared store's own list is passed on, not a copy, so changes the album makes to
            // it also show in SYNC_PIC_ITEMS.
            if (len == 0) {
                itemsWithNet = SYNC_PIC_ITEMS.getPicItems();
            } else {
                itemsWithNet = new ArrayList<PicItem>(len);
                for (int i = 0; i < len; i++) {
                    String remoteUrl = array.optString(i, null);
                    if (remoteUrl != null && !remoteUrl.isEmpty()) {
                        PicItem item = new PicItem(null, 3);
                        // Exactly one slash joins host and path: "/a.jpg" and "a.jpg" both become
                        // the prefix followed by "/a.jpg".
                        if (remoteUrl.charAt(0) == '/') {
                            item.serverPath = imageHostPrefix() + remoteUrl;
                        } else {
                            item.serverPath = imageHostPrefix() + '/' + remoteUrl;
                        }
                        item.state = PicItem.PicState.SUCCESS;
                        itemsWithNet.add(item);
                    }
                }
                itemsWithNet.trimToSize();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PicFlowData picFlowData = new PicFlowData();
        picFlowData.setMaxImageSize(maxCount);
        picFlowData.setCateId(cateId);
        picFlowData.setType(type);
        // The save/show paths travel as the JSON text from buildPathExtra, or "" when both are
        // empty.
        picFlowData.setExtend(buildPathExtra(save, show));

        Fragment fragment = fragment();
        if (fragment == null) {
            return;
        }

        // A detached controller returns just before this, so no screen opens and the page gets no
        // callback.
        AlbumUtils.startPublishFromFragment(fragment, REQUEST_ALBUM_UPLOAD, picFlowData, itemsWithNet, callback);
    }

    /**
     * Builds a JSON object from the non-empty values only; e.g. save "s" with an empty show gives
     * {"savepath":"s"}, and two empty values give "" instead of "{}".
     */
    private String buildPathExtra(String save, String show) {
        String pathExtra = "";
        try {
            JSONObject jsonExtra = new JSONObject();
            if (!TextUtils.isEmpty(save)) {
                jsonExtra.put("savepath", save);
            }
            if (!TextUtils.isEmpty(show)) {
                jsonExtra.put("showpath", show);
            }
            if (jsonExtra.length() > 0) {
                pathExtra = jsonExtra.toString();
            }
        } catch (Exception ignored) {
        }
        return pathExtra;
    }

    public void addDefaultImages(ArrayList<HorizationAdapter.PicItem> selectedImgList, String fullPath) {
        //添加默认头像
        HorizationAdapter.PicItem defaultPic1 = new HorizationAdapter.PicItem();
        // All eight entries share the caller's fullPath and differ only in their resource ids.
        defaultPic1.fullPath = fullPath;
        defaultPic1.circleImgPath = "res:///" + 2131231033;
        defaultPic1.imgPath = "res:///" + 2131231025;
        defaultPic1.picType = 1;
        if (!TextUtils.isEmpty(selectedOriginPath) && TextUtils.equals(defaultPic1.imgPath, selectedOriginPath)) {
            defaultPic1.isSeleted = true;
        }
        selectedImgList.add(defaultPic1);

        HorizationAdapter.PicItem defaultPic2 = new HorizationAdapter.PicItem();
        defaultPic2.fullPath = fullPath;
        defaultPic2.circleImgPath = "res:///" + 2131231034;
        defaultPic2.imgPath = "res:///" + 2131231026;
        defaultPic2.picType = 1;
        if (!TextUtils.isEmpty(selectedOriginPath) && TextUtils.equals(defaultPic2.imgPath, selectedOriginPath)) {
            defaultPic2.isSeleted = true;
        }
        selectedImgList.add(defaultPic2);

        HorizationAdapter.PicItem defaultPic3 = new HorizationAdapter.PicItem();
        defaultPic3.fullPath = fullPath;
        defaultPic3.circleImgPath = "res:///" + 2131231035;
        defaultPic3.imgPath = "res:///" + 2131231027;
        defaultPic3.picType = 1;
        if (!TextUtils.isEmpty(selectedOriginPath) && TextUtils.equals(defaultPic3.imgPath, selectedOriginPath)) {
            defaultPic3.isSeleted = true;
        }
        selectedImgList.add(defaultPic3);

        HorizationAdapter.PicItem defaultPic4 = new HorizationAdapter.PicItem();
        defaultPic4.fullPath = fullPath;
        defaultPic4.circleImgPath = "res:///" + 2131231036;
        defaultPic4.imgPath = "res:///" + 2131231028;
        defaultPic4.picType = 1;
        if (!TextUtils.isEmpty(selectedOriginPath) && TextUtils.equals(defaultPic4.imgPath, selectedOriginPath)) {
            defaultPic4.isSeleted = true;
        }
        selectedImgList.add(defaultPic4);

        HorizationAdapter.PicItem defaultPic5 = new HorizationAdapter.PicItem();
        defaultPic5.fullPath = fullPath;
        defaultPic5.circleImgPath = "res:///" + 2131231037;
        defaultPic5.imgPath = "res:///" + 2131231029;
        defaultPic5.picType = 1;
        if (!TextUtils.isEmpty(selectedOriginPath) && TextUtils.equals(defaultPic5.imgPath, selectedOriginPath)) {
            defaultPic5.isSeleted = true;
        }
        selectedImgList.add(defaultPic5);

        HorizationAdapter.PicItem defaultPic6 = new HorizationAdapter.PicItem();
        defaultPic6.fullPath = fullPath;
        defaultPic6.circleImgPath = "res:///" + 2131231038;
        defaultPic6.imgPath = "res:///" + 2131231030;
        defaultPic6.picType = 1;
        if (!TextUtils.isEmpty(selectedOriginPath) && TextUtils.equals(defaultPic6.imgPath, selectedOriginPath)) {
            defaultPic6.isSeleted = true;
        }
        selectedImgList.add(defaultPic6);

        HorizationAdapter.PicItem defaultPic7 = new HorizationAdapter.PicItem();
        defaultPic7.fullPath = fullPath;
        defaultPic7.circleImgPath = "res:///" + 2131231039;
        defaultPic7.imgPath = "res:///" + 2131231031;
        defaultPic7.picType = 1;
        if (!TextUtils.isEmpty(selectedOriginPath) && TextUtils.equals(defaultPic7.imgPath, selectedOriginPath)) {
            defaultPic7.isSeleted = true;
        }
        selectedImgList.add(defaultPic7);

        HorizationAdapter.PicItem defaultPic8 = new HorizationAdapter.PicItem();
        defaultPic8.fullPath = fullPath;
        defaultPic8.circleImgPath = "res:///" + 2131231040;
        defaultPic8.imgPath = "res:///" + 2131231032;
        defaultPic8.picType = 1;
        if (!TextUtils.isEmpty(selectedOriginPath) && TextUtils.equals(defaultPic8.imgPath, selectedOriginPath)) {
            defaultPic8.isSeleted = true;
        }
        selectedImgList.add(defaultPic8);

    }

    /**
     * Returns null for a null or empty input, which lets handleShowVideo drop items without an
     * image. Otherwise it joins with exactly one slash, e.g. "a.jpg" becomes the host followed by
     * "/a.jpg".
     */
    private static String toFullImageUrl(String imageUrl){
        if(TextUtils.isEmpty(imageUrl)){
            return null;
        }
        if (imageUrl.charAt(0) == '/') {
            return imageHostPrefix() + imageUrl;
        } else {
            return imageHostPrefix() + '/' + imageUrl;
        }
    }

    /**
     * Holds the shared selection and checks the thread on every access: both methods throw
     * IllegalArgumentException off the main thread. Only the enclosing class can set a value,
     * while the getter is public and returns the live list, not a copy.
     */
    public static class SelectedPicStore{
        /**
         * Starts as an empty list, but setPicItems(null) is used to clear it, so getPicItems can
         * return null.
         */
        private ArrayList<PicItem> picItems = new ArrayList<PicItem>();

        public ArrayList<PicItem> getPicItems() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("only access SyncPicItems in ui thread.");
            }
            return picItems;
        }

        private void setPicItems(ArrayList<PicItem> picItems) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("only access SyncPicItems in ui thread.");
            }
            this.picItems = picItems;
        }
    }


    /**
     * Builds a path under the external storage camera folder, named from the current time down to
     * milliseconds, such as "yyyy-MM-dd_HH.mm.ss.SSS.jpg". Only the directory is created; the file
     * itself is written by saveBitmapToFile.
     */
    private File createCameraImageFile(){
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS")
                .format(new Date(System.currentTimeMillis()));
        File tempDir = new File(Environment.getExternalStorageDirectory(), "wuba/camera/");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        return new File(tempDir, timeStamp + ".jpg");
    }

    /**
     * Writes the bitmap as a JPEG at quality 80, creating missing parent folders. It returns the
     * given path on success, or "" when opening or writing throws.
     */
    private String saveBitmapToFile(String filePath, Bitmap bmp) {
        File file = new File(filePath);
        OutputStream outputStream = null;
        try {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            outputStream = new FileOutputStream(file);
            // A null bitmap still leaves an empty file behind, and the path is returned as though
            // it had been written.
            if (bmp != null) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LOGGER.e("Horization view", e.toString());
                }
            }
        }

        return filePath;
    }

}
