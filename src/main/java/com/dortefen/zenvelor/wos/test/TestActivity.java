/*
 * Test screen for the file upload client: the user picks a file, and optionally a cover image,
 * through the system picker, then uploads, cancels or deletes it while every event is written to a
 * scrolling log. onActivityResult stores the chosen paths, and startUpload turns them into a
 * reactive chain that fetches a file config, rebuilds it with a progress listener, a cover file
 * and uploader and an optional record hook, and uploads it. The uploadSubscription and
 * deleteSubscription fields are shared by the upload, cancel, delete and onDestroy methods, which
 * use them to refuse overlapping uploads and to stop work. A file must be selected before
 * uploading or deleting does anything.
 */
package com.dortefen.zenvelor.wos.test;

import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.zenvelor.wos.FileDigester;
import com.dortefen.zenvelor.wos.WosManager;
import com.dortefen.zenvelor.wos.api.WosDeleteResp;
import com.dortefen.zenvelor.wos.a.FileRecordStore;
import com.dortefen.zenvelor.wos.upload.FileConfig;
import com.dortefen.zenvelor.wos.upload.ProgressReporter;
import com.dortefen.zenvelor.wos.upload.TransferListener;
import com.dortefen.zenvelor.wos.upload.UploadResult;

import java.io.File;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TestActivity extends FragmentActivity {
    /**
     * Request codes that tell the two picker results apart in onActivityResult.
     */
    private static final int REQUEST_CODE = 5858;
    private static final int THUMB_REQUEST_CODE = 5859;
    private TextView logView;
    private ScrollView mScrollView;
    private ProgressBar mProgressBar;
    private TextView progressTextView;
    private TextView speedTextView;
    private TextView sizeTextView;
    /**
     * Absolute path of the chosen file. It is the only input for upload and delete, and it is also
     * used as the log key.
     */
    private String uploadPath;
    private boolean coverFlag;
    private long startTimeMillis = -1L;
    private long endTimeMillis = -1L;
    /**
     * Built from thumbPath at each startUpload. It is never reset, so one chosen cover is sent
     * with every later upload.
     */
    private File thumbFile = null;

    private String thumbPath;

    /**
     * 上传自定义封面
     */
    private final FileDigester coverUploader = new FileDigester() {
        @Override
        public Observable<String> calculateHash(final File file) {
            Log.d("Wos", "cover.upload try file=" + file);
            // The three nulls mean the cover upload gets no extra configuration such as a
            // listener.
            return WosManager.uploadFile(file, null, null, null)
                    .map(new Func1<UploadResult, String>() {
                        @Override
                        public String call(final UploadResult uploadResult) {
                            Log.d("Wos", "cover.upload end file="
                                    + file + ", coverUrl="
                                    + uploadResult.coverUrl);
                            return uploadResult.coverUrl;
                        }
                    });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        logView = findViewById(R.id.log_view);
        progressTextView = findViewById(R.id.util_progress_info);
        speedTextView = findViewById(R.id.util_speed_info);
        sizeTextView = findViewById(R.id.util_size_info);
        mScrollView = findViewById(R.id.main_scroll_view);
        mProgressBar = findViewById(R.id.file_progress_bar);
        // The log starts out showing the free space in the cache directory.
        logView.setText(getAvailableStorageText());
        // Link-speed lookup only prints to standard output, and any failure is caught so the
        // screen still opens.
        try {
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                int speed = info.getLinkSpeed();
                System.out.println("linkSpeed = [" + speed + "]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Free space is available blocks times block size, computed in long. Example: 4096-byte blocks
     * × 1,000,000 free blocks = 4,096,000,000 bytes, which is past the int range.
     */
    public String getAvailableStorageText() {
        File path = getCacheDir();
        StatFs statFs = new StatFs(path.getPath());

        long blockSizeLong = 0;
        long availableBlocksLong = 0;
        // The long getters exist only from API 18. Older devices read ints, which are widened
        // before multiplying so the product cannot overflow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSizeLong = statFs.getBlockSizeLong();
            availableBlocksLong = statFs.getAvailableBlocksLong();
        } else {
            int blockSize = statFs.getBlockSize();
            int availableBlocks = statFs.getAvailableBlocks();
            blockSizeLong = blockSize;
            availableBlocksLong = availableBlocks;
        }

        long sizeBytes = blockSizeLong * availableBlocksLong;
        Log.d("Wos", "sizeBytes = " + sizeBytes);
        return Formatter.formatFileSize(this, sizeBytes);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the result intent is expected to carry the picked URI. Resolving it to a
        // path can throw, which shows a toast and leaves uploadPath as it was.
        if ((requestCode == REQUEST_CODE && resultCode == RESULT_OK)) {
            final Uri uri = data.getData();

            try {
                uploadPath = FilePickerUtils.getPath(this, uri);
                logView.setText(uploadPath);
                logView.append("\n");
                logView.append(getAvailableStorageText());
                logView.append("\n");
                logView.append(SEPARATOR_LINE);
            } catch (final Exception e) {
                Toast.makeText(this, "选择上传文件失败!", Toast.LENGTH_LONG).show();
            }
        } else if ((requestCode == THUMB_REQUEST_CODE && resultCode == RESULT_OK)) {
            final Uri uri = data.getData();

            try {
                // Only the cover path is stored here; startUpload turns it into a File.
                thumbPath = FilePickerUtils.getPath(this, uri);
                logView.setText(thumbPath);
                logView.append("\n");
                logView.append(SEPARATOR_LINE);
            } catch (final Exception e) {
                Toast.makeText(this, "选择上传文件失败!", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops both chains from calling into views after the activity is gone.
        RxUtils.unsubscribeIfNotNull(uploadSubscription);
        RxUtils.unsubscribeIfNotNull(deleteSubscription);
    }

    public void selectUploadFile(View view) {
        final Intent intent = FilePickerUtils.createGetContentIntent();
        startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE);
    }

    public void selectUploadFileThumb(View view) {
        final Intent intent = FilePickerUtils.createGetContentIntent();
        // The cover picker is limited to images, while the main picker keeps whatever type the
        // helper intent sets.
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择文件"), THUMB_REQUEST_CODE);
    }

    Subscription uploadSubscription;

    public void uploadFile(View view) {
        // A live subscription means an upload is running. Refusing here keeps a second chain from
        // replacing uploadSubscription and leaving the first one uncancellable.
        if (uploadSubscription != null && !uploadSubscription.isUnsubscribed()) {
            //文件正在上传
            Toast.makeText(this, "文件正在上传", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(uploadPath)) {
            //文件路径为空
            logView.append("上传路径为空");
            return;
        }

        String key = uploadPath;
        startUpload(key, false);

    }

    /**
     * Same checks as uploadFile, but the upload keeps resumable records through a FileRecordStore.
     */
    public void uploadFileWithRecord(View view) {
        if (uploadSubscription != null && !uploadSubscription.isUnsubscribed()) {
            //文件正在上传
            Toast.makeText(this, "文件正在上传", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(uploadPath)) {
            //文件路径为空
            logView.append("上传路径为空");
            return;
        }
        String key = uploadPath;
        startUpload(key, true);
    }

    /**
     * Every log entry ends with the separator, and the scroll view jumps to the bottom so the
     * newest entry stays visible.
     */
    private void appendLogLine(String message) {
        logView.append(message);
        logView.append(SEPARATOR_LINE);
        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private void startUpload(String file, boolean withRecord) {
        final String filePath = file;
        // A null thumbPath leaves any earlier thumbFile in place rather than clearing it.
        if (thumbPath != null) {
            thumbFile = new File(thumbPath);
        }
        // Per-upload progress callbacks update the progress bar and the log. Success forces the
        // bar to 100 whatever the last reported percentage was.
        final TransferListener listener = new ProgressReporter() {

            @Override
            public void onStart(UploadResult uploader) {
                Log.d("Wos", "listener.onStart: " + uploader);
                appendLogLine("上传开始, key = [" + filePath + "]; ");
            }


            @Override
            public void onSuccess(UploadResult uploader) {
                Log.d("Wos", "listener.onSuccess: " + uploader);
                mProgressBar.setProgress(100);
                appendLogLine("上传成功, key = [" + filePath + "]; ");
            }

            @Override
            public void onComplete(final UploadResult uploader) {
                Log.d("Wos", "listener.onComplete: " + uploader);
                appendLogLine("上传完成, key = [" + filePath + "]; ");
            }

            @Override
            public void onCancel(final UploadResult uploader) {
                Log.d("Wos", "listener.onCancel: " + uploader);
                appendLogLine("上传取消, key = [" + filePath + "]; ");
            }

            @Override
            public void onError(UploadResult uploader, final Throwable throwable) {
                Log.d("Wos", "listener.onError: " + uploader);
                appendLogLine("上传失败, key = [" + filePath + "]; " + throwable);
            }

            @Override
            public void onProgress(UploadResult uploader, int percentage) {
                mProgressBar.setProgress(percentage);
                appendLogLine("key = [" + filePath + "], " + "percent = [" + percentage + "]");
            }
        };

        // The config is fetched first, then concatMap builds and runs one upload per config in
        // order. The whole chain runs on the io scheduler and delivers results on the main thread.
        uploadSubscription = WosManager.getFileConfig(new File(filePath))
                .concatMap(new Func1<FileConfig, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(FileConfig fileConfig) {
                        return buildUpload(fileConfig);
                    }

                    public Observable<UploadResult> buildUpload(FileConfig fileConfig) {
                        return WosManager.uploadByConfig(fileConfig.toBuilder()
                                .setListener(listener)
                                .setCoverFile(thumbFile == null ? null : new File(thumbFile.getAbsolutePath()))
                                .setCoverUploader(coverUploader)
                                .setHook(withRecord ? new FileRecordStore(new File(getExternalCacheDir(), "wos-records")) : null)
                                .build());
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadResult>() {
                    @Override
                    public void onCompleted() {
                        Log.d("Wos", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("Wos", "onError", e);
                    }

                    @Override
                    public void onNext(UploadResult uploadResult) {
                        onResult(uploadResult);
                    }

                    public void onResult(UploadResult uploadResult) {
                        Log.d("Wos", "onNext: " + uploadResult);
                    }

                });

    }

    /**
     * Cancelling unsubscribes both chains and resets the progress and size views, whichever
     * operation was running.
     */
    public void cancelUpload(View view) {
        RxUtils.unsubscribeIfNotNull(uploadSubscription);
        //cancel delete
        RxUtils.unsubscribeIfNotNull(deleteSubscription);
        progressTextView.setText(null);
        speedTextView.setText(null);
        sizeTextView.setText(null);
        mProgressBar.setProgress(0);
        logView.append(SEPARATOR_LINE);
        logView.append("------取消------");
    }

    public void deleteUploadedFile(View view) {
        if (TextUtils.isEmpty(uploadPath)) {
            //文件路径为空
            logView.append("上传路径为空");
            return;
        }

        // Returns without any message while an upload is running. An earlier delete is not checked
        // and is simply replaced in deleteSubscription.
        if (uploadSubscription != null && !uploadSubscription.isUnsubscribed()) {
            //文件正在上传
            return;
        }


        // The delete is keyed by the same local file that was uploaded, and it reports each
        // callback to the log on the main thread.
        deleteSubscription =
                WosManager.deleteFile(new File(uploadPath))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberAdapter<WosDeleteResp>() {
                            @Override
                            public void onNext(WosDeleteResp wosDeleteResp) {
                                onDeleteResult(wosDeleteResp);
                            }

                            public void onDeleteResult(WosDeleteResp wosDeleteResp) {
                                Log.d("Wos", "onNext: " + wosDeleteResp);
                                appendLogLine("delete onNext: " + uploadPath + ", " + wosDeleteResp);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d("Wos", "onError", e);
                                appendLogLine("delete onError: " + uploadPath + ", " + e);
                            }

                            @Override
                            public void onCompleted() {
                                Log.d("Wos", "onCompleted");
                                appendLogLine("delete onCompleted: " + uploadPath);
                            }
                        });

    }

    Subscription deleteSubscription;

    private static final String SEPARATOR_LINE = "--------------------------------------------------------------------------------------------------------------------";

    /**
     * Picks the largest unit the size reaches and prints the value with two decimals. The upper
     * bounds are inclusive, so exactly 1,048,576 bytes prints "1024.00 KB", and 1023 bytes prints
     * "1023.00 B".
     */
    static class SizeFormatter {
        public static String formatBytes(long sizeBytes) {
            final StringBuilder buffer = new StringBuilder();
            if (sizeBytes < KB_SIZE) {
                buffer.append(formatScaled(sizeBytes, 1));
                buffer.append(" B");
            } else if (sizeBytes <= MB_SIZE) {
                buffer.append(formatScaled(sizeBytes, KB_SIZE));
                buffer.append(" KB");
            } else if (sizeBytes <= GB_SIZE) {
                buffer.append(formatScaled(sizeBytes, MB_SIZE));
                buffer.append(" MB");
            } else {
                buffer.append(formatScaled(sizeBytes, GB_SIZE));
                buffer.append(" GB");
            }
            return buffer.toString();
        }

        public static String formatScaled(final long size,
                                          final int scale) {
            // Dividing as a double keeps the fraction. Example: 1536 bytes with scale 1024 gives
            // 1.5, printed as "1.50" in the default locale's number style.
            final double scaledSize = (size * 1.0) / scale;
            return String.format(Locale.getDefault(), "%.2f", scaledSize);
        }

        private static final int KB_SIZE = 1024;
        private static final int MB_SIZE = 1024 * KB_SIZE;
        /**
         * 1024³ = 1,073,741,824, which still fits in an int.
         */
        private static final int GB_SIZE = 1024 * MB_SIZE;

        /**
         * Turns bytes and elapsed milliseconds into a rate per second, in KB/s, switching to MB/s
         * once the whole KB/s value is over 1024. Example: 2,097,152 bytes in 1000 ms gives 2048
         * KB/s, so the result is "2.00 MB/s".
         */
        public static String formatSpeed(final double size, final double spendTime) {
            double ms = size * 1000 / spendTime;
            String result = String.format(Locale.getDefault(), "%.2f KB/s", ms / 1024);
            if (((int) (ms / 1024)) > 1024) {
                result = String.format(Locale.getDefault(), "%.2f MB/s", ms / 1024 / 1024);
            }
            return result;
        }
    }
}
