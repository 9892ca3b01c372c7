/*
 * A single-take video recording screen that reads a JSON record config from its arguments, shows a
 * camera preview and drives a RecorderPresenter through the record, stop and compose callbacks.
 * When composing finishes, the output path is parsed from the result JSON. A frame is then grabbed
 * and saved as a thumbnail off the main thread, and on the main thread the adapter receives a
 * one-item list while a blurred copy of the thumbnail is shown. The adapter's list is the shared
 * state behind every exit path: finishing returns it as JSON in the activity result, and
 * cancelling deletes its files. onCreateView must run before the lifecycle and click callbacks,
 * because they use the presenter, views and config it sets up.
 */
package com.dortefen.zenvelor.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.core.preview.SquareLayout;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.recorder.RecorderParameters;
import com.zenvelor.recorder.wrapper.IRecorderView;
import com.zenvelor.recorder.wrapper.RecorderPresenter;
import com.zenvelor.tools.ZenveLorUtils;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.share.utils.WubaHandler;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.views.WubaDialog;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.adapter.RecordAdapter;
import com.dortefen.zenvelor.model.RecordConfigBean;
import com.dortefen.zenvelor.utils.UriPathResolver;
import com.dortefen.zenvelor.utils.TimeUtils;
import com.dortefen.zenvelor.widget.LoadingDialog;
import com.dortefen.zenvelor.widget.RecordButtonView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RecordNoSegmentFragment extends Fragment implements View.OnClickListener, IRecorderView, BaseFragmentActivity.BackPressGuard, RecordButtonView.RecordListener {

    private static final String TAG = RecordNoSegmentFragment.class.getName();

    /**
     * Preference key read with a default of true, so the press hint shows until startRecord first
     * stores false.
     */
    private static final String FIRST_USE_KEY = "fist_use_record";

    /**
     * The recorder parameters and the thumbnail frame grab both use these dimensions.
     */
    private static final int VIDEO_WIDTH = 480;
    private static final int VIDEO_HEIGHT = 640;

    private CustomGLSurfaceView mPreview;
    private RecorderPresenter mPresenter;
    private ImageButton switchButton;
    private RecyclerView mRecyclerView;
    private SquareLayout squareLayout;

    private RecordButtonView recordButton;
    private TextView tipView;
    private ImageButton closeButton;
    private RecordAdapter adapter;

    /**
     * Both paths are written by the compose pipeline on an io thread and read in its onNext on the
     * main thread to build the list item.
     */
    private String thumbPath;
    private String videoPath;

    private WubaDraweeView thumbView;

    /**
     * exitDialog is kept so that confirmExit can refuse to open a second dialog while one is still
     * showing.
     */
    private Dialog tipDialog, exitDialog;

    private int recordSeconds = 20;

    /**
     * stopRecord compares elapsed milliseconds against this value times 1000, so a value of 2
     * rejects any stop before 2000 ms.
     */
    private int minRecordSeconds = 2;

    private LoadingDialog loadingDialog;

    /**
     * Set in onRecordStop when a take is discarded, then consumed by the next onResume to restore
     * the controls and show the hint.
     */
    private boolean resumeHint = false;

    /**
     * Holds the compose-result pipeline so that onDestroy can unsubscribe it before its onNext
     * touches views.
     */
    private Subscription mSubscription;

    /**
     * Time of the first back press during recording. A second press within 20 s exits.
     */
    private long lastBackPressTime;

    /**
     * Set in startRecord and subtracted in stopRecord to measure the take length.
     */
    private long recordStartTime;

    private RecordConfigBean recordConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_record_no_segment, container, false);
        // Must run before setRecordTime and setConfig below, because both read the recordConfig it
        // parses.
        handleIntent();
        mPreview = view.findViewById(R.id.surface_view);
        mRecyclerView = view.findViewById(R.id.rv_list);
        switchButton = view.findViewById(R.id.btn_switch);
        squareLayout = view.findViewById(R.id.cl_surface);
        closeButton = view.findViewById(R.id.btn_close);
        tipView = view.findViewById(R.id.record_hint_view);
        thumbView = view.findViewById(R.id.preview_iv);
        thumbView.setVisibility(View.GONE);
        // 2 / 1.5f is about 1.333, numerically equal to VIDEO_HEIGHT / VIDEO_WIDTH (640 / 480).
        squareLayout.setRatio(2 / 1.5f);
        switchButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        recordButton = view.findViewById(R.id.btn_record);
        recordButton.setRecordListener(this);
        recordButton.setRecordTime(recordConfig.segmentTime);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        adapter = new RecordAdapter(getContext());
        adapter.setConfig(recordConfig);
        // Deleting the take returns the screen to its pre-recording state: the camera switch is
        // visible again, the presenter drops its clips, the button goes to state 1 and the blurred
        // thumbnail is hidden.
        adapter.setDeleteListener(new RecordAdapter.DeleteListener() {
            @Override
            public void onClick() {
                switchButton.setVisibility(View.VISIBLE);
                mPresenter.deleteAllClipsClick();
                recordButton.setState(1);
                thumbView.setVisibility(View.GONE);
            }
        });
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);
        // Runs after the views are bound, since attaching this view lets the presenter ask for the
        // preview surface.
        initPresenter();
        boolean isFirst = UriPathResolver.getBoolean(getContext(), FIRST_USE_KEY, true);
        if (isFirst) {
            tipView.setText(R.string.record_press_hint);
            tipView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Arguments must hold a "recordConfig" string, because args is dereferenced without a null
     * check. segmentTime is clamped, so 90 becomes 60 while 45 stays 45.
     */
    private void handleIntent() {
        Bundle args = getArguments();
        String config = args.getString("recordConfig");
        recordConfig = RecordConfigBean.parser(config);
        if (recordConfig.segmentTime > 60) {
            //最长一分钟
            recordConfig.segmentTime = 60;
        }
    }

    private void initPresenter() {
        // mkdir creates only the last "videos" level, and its result is not checked.
        String folder = TimeUtils.getExternalFilesDir(getContext()).getAbsolutePath() + "/videos/";
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdir();
        }
        //设定最小/最大录制时长
        mPresenter = new RecorderPresenter(1000, Integer.MAX_VALUE, folder, false);
        mPresenter.attachView(this);
        // A null bundle means no presenter state is restored across recreation.
        mPresenter.onCreate(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a "show" event on every resume, including returns from the background.
        ActionLogUtils.writeActionLog(getContext(), "shoot", "show", recordConfig.full_path, recordConfig.source);
        if (mPresenter != null) {
            mPresenter.onResume();
        }
        // Runs only after onRecordStop discarded a take, bringing back the controls that
        // startRecord hid.
        if (resumeHint) {
            closeButton.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
            resumeHint = false;
            showTip(getResources().getString(R.string.record_no_full_hint));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing first keeps a late compose result from updating adapter or views after
        // destruction.
        RxUtils.unsubscribeIfNotNull(mSubscription);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * Builds a Fresco request whose postprocessor box-blurs the decoded image, and reuses the
     * view's old controller. Any exception is printed, not rethrown, so the view keeps its
     * previous image. onNext calls it with 6 iterations and radius 60.
     */
    public static void loadBlurredImage(WubaDraweeView draweeView, Uri uri, int iterations, int blurRadius) {
        try {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setPostprocessor(new
                    IterativeBoxBlurPostProcessor(iterations, blurRadius)).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(draweeView
                    .getController()).setImageRequest(request).build();
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The millisecond timestamp gives each thumbnail a distinct name. mkdirs creates the whole
     * folder chain under the external storage root if it is missing.
     */
    private File createThumbFile() {
        String time = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS").format(new Date(System.currentTimeMillis()));
        String fileName = time + ".jpg";
        //存到sd卡上吧
        File file = new File(Environment.getExternalStorageDirectory(), "wuba/camera/");
        if (!file.exists()) {
            file.mkdirs();// 创建文件夹
        }
        return new File(file, fileName);
    }


    /**
     * Returns fileName on success and "" if opening or writing throws. A null bitmap still leaves
     * an empty file and returns the path. For PNG, Android ignores the quality argument.
     */
    private String saveBitmap(String fileName, Bitmap bitmap) {
        FileOutputStream output = null;
        try {
            File files = new File(fileName);
            try {
                File dir = files.getParentFile();
                if (dir.exists() == false) {
                    dir.mkdirs();
                }
                output = new FileOutputStream(fileName);

                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, output);
                }
            } catch (Exception e) {
                // The empty string is the failure signal that ends up in thumbPath.
                fileName = "";
            }

        } finally {
            // Closing happens in finally, so the stream is released whether or not the write
            // failed, and close errors are dropped.
            if (output != null) {
                try {
                    //关闭io流
                    output.close();
                } catch (IOException e) {
                }
            }
        }
        return fileName;
    }

    @Override
    public boolean startRecord() {
        ActionLogUtils.writeActionLog(getContext(), "shoot", "click", recordConfig.full_path, recordConfig.source);
        recordStartTime = System.currentTimeMillis();
        mPresenter.recordClick();
        setControlsVisible(false);
        UriPathResolver.saveBoolean(getContext(), FIRST_USE_KEY, false);
        tipView.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean stopRecord(boolean isLock) {
        long recortTime = System.currentTimeMillis() - recordStartTime;
        if (recortTime < minRecordSeconds * 1000) {
            showTip(getResources().getString(R.string.record_less_hint));
            return false;
        }

        if (isLock) {
            ActionLogUtils.writeActionLog(getContext(), "shoot", "end", recordConfig.full_path, recordConfig.source);
        } else {
            ActionLogUtils.writeActionLog(getContext(), "shoot", "success", recordConfig.full_path, recordConfig.source);
        }
        setControlsVisible(true);
        mPresenter.stopClick();
        return true;
    }

    /**
     * Each call posts its own hide after 2000 ms, so a tip shown 1.5 s after another is hidden 0.5
     * s later by the earlier runnable.
     */
    private void showTip(String msg) {
        tipView.setText(msg);
        tipView.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipView.setVisibility(View.GONE);
            }
        }, 2000);
    }

    private void setControlsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        closeButton.setVisibility(visibility);
        switchButton.setVisibility(visibility);
    }


    @Override
    public boolean onFinishClick() {
        if (adapter == null) {
            return false;
        }
        List<RecordAdapter.RecordItem> datas = adapter.getData();
        if (datas == null || datas.size() == 0) {
            return false;
        }
        ActionLogUtils.writeActionLog(getContext(), "shoot", "upload", recordConfig.full_path, recordConfig.source);
        //回调吧
        Intent data = new Intent();
        String dataStr = "";

        try {
            JSONArray jsonArray = new JSONArray();
            int len = datas == null ? 0 : datas.size();
            RecordAdapter.RecordItem recordItem;
            for (int i = 0; i < len; i++) {
                recordItem = datas.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("videoPath", recordItem.videoPath);
                jsonObject.put("imgPath", recordItem.imgPath);
                jsonArray.put(jsonObject);
            }
            dataStr = jsonArray.toString();
        } catch (Exception ee) {

        }
        data.putExtra("video_data", dataStr);
        // getActivity is assumed non-null here, unlike in finish.
        getActivity().setResult(100, data);
        finish();
        return false;
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the analytics agent before dispatching on the view id.
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.btn_close) {
            confirmExit();
        } else if (v.getId() == R.id.btn_switch) {
            ActionLogUtils.writeActionLog(getContext(), "shoot", "change", recordConfig.full_path, recordConfig.source);
            mPresenter.switchCameraClick();
        }
    }

    @Override
    public boolean isAllowBackPressed() {
        onBackPressed();
        return false;
    }

    private void onBackPressed() {
        // In state 2, a first press stamps the time and shows a tip. A press 5 s later deletes
        // files and finishes. A press 25 s later shows the tip again. Other states go through
        // confirmExit.
        int state = recordButton.getState();
        if (state == 2) {
            //录制中需再次点击才退出
            if (System.currentTimeMillis() - lastBackPressTime > 20 * 1000) {
                showTip("\u5f55\u5236\u4e2d\uff0c\u518d\u6b21\u70b9\u51fb\u5c06\u4f1a\u9000\u51fa");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                deleteAllFiles();
                finish();
            }
            return;
        } else {
            confirmExit();
        }
    }


    /**
     * For each item this clears the presenter's clips and deletes the thumbnail and video files.
     * An empty or null list deletes nothing.
     */
    private void deleteAllFiles() {
        if (adapter != null) {
            List<RecordAdapter.RecordItem> data = adapter.getData();
            int len = data == null ? 0 : data.size();
            RecordAdapter.RecordItem recordItem;
            for (int i = 0; i < len; i++) {
                recordItem = data.get(i);
                mPresenter.deleteAllClipsClick();
                FileUtils.deleteFile(recordItem.imgPath);
                FileUtils.deleteFile(recordItem.videoPath);
            }
        }
    }


    /**
     * With no recorded item it exits at once. If the dialog is already showing, it ignores the
     * call. Otherwise it opens a modal dialog: the positive button deletes the files and finishes,
     * and the negative one only dismisses.
     */
    private void confirmExit() {
        if (adapter == null || adapter.getData() == null || adapter.getData().size() == 0) {
            finish();
            return;
        }

        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }


        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder.setTitle("\u63d0\u793a").setMessage("\u9000\u51fa\u5c06\u4e0d\u4f1a\u4fdd\u5b58\u5df2\u5f55\u5236\u597d\u7684\u89c6\u9891").setPositiveButton("\u9000\u51fa", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                        deleteAllFiles();
                        finish();
                    }
                }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                dialog.dismiss();
            }
        });

        exitDialog = builder.create();
        // Outside touches cannot dismiss it, so the user must pick one of the two buttons.
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
    }

    /**
     * The guard makes repeated calls harmless, for example from a back press and a dialog button.
     * The exit uses a slide-out-bottom animation.
     */
    private void finish() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().finish();
        getActivity().overridePendingTransition(0, R.anim.wbv_push_bottom_out);
    }

    @Override
    public CustomGLSurfaceView getPreview() {
        return mPreview;
    }

    @Override
    public RecorderParameters getRecorderParameters() {
        // 480x640 with effects disabled and encoder format 1.
        return new RecorderParameters.Builder().setWidth(VIDEO_WIDTH).setHeight(VIDEO_HEIGHT).setUseEffect(false)
                .setEncoderFormat(1).build();
    }

    @Override
    public void onError(int i, String s) {
        // Recorder errors are only logged, and the UI is not changed.
        LOGGER.d(TAG, "code:" + i + "msg:" + s);
    }

    @Override
    public void onRecordStart(int i) {

    }

    @Override
    public void onRecordingFrame(BaseFrame baseFrame) {

    }

    @Override
    public void onRecording(int i, long l) {

    }

    /**
     * If the button still reports state 2 when the presenter stops, the take is discarded: the
     * clip is deleted, the button is reset and resumeHint is set for the next onResume. Any other
     * state moves on to composing, which leads to onComposeBegin and onComposeFinish.
     */
    @Override
    public void onRecordStop(int i) {
        int state = recordButton.getState();
        if (state == 2) {
            resumeHint = true;
            mPresenter.deleteClick();
            recordButton.reset();
        } else {
            mPresenter.composeClick();
        }
    }

    @Override
    public void onJsonLoaded(JSONObject jsonObject) {

    }

    @Override
    public void onClipDeleted(int i) {

    }

    @Override
    public void onClipAdded(int i) {

    }

    @Override
    public void onClipStateChanged(int i, int i1) {

    }

    @Override
    public void onComposeBegin() {
        // One LoadingDialog is created lazily and reused for later compositions.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    public void onComposing(int i) {

    }

    @Override
    public void onComposeFinish(final String result) {
        mPresenter.deleteAllClipsClick();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        mSubscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        //获取到视频路径了
                        String out_path = jsonObject.optString("out_path");
                        // Stored in a field because onNext reads it later to build the item.
                        videoPath = out_path;
                        subscriber.onNext(out_path);
                        subscriber.onCompleted();
                    } catch (Exception ee) {
                        subscriber.onError(ee);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).map(new Func1() {
            @Override
            public Object call(Object obj) {
                String path = (String) obj;
                Bitmap bitmap = ZenveLorUtils.getFrameAtTime(path, 1, VIDEO_WIDTH, VIDEO_HEIGHT);
                //开始保存照片吧
                File file = createThumbFile();
                thumbPath = saveBitmap(file.getAbsolutePath(), bitmap);
                return bitmap;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                Bitmap thumbBitmap = (Bitmap) o;
                RecordAdapter.RecordItem item = new RecordAdapter.RecordItem();
                item.bitmap = thumbBitmap;
                item.imgPath = thumbPath;
                item.videoPath = videoPath;
                List<RecordAdapter.RecordItem> list = new ArrayList<>();
                list.add(item);
                // A fresh one-item list replaces any earlier data, so only one take is kept.
                adapter.setData(list);
                thumbView.setVisibility(View.VISIBLE);
                loadBlurredImage(thumbView, UriUtil.parseUri("file://" + thumbPath), 6, 60);
                // The switch stays hidden while a take exists, and the delete listener shows it
                // again.
                switchButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCameraOpened(boolean b) {

    }

    @Override
    public void onCameraClosed(boolean b) {

    }

    @Override
    public void onCameraPreviewed(boolean b) {

    }

    @Override
    public void onCameraSwitched(boolean b) {

    }

    @Override
    public void onFocused(boolean b) {

    }

    @Override
    public void onFlashChanged(boolean b) {

    }

    /**
     * isFinished reports true once the fragment is detached or its activity is finishing.
     * showTip's delayed hide is posted through this handler.
     */
    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            return getActivity() == null ? true : getActivity().isFinishing();
        }
    };

}
