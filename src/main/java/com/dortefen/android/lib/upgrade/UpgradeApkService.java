/*
 * Downloads an upgrade APK into the APK_DIR_PATH cache and shows its progress in one status-bar
 * notification. onStart sets up the notification and starts a DownloadTask, which subscribes to
 * DownloadCache.downloadAsync with mHandler, so progress, failure and success all return as
 * messages handled on the thread that created the service. mUri, set by the task, is read again on
 * success to find the finished file and install it. The failure and success paths stop the
 * service, and a failed notification resends the last intent when tapped, restarting the download.
 */
package com.dortefen.android.lib.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.AppUtils;

import java.io.File;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;

public class UpgradeApkService extends Service {
	private static final String TAG = LogUtil.makeLogTag(UpgradeApkService.class);
	/** 通知栏显示信息编号 */
	private static final int NOTIFICATION_ID = 18;

	private Notification mNotification;
	private NotificationManager mNotificationManager;
	/**
	 * Inflated only to supply the maximum of 100 for progress updates; it is never shown.
	 */
	private ProgressBar progressBar;

	private String mUri;

	/**
	 * The last accepted start intent, reused as the PendingIntent payload so a tap restarts this
	 * service with the same URL.
	 */
	private Intent mIntent;

	private DownloadTask downloadTask;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onCreate() {
		super.onCreate();

		progressBar = (ProgressBar) LayoutInflater.from(this).inflate(R.layout.statusbar_download, null).findViewById(
				R.id.statusbar_progress_id);
		progressBar.setMax(100);

		// 设置显示的Icon
		mNotification = new Notification(R.drawable.logo, "正在下载中...", System.currentTimeMillis());
		// 设置自定义布局显示
		mNotification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.statusbar_download);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void onStart(Intent intent, int startId) {
		// Without an intent there is no URL to fetch, so this start id is stopped.
		if (intent == null) {
			stopSelf(startId);
			return;
		}
		// While a task is running, a new start only shows a toast and its intent is dropped.
		if (mIntent != null && downloadTask !=null && downloadTask.isDownloading()) {
			Toast.makeText(this, "正在下载中...，请稍等", Toast.LENGTH_SHORT).show();
			return;
		}
		if (intent.getBooleanExtra("DOWNNAME", false)) {
			mNotification.contentView.setTextViewText(R.id.statusbar_name_id, "示例应用交友");
			mNotification.contentView.setImageViewResource(R.id.statusbar_image_id, R.drawable.alternate_logo);
			mNotification.icon = R.drawable.alternate_logo;
		} else {
			mNotification.contentView.setTextViewText(R.id.statusbar_name_id, "示例应用");
			mNotification.contentView.setImageViewResource(R.id.statusbar_image_id, R.drawable.logo);
			mNotification.icon = R.drawable.logo;
		}
		
		mIntent = intent;
		// 设置下载内容
		mNotification.contentIntent = PendingIntent.getService(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 点中以后不清除其内容
		mNotification.flags = 0;
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
		// The previous subscription is cancelled before the new task starts, so an old download
		// stops reporting into mHandler.
		cancelDownload();
		downloadTask = new DownloadTask();
		downloadTask.start(intent);
	}
	private void cancelDownload() {
		if(downloadTask != null && downloadTask.getSubscription() != null) {
			if(!downloadTask.getSubscription().isUnsubscribed()) {
				downloadTask.getSubscription().unsubscribe();
			}
		}
		downloadTask = null;
	}

	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UpgradeConstants.DOWNLOAD_FAILED:// 文件下载失败
				Toast.makeText(UpgradeApkService.this, "下载失败，请检查网络或磁盘空间", Toast.LENGTH_SHORT).show();
				// Keeps the current contentView, including the last progress, and only changes the
				// title; FLAG_ONE_SHOT lets the retry tap fire once.
				mNotification.contentView.setTextViewText(R.id.statusbar_title_id, "下载失败，点击重试");
				// 下载中  点击跳转到下载页面 重新下载
				mNotification.contentIntent = PendingIntent.getService(UpgradeApkService.this, 0, mIntent,
						PendingIntent.FLAG_ONE_SHOT);
				// 点中以后清除其内容
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotificationManager.notify(NOTIFICATION_ID, mNotification);
				stopSelf();
				break;
			case UpgradeConstants.UPDATE_DOWNLOAD_PROGRESS:
				LOGGER.w(TAG,""+ SystemClock.uptimeMillis());
				// A fresh RemoteViews each time keeps this update's actions from piling onto the
				// earlier ones.
				mNotification.contentView = new RemoteViews(getApplication().getPackageName(),
						R.layout.statusbar_download);
				// msg.obj is the integer progress from DownloadCache, parsed back from its string
				// form, e.g. 42 sets the bar to 42 of 100.
				mNotification.contentView.setProgressBar(R.id.statusbar_progress_id, progressBar.getMax(), Integer
						.valueOf(String.valueOf(msg.obj)), false);
				mNotification.contentView.setTextViewText(R.id.statusbar_title_id, msg.obj + "%");
				// 点中以后不清除其内容
				mNotification.flags = 0;
				mNotificationManager.notify(NOTIFICATION_ID, mNotification);
				// Drops progress messages queued while this one was handled.
				removeMessages(UpgradeConstants.UPDATE_DOWNLOAD_PROGRESS);
				break;
			case UpgradeConstants.DOWNLOAD_SUCCESS:
				Toast.makeText(UpgradeApkService.this, "下载成功，安装中", Toast.LENGTH_SHORT).show();
				// 文件下载成功
				AppUtils.installApkFromUri(UpgradeApkService.this, DownloadCache.getInstance(UpgradeConstants.APK_DIR_PATH).getRealPath(Uri.parse(mUri)));
				mNotificationManager.cancel(NOTIFICATION_ID);
				stopSelf();
				break;
			// Code 4 is sent by DownloadTask's onError, while downloadInternal's doOnError sends
			// DOWNLOAD_FAILED for the same error, so one failed request can deliver both messages.
			case 4:// 下载订阅出错
				Toast.makeText(UpgradeApkService.this, "下载失败，请检查网络或磁盘空间", Toast.LENGTH_SHORT).show();
				mNotification.contentView = new RemoteViews(getApplication().getPackageName(),
						R.layout.statusbar_download);
				mNotification.contentView.setTextViewText(R.id.statusbar_title_id, "下载失败，点击重试");
				mNotification.contentIntent = PendingIntent.getService(UpgradeApkService.this, 0, mIntent,
						PendingIntent.FLAG_ONE_SHOT);
				// 点中以后清除其内容
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotificationManager.notify(NOTIFICATION_ID, mNotification);
				stopSelf();
				break;
			}
		}
	};
	
    /**
     * Holds one download subscription; downloading turns true on subscribe and false on terminate,
     * and onStart reads it to refuse overlapping starts.
     */
    private class DownloadTask {
        private boolean downloading;
        private Subscription subscription;

        private DownloadTask() {

        }
        public Subscription getSubscription() {
            return subscription;
        }
        public boolean isDownloading() {
            return downloading;
        }

        public void start(Intent... parmas){
            Intent intent = parmas[0];
            // The same cached instance and directory that the success handler uses to locate the
            // file.
            DownloadCache cache = DownloadCache.getInstance(UpgradeConstants.APK_DIR_PATH);
            mUri = intent.getStringExtra(UpgradeConstants.APK_URL_EXTRA);
            LOGGER.d(TAG, "~~~" + mUri);
            // Three retries, no MD5 check and the default temp suffix, run on the io scheduler.
            Observable<File> downloadObservable = cache.downloadAsync(Uri.parse(mUri),mHandler,3,UpgradeApkService.this, null, null);
            subscription = downloadObservable.doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    downloading = true;
                }
            }).doOnTerminate(new Action0() {
                @Override
                public void call() {
                    downloading = false;
                }
            }).subscribe(new RxWubaSubsriber<File>() {
                @Override
                public void onNext(File file) {
                    // The item may be null after a failed MD5 check or rename; the handler has
                    // already received DOWNLOAD_FAILED for that case, so this only unsubscribes.
                    onDownloaded(file);
                }
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    LOGGER.d(TAG, "8888888");
                    Message msg = new Message();
                    msg.what = 4;
                    mHandler.sendMessage(msg);
                    unsubscribe();
                }
                public void onDownloaded(File file) {
                    unsubscribe();
                }
            });
        }
    }
}
