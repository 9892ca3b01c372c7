/*
 * Started service that gathers network diagnostics for a failed URL and sends them as GET
 * parameters to a report endpoint. Each start carries an UploadLogBean. onStartCommand runs the
 * chain fetchLocalDns, then fillDeviceInfo (device fields plus five pings of the error host), then
 * uploadReport. Each stage does its work on the io scheduler and delivers results on the main
 * thread, and each stage mutates the same bean. The uploading flag and lastErrUrl suppress a
 * second chain for the same URL while one runs. A different URL starts another chain that
 * overwrites the subscription fields. The service stops itself after the upload succeeds or fails,
 * and onDestroy unsubscribes whatever is still live.
 */
package com.dortefen.frame.netdiagnose;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dortefen.ServerUrls;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.DNSUtil;
import com.dortefen.commons.utils.PingUtil;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.WhiteListConfig;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UploadErrLogService extends Service {

    private static final String TAG = "UploadErrLogService";
    private static final String REPORT_URL = "appnetcheckreport";
    private static final String EXTRA_UPLOAD_LOG_BEAN = "extra_upload_log_bean";
    public static final String UPLOAD_SUCCESS_KEY = "is_cur_net_diagnose_info_upload_success";


    /**
     * There is one subscription per stage of the chain, so onDestroy can cancel whichever stage is
     * still running.
     */
    private Subscription dnsSubscription = null;
    private Subscription pingSubscription = null;
    private Subscription uploadSubscription = null;
    /**
     * Set in fetchLocalDns and cleared only by the upload result. DNS or ping errors do not clear
     * it, because those errors still lead to the upload.
     */
    private boolean uploading = false;
    private String lastErrUrl = "";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        UploadLogBean uploadLog = (UploadLogBean) intent.getSerializableExtra(EXTRA_UPLOAD_LOG_BEAN);

        if (uploadLog == null) {
            return START_NOT_STICKY;
        }

        // 如果上次的错误链接与这次的一样，且正在上传中
        if (TextUtils.equals(lastErrUrl, uploadLog.errUrl) && uploading) {
            Toast.makeText(UploadErrLogService.this, "诊断日志上传中...", Toast.LENGTH_SHORT).show();
        } else {
            // The URL is recorded before the chain starts, so a repeat request during this chain
            // takes the "in progress" branch above.
            lastErrUrl = uploadLog.errUrl;
            Toast.makeText(UploadErrLogService.this, "开始上传", Toast.LENGTH_SHORT).show();
            fetchLocalDns(uploadLog);
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so an
        // interrupted upload is dropped.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each check skips stages that never started (null) or already finished.
        if (dnsSubscription != null && !dnsSubscription.isUnsubscribed()) {
            dnsSubscription.unsubscribe();
        }
        if (pingSubscription != null && !pingSubscription.isUnsubscribed()) {
            pingSubscription.unsubscribe();
        }
        if (uploadSubscription != null && !uploadSubscription.isUnsubscribed()) {
            uploadSubscription.unsubscribe();
        }
    }

    /**
     * Each call serializes the bean into a new intent and delivers it to onStartCommand; the
     * service instance and its fields persist between calls.
     */
    public static void start(Context context, UploadLogBean uploadLogBean) {
        Intent intent = new Intent(context, UploadErrLogService.class);
        intent.putExtra(EXTRA_UPLOAD_LOG_BEAN, uploadLogBean);
        context.startService(intent);
    }


    private Observable<Object> buildUploadRequest(UploadLogBean uploadLog) {
        // The request goes to REPORT_URL under defaultTalentUrl. Fields not filled earlier, such
        // as ldns after a failed DNS lookup or the ping fields after a ping error, are sent with
        // whatever value the bean holds. os and osv are taken from the literal and Build rather
        // than from the bean.
        RxRequest request = new RxRequest().setUrl(UrlUtils.newUrl(ServerUrls.defaultTalentUrl, REPORT_URL)).setMethod(RxRequest.GET)
                .addParam("url", uploadLog.errUrl)
                .addParam("nettype", uploadLog.netType)
                .addParam("ldns", uploadLog.ldns)
                .addParam("pingip", uploadLog.pingIp)
                .addParam("pingtime", uploadLog.pingTime)
                .addParam("packetloss", uploadLog.lossRate)
                .addParam("imei", uploadLog.imei)
                .addParam("nop", uploadLog.nop)
                .addParam("lat", uploadLog.lat)
                .addParam("lat", uploadLog.lat)
                .addParam("lon", uploadLog.lon)
                .addParam("loc", uploadLog.loc)
                .addParam("brand", uploadLog.brand)
                .addParam("os", "android")
                .addParam("osv", Build.VERSION.RELEASE)
                .addParam("errdomain", uploadLog.errHost);


        return RxDataManager.getHttpEngine().exec(request);
    }


    /**
     * Pings host count times in sequence, pausing dis milliseconds between pings, and emits one
     * summary. The blocking pings run on the subscribing thread, which is io here. For example,
     * five pings where two fail with time 0 and three take 10, 20 and 30 give sum 60, avgTime 60/5
     * = "12" and lossRate 2/5 = "0.4".
     */
    private Observable<PingSummary> pingHost(final String host, final int count, final int dis) {

        final ArrayList<PingUtil.PingResult> result = new ArrayList<>();
        final PingSummary pingSummary = new PingSummary();

        return Observable.create(new Observable.OnSubscribe<PingSummary>() {
            @Override
            public void call(Subscriber<? super PingSummary> subscriber) {
                for (int i = 0; i < count; i++) {
                    PingUtil.PingResult pingResult = PingUtil.ping(host);
                    result.add(pingResult);
                    try {
                        // An interrupted sleep is ignored and the loop continues with the next
                        // ping.
                        Thread.sleep(dis);
                    } catch (Exception e) {
                    }
                }

                PingSummary summary = new PingSummary();

                long sum = 0;
                int errCount = 0;
                for (PingUtil.PingResult pResult : result) {
                    if (!TextUtils.isEmpty(pResult.err)) {
                        errCount++;
                    }
                    if (pResult.time != 0) {
                        sum += pResult.time;
                    }
                }
                // errCount is cast to float first, so 2/5 gives 0.4 rather than integer 0.
                float lossRate = (float) errCount / result.size();

                // Failed pings count in the divisor even though their times are skipped, and the
                // long division drops any fraction.
                summary.avgTime = sum / result.size() + "";
                // The reported IP comes from the first ping only.
                summary.ip = result.get(0).ip;
                summary.lossRate = lossRate + "";
                // Nothing is emitted if the subscription was cancelled during the pings, for
                // example by onDestroy.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(summary);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /*
    * 获取LDNS--->获取ping信息---→上传
    * */
    private void fetchLocalDns(final UploadLogBean uploadLog) {
        // Set before the asynchronous lookup starts, so a repeat start during the lookup is
        // already treated as in progress.
        uploading = true;
        dnsSubscription = DNSUtil.getLocalDNS()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The lookup result arrives on the main thread, and the raw Subscriber
                        // requires a cast to String here.
                        handleLdns((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed lookup does not abort the chain; the report continues without
                        // ldns.
                        fillDeviceInfo(uploadLog);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void handleLdns(String ldns) {
                        uploadLog.ldns = ldns;
                        fillDeviceInfo(uploadLog);
                    }
                });
    }

    // 填充设备信息
    private void fillDeviceInfo(final UploadLogBean uploadLog) {
        // These reads run on the main thread, because fillDeviceInfo is reached from main-thread
        // callbacks.
        uploadLog.netType = NetUtils.getNetType(this);
        uploadLog.imei = DeviceInfoUtils.getImei(this);
        uploadLog.nop = DeviceInfoUtils.getCellInfo(this);
        uploadLog.lat = PublicPreferencesUtils.getLat();
        uploadLog.lon = PublicPreferencesUtils.getLon();
        uploadLog.loc = PublicPreferencesUtils.getLocationBusinessName();
        uploadLog.brand = android.os.Build.BRAND;
        uploadLog.os = "android";
        uploadLog.osv = Build.VERSION.RELEASE;
        uploadLog.errHost = Uri.parse(uploadLog.errUrl).getHost();
        // Five pings, 1 ms apart, are sent to the host taken from the error URL.
        pingSubscription = pingHost(uploadLog.errHost, 5, 1)
                .map(new Func1<Object, UploadLogBean>() {
                    @Override
                    public UploadLogBean call(Object o) {
                        return applyPing((PingSummary) o);
                    }

                    public UploadLogBean applyPing(PingSummary summary) {
                        uploadLog.pingIp = summary.ip;
                        uploadLog.pingTime = summary.avgTime;
                        uploadLog.lossRate = summary.lossRate;
                        return uploadLog;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onError(Throwable e) {
                        // A ping failure still uploads the report, leaving the ping fields
                        // unchanged.
                        uploadReport(uploadLog);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        onPingComplete((UploadLogBean) o);
                    }


                    public void onPingComplete(UploadLogBean uploadLog) {
                        uploadReport(uploadLog);
                    }
                });
    }

    // 上传上报数据
    private void uploadReport(UploadLogBean uploadLog) {
        uploadSubscription = buildUploadRequest(uploadLog)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag lets the same URL be retried. stopSelf then ends the
                        // service, and onDestroy cancels any remaining subscriptions.
                        uploading = false;
                        LOGGER.e(TAG, "upload log err:", e);
                        Toast.makeText(UploadErrLogService.this, "诊断日志上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        stopSelf();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Object o) {

                        LOGGER.e(TAG, "upload log complete:");
                        Toast.makeText(UploadErrLogService.this, "诊断日志上传成功", Toast.LENGTH_SHORT).show();
                        // This is the flag NetDiagnoseActivity checks to block a re-upload; the
                        // activity clears it when it is destroyed.
                        WhiteListConfig.setNetDiagnoseUploaded(UploadErrLogService.this, true);
                        uploading = false;
                        // stopSelf with no start id stops the service even if a chain for another
                        // URL is still running, and onDestroy then unsubscribes it.
                        stopSelf();
                        LOGGER.e(TAG, "upload log onNext:" + String.valueOf(o));

                    }
                });
    }

    /**
     * The values are kept as strings so they can be copied straight into the bean's request
     * parameters.
     */
    private class PingSummary {
        public String ip;
        public String avgTime;
        public String lossRate;
    }

}
