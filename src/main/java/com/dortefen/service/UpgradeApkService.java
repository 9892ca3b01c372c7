/*
 * Checks a server for a newer app version, downloads the APK in the foreground or background,
 * verifies it and starts the install, all inside one started service. Callers select the work
 * through the "work_style" extra in onStartCommand: an update check runs in UpdateCheckTask and
 * can broadcast ACTION_UPDATE_DIALOG_SHOW, while the download paths go through DownloadCache and
 * end either in a success broadcast or in messages to mHandler. mHandler, mNotification, mIntent,
 * apkDownloadPath and skipCheck are shared by every path, so the latest start intent decides what
 * a retry or an install uses. The service stops itself after each outcome, and onDestroy
 * unsubscribes every download that is still running.
 */
package com.dortefen.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.dortefen.R;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.lib.upgrade.DownloadCache;
import com.dortefen.android.lib.upgrade.UpgradeConstants;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.toolbox.JsonRequest;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.network.ExceptionUtil;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.network.NetWorkFactory;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.sysextention.exception.CommException;
import com.dortefen.commons.sysextention.exception.CommParseException;
import com.dortefen.commons.sysextention.exception.ErrorCode;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StoragePathUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.ServerUrls;
import com.dortefen.model.ApkUpdateBean;
import com.dortefen.parser.ApkUpdateParser;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.ApkFileUtils;
import com.dortefen.utils.AppPreferences;
import com.dortefen.utils.AppUtils;
import com.dortefen.utils.PackageSignatureUtils;
import com.dortefen.utils.UserSourceUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UpgradeApkService extends Service{
	private static final String TAG = LogUtil.makeLogTag(UpgradeApkService.class);
	public static final String ACTION_UPDATE_DIALOG_SHOW = "UPDATE_DIALOG_SHOW";
	public static final String EXTRA_UPDATE_DIALOG_DATA = "UPDATE_DIALOG_SHOW_DATA";
	private ProgressBar progressBar;
	private String appId;
	/**
	 * ARGB accent color given to the small notification icon of both notifications this service
	 * builds.
	 */
	public static final int NOTIFICATION_COLOR = 0xffff552e   ;
	/**
	 * Each downloader is replaced per request; a null or idle instance counts as no download in
	 * progress.
	 */
	private ForegroundDownloader foregroundDownloader;
	private UpdateCheckTask updateCheckTask;
	/**
	 * Collects every download subscription so that onDestroy can end them all together.
	 */
	private CompositeSubscription subscriptions = new CompositeSubscription();
	private BackgroundDownloader backgroundDownloader;
	private NotificationManager mNotificationManager;
	/**
	 * Single notification built in initNotification and then rewritten in place by the handler to
	 * show progress, failure and retry.
	 */
	private Notification mNotification;
    private String mVersionName;
    private String mChannelId;
	/**
	 * Intent of the latest onStartCommand call, reused as the retry PendingIntent when a download
	 * fails.
	 */
	private Intent mIntent;
    /**
     * Set from the server's update answer, not from the download intent; "1" makes the
     * DOWNLOAD_SUCCESS case skip the signature check.
     */
    private String skipCheck;
    private boolean showToast = true;
    private boolean forceUpdate = false;
	
	private static final int NOTIFICATION_ID = 18;
	private String apkDownloadPath;
	
	/**
	 * Runs on the thread that created the service, so every case updates the notification and
	 * shows toasts on the main thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by ForegroundDownloader.onError; turns the notification into a tap-to-retry
			// entry that restarts the service with mIntent, then stops the service.
			case 4:
				Toast.makeText(UpgradeApkService.this, "下载失败，请检查网络", Toast.LENGTH_SHORT)
				.show();
				mNotification.contentView.setTextViewText(R.id.content_view_text1,
						"请检查网络，下载失败，点击重试");
				mNotification.contentIntent = PendingIntent.getService(UpgradeApkService.this, 0,
						mIntent, PendingIntent.FLAG_ONE_SHOT);
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotificationManager.notify(NOTIFICATION_ID, mNotification);
				UpgradeApkService.this.stopSelf();
				break;

			// msg.obj holds the percentage as text or a number; it is parsed to an int against the
			// progress bar's max of 100, so an obj of 42 draws 42/100 and "42%".
			case UpgradeConstants.UPDATE_DOWNLOAD_PROGRESS:
				LOGGER.w("TAG", SystemClock.uptimeMillis() + "");
				mNotification.contentView.setProgressBar(R.id.content_view_progress,
						progressBar.getMax(),
						Integer.valueOf(String.valueOf(msg.obj)), false);

				mNotification.contentView.setTextViewText(R.id.content_view_text1,
						msg.obj + "%");

				// Clearing the flags keeps the notification from being dismissed by a tap while
				// the download is still running.
				mNotification.flags = 0;

				mNotificationManager.notify(NOTIFICATION_ID, mNotification);

				// Drops progress updates still queued, so a burst of messages does not redraw the
				// notification many times over.
				this.removeMessages(UpgradeConstants.UPDATE_DOWNLOAD_PROGRESS);
				break;

			case UpgradeConstants.DOWNLOAD_SUCCESS:
				// Turns the download URL in apkDownloadPath into the local cache path.
				String path = DownloadCache.getInstance(UpgradeConstants.APK_DIR_PATH)
				.getRealPath(Uri.parse(apkDownloadPath));
				// arg1 of 10 comes from startForegroundDownload when the cached file already
				// passed isApkValid, so the check is not run a second time.
				if (!"1".equals(skipCheck) && msg.arg1 != 10) {
					File file = new File(path);
					//文件是否有效（签名校验）
					if (!isApkValid(file)) {
						ApkFileUtils.deleteFile(path);
						// An invalid APK is deleted and reported through the DOWNLOAD_FAILED case,
						// which shows the retry notification.
						this.sendEmptyMessage(UpgradeConstants.DOWNLOAD_FAILED);
						break;
					} else {
						Toast.makeText(UpgradeApkService.this, "下载成功，安装中", Toast.LENGTH_SHORT)
								.show();
						// Posts message 12 only if the cached file still exists; that case then
						// installs.
						notifyIfDownloaded(mIntent);
						break;
					}
				}
				// No break: after the toast, control falls through into case 12 and installs at
				// once.
				Toast.makeText(UpgradeApkService.this, "下载成功，安装中", Toast.LENGTH_SHORT)
						.show();
			// Reached from notifyIfDownloaded or by fall-through; it broadcasts
			// "DOWNLOAD_SUCCESS", starts the installer, removes the notification and stops the
			// service.
			case 12:
				Intent intent = new Intent("DOWNLOAD_SUCCESS");
				sendBroadcast(intent);
				AppUtils.installApkFromUri(UpgradeApkService.this,apkDownloadPath);
				mNotificationManager.cancel(NOTIFICATION_ID);
				UpgradeApkService.this.stopSelf();
				break;

			// msg.obj must be a String; it is used both for the toast and as the start of the
			// notification text.
			case 8:// 下载失败的时候
				Toast.makeText(UpgradeApkService.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				mNotification.contentView.setTextViewText(R.id.content_view_text1,
						(String) msg.obj + ",点击重试");
				mNotification.contentIntent = PendingIntent.getService(UpgradeApkService.this, 0,
						mIntent, PendingIntent.FLAG_ONE_SHOT);
				// Notification可以点击执行此Intent
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotificationManager.notify(NOTIFICATION_ID, mNotification);
				UpgradeApkService.this.stopSelf();
				break;

			// Same tap-to-retry handling as case 4, posted when the downloaded file fails the
			// signature check.
			case UpgradeConstants.DOWNLOAD_FAILED:
				Toast.makeText(UpgradeApkService.this, "下载失败，请检查网络", Toast.LENGTH_SHORT)
				.show();

				mNotification.contentView.setTextViewText(R.id.content_view_text1,
						"请检查网络，下载失败，点击重试");
				mNotification.contentIntent = PendingIntent.getService(UpgradeApkService.this, 0,
						mIntent, PendingIntent.FLAG_ONE_SHOT);
				// Notification可以点击执行此Intent
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotificationManager.notify(NOTIFICATION_ID, mNotification);
				UpgradeApkService.this.stopSelf();
				break;

			default:
				break;
			}
		}

	};
	
	/**
	 * 进行安装
	 */
	private static void installApk(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			File file = new File(url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri apkUri = FileProvider.getUriForFile(context,
					context.getPackageName() + ".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(url)), "application/vnd.android.package-archive");
		}
		context.startActivity(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
        mChannelId = AppCommonInfo.sChannelId;
        // Fallback kept if the package lookup below throws.
        mVersionName = "1.0.0";
        try {
            mVersionName = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName;
        } catch (Exception e) {
            LOGGER.e(e);
        }

        // The literal is never empty, so appId always takes that literal.
        appId = TextUtils.isEmpty("58")?"-1":"58";
		StoragePathUtils.setApplicationContext(getApplicationContext());
		initNotification();
	}

	@Override
	public void onDestroy() {
	    // Ends running downloads so that their callbacks no longer touch a destroyed service.
	    subscriptions.unsubscribe();
		super.onDestroy();
	}

	/**
	 * The inflated ProgressBar is never shown; it only keeps the max of 100 that the progress case
	 * reads, while the visible layout is the RemoteViews set further down.
	 */
	private void initNotification() {
		View mView = LayoutInflater.from(this).inflate(R.layout.content_view, null);
		progressBar = (ProgressBar) mView.findViewById(R.id.content_view_progress);
		progressBar.setMax(100);

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		try {
		    NotificationCompat.Builder mBuilder = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Uses the same channel id as startBackgroundDownload; low importance with lights,
                // vibration and sound off keeps progress updates silent.
                String channelId = String.valueOf(161058);
                String channelName = getResources().getString(R.string.app_name);
                NotificationChannel channel = new NotificationChannel(channelId, channelName,
                        NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setVibrationPattern(new long[]{0});
                channel.setSound(null, null);
                mNotificationManager.createNotificationChannel(channel);

                mBuilder = new NotificationCompat.Builder(this, channelId);
                mBuilder.setVibrate(new long[]{0}).setSound(null);
            } else {
                mBuilder = new NotificationCompat.Builder(
                        this);
                mBuilder.setDefaults(8);
                mBuilder.setVibrate(new long[]{0}).setSound(null);
            }

			mBuilder.setSmallIcon(R.drawable.appwelcome_notification_small_icon).setColor(NOTIFICATION_COLOR);
			mBuilder.setTicker("正在下载中...");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) mBuilder.setDefaults(Notification.DEFAULT_SOUND);
			mNotification = mBuilder.build();
			// Replaces the builder's layout with the custom one whose progress bar and text the
			// handler rewrites; if anything here throws, mNotification stays null.
			mNotification.contentView =
					new RemoteViews(getApplication().getPackageName(), R.layout.content_view);
			mNotification.contentView.setTextViewText(R.id.content_view_title,
					getResources().getString(R.string.app_name));
			mNotification.contentView.setImageViewResource(R.id.content_view_image,
					R.drawable.appwelcome_notification_small_icon);
			mNotification.icon = R.drawable.appwelcome_notification_small_icon;
		} catch (Exception e) {
			LOGGER.e(
					"NotifierUtils", "sendNotify", e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return START_NOT_STICKY;
		}
		mIntent = intent;
		final int type = intent.getIntExtra("work_style", 0);
		
		// Type 4 only installs an APK that is already cached and skips the busy checks below.
		if (4 == type) {
			notifyIfDownloaded(intent);
			return START_NOT_STICKY;
		}
		
		// Refuses a new request while an update check or a foreground download is active; a
		// background download does not block here.
		if (isTaskRunning(updateCheckTask)) {
            LOGGER.d("update", "checking update");
			Toast.makeText(this, "检查中...,请稍等", Toast.LENGTH_SHORT).show();
			return START_NOT_STICKY;
		}

		if (foregroundDownloader != null && foregroundDownloader.isDownloading()) {
			Toast.makeText(this, "正在下载中...,请稍等", Toast.LENGTH_SHORT).show();
			return START_NOT_STICKY;
		}


		// This local shadows the field; startUpdateCheck copies it into the field that
		// handleUpdateResult reads. A missing extra means forced.
		boolean forceUpdate = intent.getBooleanExtra("flag", true);
		
		switch (type) {
			
		case 1:
            LOGGER.d("update", "start to check update");
            startUpdateCheck(intent, forceUpdate);
			break;
			
		case 3:
			startBackgroundDownload(intent);
			break;
			
		case 2:
			startForegroundDownload(intent);
			break;
			
		default:
			break;
		}
		return START_NOT_STICKY;
	}

	/**
	 * Stores the toast and force choices for handleUpdateResult, cancels any earlier check and
	 * runs a new one with version name, appId and channel id in that order, matching
	 * requestUpdate's params[0..2].
	 */
	private void startUpdateCheck(Intent intent, boolean forceUpdate) {
		LOGGER.d("TAG","-------startCheckUpdate--???");
		showToast = intent.getBooleanExtra("show_toast", true);
		this.forceUpdate = forceUpdate;
		cancelUpdateCheck();
		updateCheckTask = new UpdateCheckTask();
		updateCheckTask.execute(new String[]{mVersionName, appId, mChannelId});
		if (showToast) {
			Toast.makeText(this, "检查中...,请稍等", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Off Wi-Fi it downloads nothing and instead posts a notification whose tap restarts this
	 * service as a foreground download (work_style 2) with the same extras; on Wi-Fi it downloads
	 * quietly into the cache.
	 */
	private void startBackgroundDownload(Intent intent) {
		if (!NetUtils.isWifi(this)) {
			if (foregroundDownloader == null || !foregroundDownloader.isDownloading()) {
				Intent i = new Intent(this, UpgradeApkService.class);
				i.putExtras(intent);
				i.putExtra("work_style", 2);
				NotificationCompat.Builder mBuilder = null;
	            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
	                String channelId = String.valueOf(161058);
	                String channelName = getResources().getString(R.string.app_name);
	                NotificationChannel channel = new NotificationChannel(channelId, channelName,
	                        NotificationManager.IMPORTANCE_LOW);
	                mNotificationManager.createNotificationChannel(channel);

	                mBuilder = new NotificationCompat.Builder(this, channelId);
	                //不启用声音震动
	                channel.enableLights(false);
	                channel.enableVibration(false);
	                channel.setVibrationPattern(new long[]{0});
	                channel.setSound(null, null);
	                
	            } else {
	                mBuilder = new NotificationCompat.Builder(this);
	                mBuilder.setDefaults(8);
	              //不启用声音 震动
	                mBuilder.setVibrate(new long[]{0});
	            }
				try {
					mBuilder.setSmallIcon(R.drawable.appwelcome_notification_small_icon).setColor(NOTIFICATION_COLOR);
					mBuilder.setTicker(getResources().getString(R.string.notification_download_alert));
					mBuilder.setContentTitle(getResources().getString(R.string.app_name))
							.setContentText(getResources().getString(R.string.notification_download_content))
							.setContentIntent(PendingIntent.getService(this, 0, i, PendingIntent.FLAG_ONE_SHOT)).setAutoCancel(true);
				} catch (Exception e) {
					LOGGER.e(
							TAG, "sendNotify", e);
				}
				mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
				// Stops the service; the notification's PendingIntent starts it again when tapped.
				this.stopSelf();
			} 
			return;
		}
		
		String downloadUrl = intent.getStringExtra("apk_down_path");
		String md5 = intent.getStringExtra("md5");
		String skipCheck = intent.getStringExtra("skip_check");
		apkDownloadPath = downloadUrl;
		DownloadCache instance = DownloadCache.getInstance(UpgradeConstants.APK_DIR_PATH);
		File apkFile = instance.getFile(instance.getKey(Uri.parse(downloadUrl)));
		// isApkValid is false for a missing file too, so both an absent and a badly signed cached
		// APK lead to a new download; with skip_check "1" this branch is skipped and success is
		// broadcast without looking at the file.
		if (!"1".equals(skipCheck) && !isApkValid(apkFile)) {
			if ((foregroundDownloader != null && foregroundDownloader.isDownloading())
					|| (backgroundDownloader != null && backgroundDownloader.isDownloading())) {
				return;
			}
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// Skips the download when FileUtils.getCapability reports less than 10 for
				// external storage.
				if (FileUtils.getCapability(Environment.getExternalStorageDirectory()) < 10) {
					return;
				}
				backgroundDownloader = new BackgroundDownloader(intent);
				backgroundDownloader.startDownload(downloadUrl, md5);
			}
			return;
		}
		// The cached APK is already usable, so receivers get the same broadcast a finished
		// background download sends.
		Intent successIntent = new Intent();
		successIntent.putExtras(intent);
		successIntent.setAction("DOWNLOAD_BACKGROUND_SUCCESS");
		successIntent.putExtra("apk_down_path", downloadUrl);
		sendBroadcast(successIntent);
	}

	/**
	 * A user-facing download takes priority, so a running background download is cancelled first;
	 * a valid cached APK is installed through the handler instead of being downloaded again.
	 */
	private void startForegroundDownload(Intent intent) {
		if (backgroundDownloader != null && backgroundDownloader.isDownloading()) {
			cancelBackgroundDownload();
		}
		String downloadUrl = intent.getStringExtra("apk_down_path");
		String md5 = intent.getStringExtra("md5");
		String skipCheck = intent.getStringExtra("skip_check");
		apkDownloadPath = downloadUrl;
		DownloadCache instance = DownloadCache.getInstance(UpgradeConstants.APK_DIR_PATH);
		File apkFile = instance.getFile(instance.getKey(Uri.parse(downloadUrl)));
		// md5和文件检验返回
		if (!"1".equals(skipCheck) && !isApkValid(apkFile)) {
			// Removes any stale or badly signed file so the download starts from scratch.
			apkFile.delete();
			mNotification.contentIntent = PendingIntent.getService(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Shows the notification as ongoing; tapping it reruns this same intent, and
			// FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent.
			mNotification.flags = 0;
			mNotificationManager.notify(NOTIFICATION_ID, mNotification);
			cancelBackgroundDownload();
			cancelForegroundDownload();
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				if (FileUtils.getCapability(Environment.getExternalStorageDirectory()) < 10) {
					// Reports the error through handler case 8, which shows the text and a retry
					// notification and then stops the service.
					mHandler.obtainMessage(8, "Sdcard的容量不足10M,下载失败")
					.sendToTarget();
					return;
				}
				this.foregroundDownloader = new ForegroundDownloader();
				foregroundDownloader.startDownload(downloadUrl, md5);
			} else {
				mHandler.obtainMessage(8, "没有Sdcard,下载失败").sendToTarget();
			}
			return;
		}
		// arg1 10 tells the DOWNLOAD_SUCCESS case that the file was just verified.
		Message message = mHandler.obtainMessage(UpgradeConstants.DOWNLOAD_SUCCESS);
		message.arg1 = 10;
		message.sendToTarget();
	}

	/**
	 * Valid only when the archive parses, declares this app's package name and carries signature
	 * bytes identical to the installed app's; any mismatch writes an "appinstallcheck" fail action
	 * log.
	 */
	private boolean isApkValid(File file) {
		boolean valid = false;
		if (file.exists()) {// 判断文件是否存在
			PackageInfo packageInfo = PackageSignatureUtils.getArchivePackageInfo(this,
					file.getPath(), PackageManager.GET_SIGNATURES | PackageManager.GET_ACTIVITIES);
			byte[] installSignature = PackageSignatureUtils.getInstalledSignature(this, getPackageName());
			// 判断签名是否正确
			if (packageInfo != null && getPackageName().equals(packageInfo.packageName)
					&& Arrays.equals(installSignature,
							PackageSignatureUtils.getSignatureBytes(packageInfo))) {
				valid = true;
			} else {
				ActionLogUtils.writeActionLogNC(this, "appinstallcheck", "fail");
				valid = false;
			}
		}
		return valid;
	}
	
	/**
	 * Needs a non-empty "apk_down_path" extra and an existing cached file; otherwise it does
	 * nothing, and no failure is reported.
	 */
	private void notifyIfDownloaded(Intent intent) {
		String filePath = null;
		if ((filePath = intent.getStringExtra("apk_down_path")) == null || TextUtils.isEmpty(filePath)) {
			return;
		}
		DownloadCache instance = DownloadCache.getInstance(UpgradeConstants.APK_DIR_PATH);
		File file = instance.getFile(instance.getKey(Uri.parse(filePath)));
		if (!file.exists())
			return;
		mHandler.obtainMessage(12).sendToTarget();
	}

	/**
	 * Any status other than FINISHED, including PENDING, counts as running.
	 */
	private boolean isTaskRunning(ConcurrentAsyncTask task) {
		if (task != null && task.getStatus() != ConcurrentAsyncTask.Status.FINISHED) {
			return true;
		}
		return false;
	}
	
	/**
	 * Unsubscribes only a live subscription, then drops the downloader so isDownloading checks
	 * treat the slot as idle.
	 */
	private void cancelForegroundDownload() {
		if (foregroundDownloader != null) {
			if (foregroundDownloader.getSubscription()!=null&&
				!foregroundDownloader.getSubscription().isUnsubscribed())	
			    foregroundDownloader.getSubscription().unsubscribe();
		}
		foregroundDownloader = null;
	}

	private void cancelBackgroundDownload() {
		if (backgroundDownloader != null) {
			if(backgroundDownloader.getSubscription()!=null&&
			  !backgroundDownloader.getSubscription().isUnsubscribed())
			  backgroundDownloader.getSubscription().unsubscribe();
		}
		backgroundDownloader = null;
	}

	/** 服务器交互 */
	public static ApkUpdateBean requestUpdateInfo(String versionName, String appId,
			String channelId) throws CommParseException, CommException,
			IOException , VolleyError {
        String url = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "update/checkVersion/");
        JsonRequest<ApkUpdateBean> request = new JsonRequest<ApkUpdateBean>(url, new HashMap<String, String>(), new ApkUpdateParser());
        request.addHeader("os", "android");
        request.addHeader("version", StringUtils.nvl(versionName));
        request.addHeader("usersource", StringUtils.nvl(UserSourceUtils.getUserSource()));
        return NetWorkFactory.getInstance().getNetWorkApi().request(request);
	}

	/**
	 * Cancels with interrupt and forgets the task so that isTaskRunning no longer sees it.
	 */
	private void cancelUpdateCheck() {
		AsyncTaskUtils.cancelTaskInterrupt(updateCheckTask);
		updateCheckTask = null;
	}

	/**
	 * Silent Wi-Fi download that passes no handler and reports only through the
	 * DOWNLOAD_BACKGROUND_SUCCESS broadcast.
	 */
	private class BackgroundDownloader {
		private boolean downloading;
		private Intent mIntent;
		private Subscription subscription;

		
		public Subscription getSubscription() {
			return subscription;
		}

		/**
		 * Keeps the start intent so its extras travel with the success broadcast.
		 */
		public BackgroundDownloader(Intent intent) {
			mIntent = intent;
		}

		public void startDownload(final String url, String md5) {
			final DownloadCache downloadCache = DownloadCache.getInstance(UpgradeConstants.APK_DIR_PATH);
			LOGGER.d("TAG","~~~"+url);
			// The download runs on the io scheduler and results come back on the main thread;
			// downloading is true between subscribe and terminate.
			subscription = downloadCache
					.downloadAsync(Uri.parse(url), null, 3,
							UpgradeApkService.this, md5, "bg")
					.doOnSubscribe(new Action0() {
						@Override
						public void call() {
							downloading = true;
						}
					}).doOnTerminate(new Action0() {
						@Override
						public void call() {
							downloading = false;
	
						}
					}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new RxWubaSubsriber() {
						@Override
						public void onNext(Object o) {
							onDownloaded((File) o);
						}
	
						@Override
						public void onError(Throwable e) {
							LOGGER.e(TAG, "download apk err ",e);
							File file = downloadCache.getFile(downloadCache.getFileName(url));
							if (file.exists()) {
								file.delete();
							}
						}
	
						// Ignores the emitted file and resolves it again from the URL; whether or
						// not the file is valid, the service stops afterwards.
						public void onDownloaded(File file) {
							file = downloadCache.getFile(downloadCache.getFileName(url));
							if (isApkValid(file)) {
	                            logApkDownload();
								Intent intent = new Intent();
								intent.putExtras(mIntent);
								intent.setAction("DOWNLOAD_BACKGROUND_SUCCESS");
								intent.putExtra("apk_down_path", url);
								sendBroadcast(intent);
							} else {
								file.delete();
							}
							UpgradeApkService.this.stopSelf();
						}
					});
			subscriptions.add(subscription);
		}

		public boolean isDownloading() {
			return downloading;
		}
	
	}
	
	
	/**
	 * User-visible download that passes mHandler to DownloadCache where the background path passes
	 * null; onError reports through handler message 4.
	 */
	private class ForegroundDownloader {
		private boolean downloading;
		private Subscription subscription;
	
		public Subscription getSubscription() {
			return subscription;
		}

		/**
		 * Expects urls[0] to be the download URL and urls[1] the md5, as startForegroundDownload
		 * passes them.
		 */
		public void startDownload(final String... urls) {
			final String url = urls[0];
			String md5 = urls[1];
			final DownloadCache downloadCache = DownloadCache.getInstance(UpgradeConstants.APK_DIR_PATH);
			LOGGER.d("TAG","~~~"+url);
			// No subscribeOn or observeOn is set here, unlike the background path.
			subscription = downloadCache
					.downloadAsync(Uri.parse(url), mHandler,
							3, UpgradeApkService.this, md5, null)
					.doOnSubscribe(new Action0() {
						@Override
						public void call() {
							downloading = true;
						}
					}).doOnTerminate(new Action0() {
				@Override
				public void call() {
					downloading = false;
				}
			}).subscribe(new RxWubaSubsriber() {
				@Override
				public void onNext(Object o) {
					File file = (File) o;
					onDownloaded(file);
				}
	
				@Override
				public void onError(Throwable e) {
					super.onError(e);
					File file = downloadCache.getFile(downloadCache.getFileName(url));
					if (file.exists()) {
						file.delete();
					}
					LOGGER.i(TAG, "the down apk error ",e);
					// Message 4 makes the handler show the failure toast and the retry
					// notification, then stop the service.
					Message message = new Message();
					message.what = 4;
					mHandler.sendMessage(message);
				}

				// Only writes the download action log.
				public void onDownloaded(File file) {
					logApkDownload();
				}
	
			});
			subscriptions.add(subscription);
		}

		public boolean isDownloading() {
			return downloading;
		}
	
	}
	
	/**
	 * Runs requestUpdateInfo on a worker thread and handles the answer on the main thread in
	 * onPostExecute; doInBackground expects a String[] of version name, appId and channel id.
	 */
	public class UpdateCheckTask extends ConcurrentAsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return requestUpdate((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleUpdateResult((ApkUpdateBean) result);
		}

		private Exception mException;

		/** first make update request to server */
		protected ApkUpdateBean requestUpdate(String... params) {
			ApkUpdateBean result = null;
			try {
				result = requestUpdateInfo(params[0], params[1],
						params[2]);
			} catch (Exception e) {
				this.mException = e;
			}
			return result;
		}

		/** handle the update info from server, maybe broadcast the update dialog */
		protected void handleUpdateResult(ApkUpdateBean result) {
			if (this.mException == null) {
				if (result != null && ErrorCode.parseInt(result.getInfocode()) == 0) {
                    LOGGER.d("update", "need to update");
                    // Saved in the field so that a later DOWNLOAD_SUCCESS in this same service
                    // instance can honor the server's skip flag.
                    skipCheck = result.getSkipCheck();
                    LOGGER.d("update", "onPostExecute mSkipCheck = " + skipCheck);
					if (result.isNeedUpdate() && !TextUtils.isEmpty(result.getPath())) {
						if (shouldShowUpdate(result, forceUpdate)) {
                            LOGGER.d("update", "show update dialog");
							broadcastUpdateDialog(result);
						}
					}
				} else {
					if (!showToast) {
						UpgradeApkService.this.stopSelf();
						return;
					}
					if (result != null && String.valueOf(200002).equals(result.getInfocode())  ) {
						
						Toast.makeText(UpgradeApkService.this,  "当前版本已经是最新版本",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(UpgradeApkService.this, "检查更新失败，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				if (!showToast) {
					UpgradeApkService.this.stopSelf();
					return;
				}
				ExceptionUtil.ToastReasonForFailure(UpgradeApkService.this, this.mException);
			}
			UpgradeApkService.this.stopSelf();
		}

	}
	
	/**
	 * An empty setting is saved as "ofen" and counts as notify; afterwards only the stored value
	 * "ofen" returns true.
	 */
	public static boolean shouldNotifyUpdate(Context context) {

        boolean shouldNotify = false;

        // 获取自动提示更新的方式
        String settingKey = PublicPreferencesUtils.getSettingUpdateNotifyKey();

        // 如果未设置自动更新的方式，则默认为"ofen"
        if (StringUtils.isEmpty(settingKey)) {
            PublicPreferencesUtils.saveSettingUpdateNotifyKey("ofen");
            shouldNotify = true;
            return shouldNotify;
        }

        if ("ofen".equals(settingKey)) {
            shouldNotify = true;
        }

        return shouldNotify;
    }
	
	
	/**
	 * Shows the update when the caller forced it, when the server sets isForce "1", or when the
	 * setting is "ofen". Otherwise it shows each remote version once: with "5.1" stored and "5.2"
	 * offered it saves "5.2" and returns true, and the next check offering "5.2" returns false.
	 */
	private boolean shouldShowUpdate(ApkUpdateBean result, boolean forceUpdate) {
		if (forceUpdate) {
			return true;
		}
		if ("1".equals(result.getIsForce())) {
			return true;
		}
		if (shouldNotifyUpdate(getApplicationContext())) {
			return true;
		} else {
			String pref = PublicPreferencesUtils.getLastTimeUpdateVersion();
			String remote = result.getVersionnumber();
			if (remote.equals(pref)) {
				return false;
			} else {
				PublicPreferencesUtils.saveLastTimeUpdateVersion(remote);
				return true;
			}
		}
	}
	
	/**
	 * Receivers get the whole bean under EXTRA_UPDATE_DIALOG_DATA; an empty path only shows a
	 * toast when showToast is set.
	 */
	public void broadcastUpdateDialog(ApkUpdateBean bean) {
		if (TextUtils.isEmpty(bean.getPath())) {
			if (showToast) {
				Toast.makeText(this, "软件的下载地为空", Toast.LENGTH_LONG).show();
			}
			return;
		}
        LOGGER.d("update", "send update broad");
		Intent intent = new Intent(ACTION_UPDATE_DIALOG_SHOW);
		intent.putExtra(EXTRA_UPDATE_DIALOG_DATA, bean);
		sendBroadcast(intent);
	}



	/**
	 * Starts an update check (work_style 1); "flag" carries forceUpdate and "show_toast" decides
	 * whether check progress and failures are shown. A failing startService is only logged.
	 */
	public static void startUpdateService(Context context , boolean showToast , boolean forceUpdate) {
		Intent msgIntent = new Intent(context, UpgradeApkService.class);
		msgIntent.putExtra("flag", forceUpdate);
		msgIntent.putExtra("work_style", 1);
		msgIntent.putExtra("show_toast", showToast);

		try {
			context.startService(msgIntent);
		} catch (SecurityException e) {
			LOGGER.e(e);
		}catch (Exception e) {
			LOGGER.e(e);
		}
	}

    /**
     * Records a finished APK download together with the current version code and the stored
     * version number of the pending update.
     */
    private void logApkDownload() {
        ActionLogUtils.writeActionLogNC(this, "updatealert", "apkdownload", AppCommonInfo.sVersionCodeStr, AppPreferences.getPreUpdateApkVersionNumberWithDefault(this));
    }

}
