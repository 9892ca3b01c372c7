/*
 * Uploads a caller's list of PicItems one at a time and writes state, attempt counts and server
 * paths into the list's own objects. start() calls uploadNext(), which takes the first unfinished
 * item still under the attempt limit, gives a field copy of it to a new UploadTask and returns at
 * once. The task's Rx chain runs on io threads and reports back on the main thread through
 * onUploadResult, which merges the outcome into the matching list element and calls uploadNext()
 * again. Items with itemType 1 go through WosManager as a video with an optional cover; other
 * items are converted from HEIF when needed, compressed and posted to uploadUrl. When nothing is
 * left, callback.deliverResults receives the whole list, and cancel() stops the chain and drops
 * both listeners.
 */
package com.dortefen.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.UiThread;

import com.dortefen.ServerUrls;
import com.dortefen.activity.publish.PicSizeConfig;
import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.sysextention.exception.ErrorCode;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.hybrid.publish.activity.media.PicFlowUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.utils.ActionTracker;
import com.dortefen.utils.JsonResponse;
import com.dortefen.utils.PicItem;
import com.dortefen.zenvelor.wos.FileDigester;
import com.dortefen.zenvelor.wos.WosManager;
import com.dortefen.zenvelor.wos.upload.UploadResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PicUploadManager {
    /** The upload address on the server in force, which the developer page switches at run time. */
    public static String defaultUploadUrl() {
        // Built anew on each call from ServerUrls.defaultTalentUrl, so a manager or builder
        // created later picks up any change to that base.
        return UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "post/uploadPic");
    }
    // 最大请求的次数。在一次任务中，超过此数将不会去请求上传
    public static final int MAX_REQUEST_COUNT = 10;

    /**
     * Application context, used to choose compression quality by network type.
     */
    private Context mContext;
    /**
     * The caller's list itself, not a copy: pickNextItem and onUploadResult change its elements in
     * place, and deliverResults hands the same list back. A null list is treated as empty.
     */
    private List<PicItem> picItems;
    /**
     * Only passed along with tracking events; it does not change how uploads run.
     */
    private boolean isEditMode;
    /**
     * Supplies the minimum size and memory limit given to PicUtils when compressing.
     */
    private PicSizeConfig picConfig;
    /**
     * Holds the Subscriptions returned for uploadItem's file deletions, so cancel() can
     * unsubscribe them together. Once unsubscribed, a CompositeSubscription immediately
     * unsubscribes anything added to it later.
     */
    private CompositeSubscription subscriptions = RxUtils.createCompositeSubscriptionIfNeed(new CompositeSubscription());
    /**
     * Gets start() as each item begins, complete() when an item ends in success or final failure,
     * and deliverResults() once no item remains; cancel() sets it to null.
     */
    private ListResultListener<PicItem> callback;
    /**
     * The most recent task; while it reports running, uploadNext starts nothing new.
     */
    private TaskBase uploadTask;
    // 上传的URL
    private String uploadUrl;
    // 是否暂停
    private boolean isPaused = false;
    // 是否已经完成
    private boolean isFinished = false;
    // 本次上传任务的时间统计
    private long startTime = 0;
    private long endTime = 0;
    /**
     * It is the copy given to the task, not the list element, and it is null before the first item
     * and after the last.
     */
    private PicItem currentItem; // 当前正在上传的图片
    // 额外的参数
    private String extraParams;
    /**
     * Optional per-item listener, notified when an item begins and when it succeeds or finally
     * fails; cancel() clears it.
     */
    private ResultHandler<PicItem> itemListener;
    /**
     * Set by prepareAndUpload's first step and read after the request in compressAndUpload: true
     * means the uploaded file is a freshly converted JPEG, which is deleted once a response
     * arrives.
     */
    private boolean isHeif;

    /**
     * 图片上传管理器的构造函数
     *
     * @param activity     上下文Activity
     * @param isEditMode   是否为编辑状态
     * @param items        需要上传图片的列表
     * @param uploadUrl    上传时的URL。如果为空，则自动设置为默认值
     * @param extraParams  上传所需要的参数
     * @param listener     上传结果的监听器
     */
    public PicUploadManager(Activity activity, boolean isEditMode, List<PicItem> items, String uploadUrl, String extraParams, ListResultListener<PicItem> listener) {
        // Only the application context is kept; the Activity itself is used here just to build
        // PicSizeConfig.
        this.mContext = activity.getApplicationContext();
        this.isEditMode = isEditMode;
        this.picConfig = new PicSizeConfig(activity);
        this.picItems = items;
        this.uploadUrl = TextUtils.isEmpty(uploadUrl) ? defaultUploadUrl() : uploadUrl;
        this.extraParams = extraParams;
        // The listener may be null; every call on it is null-checked.
        this.callback = listener;
    }

    /**
     * 图片上传管理器的构造函数
     *
     * @param activity     上下文Activity
     * @param isEditMode   是否为编辑状态
     * @param items        需要上传图片的列表
     * @param callback     上传结果的监听器
     */
    public PicUploadManager(Activity activity, boolean isEditMode, List<PicItem> items, ListResultListener<PicItem> callback) {
        // The empty URL is replaced by defaultUploadUrl() in the main constructor.
        this(activity, isEditMode, items, "", callback);
    }

    /**
     * 图片上传管理器的构造函数
     *
     * @param activity     上下文Activity
     * @param isEditMode   是否为编辑状态
     * @param items        需要上传图片的列表
     * @param uploadUrl    上传时的URL。如果为空，则自动设置为默认值
     * @param callback     上传结果的监听器
     */
    public PicUploadManager(Activity activity, boolean isEditMode, List<PicItem> items, String uploadUrl, ListResultListener<PicItem> callback) {
        // Passes "" as extraParams, so compressAndUpload adds no extra form fields.
        this(activity, isEditMode, items, uploadUrl, "", callback);
    }

    /**
     * 设置单张图片上传的回调监听器
     *
     * @param itemListener 单张图片上传结果的监听器
     */
    public void setItemListener(ResultHandler<PicItem> itemListener) {
        // Not a constructor argument; set it before start() to be notified about the first item.
        this.itemListener = itemListener;
    }

    /**
     * 开始上传图片
     */
    @UiThread
    public void start() {
        // Resetting isFinished lets onUploadResult keep chaining after an earlier cancel() or a
        // finished run. Calling start() while a task runs only restarts the timer, because
        // uploadNext returns early.
        isFinished = false;
        isPaused = false;
        startTime = System.currentTimeMillis();
        ActionTracker.trackEvent("autotest_album", "uploadpic_start");
        uploadNext();
    }

    public boolean isFinished() {
        return isFinished;
    }

    @UiThread
    private void uploadNext() {
        if (isPaused) {
            return;
        }
        // A running task calls uploadNext itself when it ends, so returning here avoids two
        // uploads at once.
        if (uploadTask != null && uploadTask.isRunning()) {

            return;
        }

        PicItem picItem = pickNextItem();
        if (picItem == null) { // 全部上传结束
            currentItem = null;
            endTime = System.currentTimeMillis();
            ActionTracker.trackEvent("autotest_album", "uploadpic_end");
            // Time is recorded only when both stamps are set and in order; for example, startTime
            // 1000 and endTime 4500 give "3500".
            if (0 != startTime && 0 != endTime && endTime >= startTime) {
                ActionTracker.trackEventWithValue("picupload", "time", isEditMode, String.valueOf(endTime - startTime));
            }
            // Set before deliverResults, so the listener already sees isFinished() as true. The
            // whole list is delivered, including items marked FAIL, and null is delivered if the
            // manager has no list.
            isFinished = true;
            if (callback != null) {
                callback.deliverResults(picItems);
            }
            return;
        }
        // pickNextItem has already set UPLOADING. callback.start() fires once for each item
        // picked, retries included.
        picItem.state = PicItem.PicState.UPLOADING;
        if (callback != null) {
            callback.start();
        }
        if (itemListener != null) {
            itemListener.onSuccess(picItem);
        }

        // The task works on a field copy, so background code writes only to the copy, and
        // onUploadResult later merges the result into the element it finds by matching fields.
        // requestCount is copied after pickNextItem's increment, which lets onUploadResult spot
        // the last attempt.
        uploadTask = new UploadTask();
        PicItem copy = new PicItem(picItem.itemType);
        copy.state = picItem.state;
        copy.path = picItem.path;
        copy.editPath = picItem.editPath;
        copy.serverPath = picItem.serverPath;
        copy.videoPath = picItem.videoPath;
        copy.videoServerPath = picItem.videoServerPath;
        copy.fromType = picItem.fromType;
        copy.requestCount = picItem.requestCount;
        currentItem = copy;
        // Despite its name, this runs on the calling main thread: it only builds and subscribes
        // the Rx chain, whose subscribeOn moves the work to io threads.
        uploadTask.doInBackground(copy);
    }

    /**
     * 取出要上传的一项
     */
    @UiThread
    private PicItem pickNextItem() {
        // Items are scanned in list order, and only up to the first pick. A failed item that still
        // has attempts left is picked again before later items: counts [3, 0] with the first item
        // failing retry it until its count reaches 10 before the second one starts.
        if (picItems == null) {return null;}
        PicItem result = null;
        for (PicItem picItem : picItems) {
            if (picItem.isUploadSuccess()) {
                continue;
            }
            // requestCount is raised when the item is picked, not when the upload ends, so a count
            // of 10 means ten attempts were started.
            if (picItem.requestCount < MAX_REQUEST_COUNT) {
                picItem.requestCount++;
                picItem.state = PicItem.PicState.UPLOADING;
                result = picItem;
                break;
            } else if (picItem.state != PicItem.PicState.FAIL) {
                picItem.state = PicItem.PicState.FAIL;
            }
        }
        // null means every item either succeeded or ran out of attempts, and uploadNext then
        // finishes the run.
        return result;
    }

    /**
     * 取消对应图片的上传任务
     *
     * @param item 对应的图片
     */
    @UiThread
    public void uploadItem(PicItem item) {
        if (item == null) {
            return;
        }

        // 若是当前正在上传的图片（上传时使用的是拷贝对象，所以按字段比较），先取消其上传任务
        Subscription sub = null;
        if (currentItem == null) {
            sub = PicFlowUtils.deletePicItemFiles(item);
        } else {
            if (item.itemType == currentItem.itemType
                    && item.fromType == currentItem.fromType
                    && TextUtils.equals(item.path, currentItem.path)
                    && TextUtils.equals(item.editPath, currentItem.editPath)
                    && TextUtils.equals(item.videoPath, currentItem.videoPath)) {
                // Unsubscribing fires the task's doOnUnsubscribe hook. If the task has not
                // completed yet, the hook runs onUploadResult with the copy, and uploadNext
                // continues from there.
                RxUtils.unsubscribeIfNotNull(uploadTask == null ? null : uploadTask.getSubscription());
            }
            sub = PicFlowUtils.deletePicItemFiles(item);
        }
        // deletePicItemFiles may return null; a non-null Subscription is kept so cancel() can stop
        // it.
        if (sub != null) {
            subscriptions.add(sub);
        }
    }

    /**
     * Matches on itemType, fromType, path, editPath and videoPath, the same fields uploadItem
     * compares, and returns the first such element. It returns null for a null list or when
     * nothing matches.
     */
    public PicItem findItem(PicItem picItem) {
        if (picItems == null) {return null;}
        for (PicItem item : picItems) {
            if (item.itemType == picItem.itemType
                    && item.fromType == picItem.fromType
                    && TextUtils.equals(item.path, picItem.path)
                    && TextUtils.equals(item.editPath, picItem.editPath)
                    && TextUtils.equals(item.videoPath, picItem.videoPath)) {
                return item;
            }
        }
        return null;
    }

    /**
     * heif 转换为 jpg，返回转换后的文件路径；系统版本过低时返回 null
     */
    private String convertHeifToJpeg(String sFile) {
        // Replaces everything after the last '.' with "jpg"; for example, "/x/a.heic" becomes
        // "/x/a.jpg".
        int posLastPoint = sFile.lastIndexOf('.');
        String temp = sFile.substring(0, posLastPoint+1);
        String dstFileName = temp + "jpg";
        // An existing JPEG of that name is reused without decoding. isHeif is cleared so that
        // compressAndUpload does not delete that file after the upload.
        if ((new File(dstFileName)).exists()) {
            isHeif = false;
            return dstFileName;
        }

        // Decoding through BitmapFactory happens only from API 27 (O_MR1) up; on older systems
        // null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            Bitmap bitmap = BitmapFactory.decodeFile(sFile);
            BufferedOutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(dstFileName));
                // Quality 100 keeps the intermediate JPEG close to the source; the upload step
                // later passes its own quality to PicUtils.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                    outputStream.flush();
                }
            } catch (IOException e) {
                // A write failure is only logged, and the path is still returned to the caller.
                LOGGER.d("PImage", "heif图片转换失败");
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The bitmap is recycled in every case, which frees its pixel memory right away.
                bitmap.recycle();
            }
            return dstFileName;
        }
        return null;
    }

    /**
     * Ends the run: later results are no longer reported, and they are not chained to further
     * uploads through found items.
     */
    public void cancel() {
        isFinished = true;
        if (callback != null) {
            callback = null;
        }

        if (itemListener != null) {
            itemListener = null;
        }

        // Unsubscribing the task may run onUploadResult once through its doOnUnsubscribe hook. By
        // then isFinished is true and both listeners are null.
        RxUtils.unsubscribeIfNotNull(uploadTask == null ? null : uploadTask.getSubscription());
        // Once unsubscribed, this composite also unsubscribes any Subscription that a later
        // uploadItem adds.
        RxUtils.unsubscribeIfNotNull(subscriptions);
    }

    /**
     * 请求上传的任务
     */
    private class UploadTask extends TaskBase<PicItem, Void, PicItem> {
        /**
         * Returned by getSubscription, so uploadItem and cancel can stop this upload.
         */
        private Subscription subscription;
        /**
         * True from startUpload until onUploadResult; uploadNext waits on it.
         */
        private boolean running;
        /**
         * Makes onUploadResult run at most once per task, whichever of onNext, onError or the
         * unsubscribe hook gets there first.
         */
        private AtomicBoolean isCompleted = new AtomicBoolean(false);

        @Override
        protected void doInBackground(PicItem param) {
            startUpload(param);
        }

        @Override
        protected void onPostExecute(PicItem result) {
            onUploadResult(result);
        }

        @Override
        public Subscription getSubscription() {
            return subscription;
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        protected void startUpload(final PicItem picItem) {
            running = true;
            Observable<PicItem> obs;
            final String imgPath;
            // For fromType 4 the editPath is uploaded instead of path.
            if(picItem.fromType == 4){
                imgPath = picItem.editPath;
            }else{
                imgPath = picItem.path;
            }

            if (picItem.itemType == 1) {
                File coverFile = null;
                FileDigester uploader = null;
                // If the cover path is empty or the file is missing, coverFile and uploader both
                // stay null and WosManager gets only the video file.
                if (!TextUtils.isEmpty(imgPath) && new File(imgPath).exists()) {
                    coverFile = new File(imgPath);
                    // calculateHash here returns the cover's server path rather than a digest:
                    // either the result of an upload through prepareAndUpload, or the path the
                    // item already has.
                    uploader = new FileDigester() {

                        @Override
                        public Observable<String> calculateHash(File file) {
                            // 封面已有服务端地址时不再重复上传
                            if(TextUtils.isEmpty(picItem.serverPath)){
                                return prepareAndUpload(file.getAbsolutePath());
                            }else{
                                return Observable.just(picItem.serverPath);
                            }
                        }
                    };
                }
                LOGGER.d("PicUploadManager", "picItem=" + picItem + ", coverFile=" + coverFile + ", coverUploader=" + uploader);
                obs = WosManager.uploadFile(
                        new File(picItem.videoPath),
                        coverFile,
                        uploader,
                        null
                ).map(new Func1<UploadResult, PicItem>() {
                    @Override
                    public PicItem call(UploadResult r) {
                        // Only codes 0 and -66 copy the cover and video URLs. Any other code
                        // returns the item unchanged, and onUploadResult judges it by
                        // isUploadSuccess().
                        if (r.code == 0 || r.code == -66) {
                            picItem.serverPath = r.coverUrl;
                            picItem.videoServerPath = r.videoUrl;
                        }
                        return picItem;
                    }
                });
            } else {
                // For images, the emitted server path string becomes serverPath.
                obs = prepareAndUpload(imgPath)
                        .map(new Func1<String, PicItem>() {
                            @Override
                            public PicItem call(String serverPath) {
                                picItem.serverPath = serverPath;
                                return picItem;
                            }
                        });
            }
            // subscribeOn moves the upload to io threads, and observeOn brings onNext and onError
            // back to the main thread, which onUploadResult and uploadNext are annotated for.
            subscription = obs.subscribeOn(Schedulers.io())
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            // Reached when the subscription is unsubscribed from outside, as by
                            // uploadItem or cancel, before any result arrived. The copy is passed
                            // on as is so the chain does not stall.
                            if (isCompleted.get()) {
                                return;
                            }
                            isCompleted.set(true);
                            onUploadResult(picItem);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberAdapter<PicItem>() {
                        @Override
                        public void onNext(PicItem picItem) {
                            handleResult(picItem);
                        }

                        // The flag is set before onUploadResult, so if the following unsubscribe()
                        // triggers the doOnUnsubscribe hook, the hook finds the flag set and does
                        // nothing.
                        public void handleResult(PicItem picItem) {
                            if (isCompleted.get()) {
                                return;
                            }
                            isCompleted.set(true);
                            onUploadResult(picItem);
                            unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isCompleted.get()) {
                                return;
                            }
                            isCompleted.set(true);
                            // On error the copy goes on without a new server path, and
                            // onUploadResult decides from its fields and requestCount.
                            onUploadResult(picItem);
                            unsubscribe();
                        }
                    });
        }

        /**
         * 当某张图片上传结束时，所触发的处理
         */
        protected void onUploadResult(PicItem result) {
            LOGGER.k("上传图片并返回结果", "picItem=" + result, "result=" + result);
            // Cleared first, so the uploadNext calls below are not blocked by this task.
            running = false;

            // The copy is matched back to its list element by fields. If that element was removed
            // or its fields changed, the result is dropped and the chain moves on.
            PicItem pic = findItem(result);
            if (pic == null) {
                uploadNext();
                return;
            }

            // 将上传的结果同步到原数据对象中
            if (result.isUploadSuccess()) {
                pic.serverPath = result.serverPath;
                pic.videoServerPath = result.videoServerPath;
                pic.state = PicItem.PicState.SUCCESS;
                // Because findItem also matches on fromType, any later lookup of this element has
                // to use the value 3.
                pic.fromType = 3;
                if (callback != null) {
                    callback.complete(pic);
                }
                if(itemListener != null){
                    itemListener.onError(pic);
                }
            } else if(result.requestCount >= MAX_REQUEST_COUNT){
                pic.state = PicItem.PicState.FAIL;
                if (callback != null) {
                    callback.complete(pic);
                }
                if(itemListener != null){
                    itemListener.onError(pic);
                }
            }
            // After cancel(), isFinished is true, so a late result ends the chain here.
            if (!isFinished) {
                uploadNext();
            }
        }

        /**
         * Runs an optional HEIF-to-JPEG conversion and then compressAndUpload on the resulting
         * path. subscribeOn moves the conversion onto an io thread.
         */
        private Observable <String> prepareAndUpload(String picPath) {
            return Observable.just(picPath)
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            LOGGER.d("PImage","判断" + s);
                            // The suffix check is case-sensitive and needs no dot: "a.heic" and
                            // "a.heif" are converted, but "a.HEIC" is uploaded as is.
                            if(s.endsWith("heif") || s.endsWith("heic")){
                                isHeif = true;
                                return convertHeifToJpeg(s);
                            }
                            isHeif = false;
                            return s;
                        }
                    })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String picPath) {
                        return compressAndUpload(picPath);
                    }
                });
        }

        // 压缩图片并上传
        private Observable<String> compressAndUpload(final String picPath) {
            // Three stages run in order: compress the file into bytes, post them, then check the
            // reply. An error at any stage ends the stream with that error and skips the later
            // stages.
            return Observable
                    .create(new Observable.OnSubscribe<byte[]>() {
                        @Override
                        public void call(Subscriber<? super byte[]> subscriber) {
                            // A null path from convertHeifToJpeg on older systems also ends here.
                            if (TextUtils.isEmpty(picPath)) {
                                subscriber.onError(new RuntimeException("picPath is empty or null."));
                                subscriber.onCompleted();
                                return;
                            }
                            if (!NetworkHook.getInstance().isConnected()) {
                                subscriber.onError(new RuntimeException("network not connect"));
                                subscriber.onCompleted();
                                return;
                            }
                            // Full quality on Wi-Fi or 3G, and 70 on any other network type.
                            int quality = NetUtils.isNetTypeWifiOr3G(mContext) ? 100 : 70;
                            // outSize is given to PicUtils as an output array. Its first three
                            // values are tracked as "filebegin" and its last three as "fileend";
                            // for example, 640, 480 and 900 give "640|480|900".
                            int[] outSize = new int[]{0, 0, 0, 0, 0, 0};
                            byte[] data = PicUtils.getUploadImageByte(picPath, quality, picConfig.PIC_MIN_SIZE, picConfig.PIC_MAX_MEMORRY_SIZE, outSize);
                            String beginValue = outSize[0] + "|" + outSize[1] + "|" + outSize[2];
                            ActionTracker.trackEventWithValue("picupzip", "filebegin", isEditMode, beginValue);
                            String endValue = outSize[3] + "|" + outSize[4] + "|" + outSize[5];
                            ActionTracker.trackEventWithValue("picupzip", "fileend", isEditMode, endValue);
                            subscriber.onNext(data);
                            subscriber.onCompleted();
                        }
                    })
                    .concatMap(new Func1<byte[], Observable<String>>() {

                        @Override
                        public Observable<String> call(byte[] data) {
                            // The name and extension come from the path: "/sdcard/a/b.jpg" gives
                            // the name "b.jpg" and the fileType "jpg". A converted HEIF file
                            // arrives here with its .jpg path.
                            int index = picPath.lastIndexOf("/") + 1;
                            String name = picPath.substring(index);
                            int point = picPath.lastIndexOf(".");
                            String type = picPath.substring(point + 1, picPath.length());

                            Map<String, String> paramsMap = new HashMap<>();
                            // extraParams must be a JSON object. Each key is sent as a form field
                            // with its value as a string, and text that fails to parse adds
                            // nothing.
                            if (!TextUtils.isEmpty(extraParams)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(extraParams);
                                    Iterator<String> keys = jsonObject.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        String value = jsonObject.optString(key);
                                        paramsMap.put(key, value);
                                    }
                                } catch (Throwable ignore) {
                                }
                            }
                            // The file part is labelled image/jpeg whatever its extension.
                            RxRequest request = new RxRequest<String>()
                                    .setUrl(uploadUrl)
                                    .setMethod(RxRequest.POST)
                                    .addParam("fileType", type)
                                    .addParamMap(paramsMap)
                                    .addBytes("filename", name, data, "image/jpeg")
                                    .setParser(new RxStringParser());
                            return RxDataManager.getHttpEngine().exec(request);
                        }
                    })
                    .concatMap(new Func1<String, Observable<? extends String>>() {
                        @Override
                        public Observable<? extends String> call(String s) {
                            // The temporary JPEG is deleted as soon as any response string
                            // arrives, before the reply is checked, so it is removed whether or
                            // not the server accepted it. If the request itself errors, this step
                            // does not run.
                            if (isHeif) {
                                File file = new File(picPath);
                                if (file.exists()) {
                                    if (file.delete()) {
                                        LOGGER.d("PImage", "删除临时文件成功" + picPath);
                                    }
                                }
                            }
                            if (TextUtils.isEmpty(s)) {
                                return Observable.error(new RuntimeException("upload file " + picPath + " fail."));
                            } else {
                                try {
                                    JsonResponse response = new JsonResponse(s, null, false, true);
                                    // Only statusCode 1 with a non-empty result succeeds and emits
                                    // that result as the server path. Every other reply becomes an
                                    // error, carrying the raw reply in its message unless parsing
                                    // itself threw.
                                    int statusCode = ErrorCode.parseInt(response.getString("statusCode"));
                                    String response_result = response.getString("result");
                                    if (1 == statusCode) {
                                        if (!TextUtils.isEmpty(response_result)) {
                                            return Observable.just(response_result);
                                        }
                                    }
                                } catch (Throwable e) {
                                    return Observable.error(e);
                                }
                                return Observable.error(new RuntimeException("upload file " + picPath + " fail; result=" + s));
                            }
                        }
                    });
        }

        @Override
        protected void onPreExecute() {}
    }

    /**
     * uploadUrl starts as defaultUploadUrl(); a null or empty value set later also falls back to
     * it in the constructor.
     */
    public static class UploadBuilder{
        /**
         * Required: the manager's constructor reads its application context.
         */
        private Activity activity;
        /**
         * May stay null; start() then finishes at once and delivers null to the callback.
         */
        private List<PicItem> picItems;
        private String uploadUrl = PicUploadManager.defaultUploadUrl();
        private boolean isEdit;
        /**
         * If left null, no extra form fields are sent.
         */
        private String extraParams;
        private ListResultListener<PicItem> callback;

        public UploadBuilder(Activity activity){
            this.activity = activity;

        }

        public UploadBuilder setExtraParams(String extraParams){
            this.extraParams = extraParams;
            return this;
        }

        public UploadBuilder setUploadUrl(String url){
            uploadUrl = url;
            return this;
        }

        public UploadBuilder setEditMode(boolean isEdit){
            this.isEdit = isEdit;
            return this;
        }

        public UploadBuilder setPicItems(List<PicItem> picItems){
            this.picItems = picItems;
            return this;
        }

        public UploadBuilder setCallback(ListResultListener<PicItem> callback){
            this.callback = callback;
            return this;
        }

        /**
         * Unset fields pass through with Java defaults: isEdit is false, and extraParams and
         * callback are null. Each call returns a new manager over the same picItems list.
         */
        public PicUploadManager build(){
            return new PicUploadManager(activity, isEdit, picItems, uploadUrl, extraParams, callback);
        }
    }

}
