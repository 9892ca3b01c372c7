/*
 * Runs a camera screen that records a fixed number of video segments, combines them into one
 * video, and returns the video and a frame image to the calling activity. onCreateView reads a
 * RecordConfigBean from the arguments, caps the total length, and attaches a RecorderPresenter to
 * the GL preview. The presenter is driven by SegmentRecordButton callbacks: startSegment,
 * onSegmentRecorded and onFullClick. The presenter reports back through onRecordStop,
 * onComposeBegin and onComposeFinish. onComposeFinish extracts a frame on an IO thread, saves it,
 * and shows it as a thumbnail. videoPath and imagePath are set by that pipeline and read later by
 * onFinishClick and by the delete and exit dialogs.
 */
package com.dortefen.zenvelor.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import com.dortefen.share.utils.WubaHandler;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.views.WubaDialog;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.model.RecordConfigBean;
import com.dortefen.zenvelor.utils.UriPathResolver;
import com.dortefen.zenvelor.utils.TimeUtils;
import com.dortefen.zenvelor.widget.LoadingDialog;
import com.dortefen.zenvelor.widget.SegmentRecordButton;
import com.dortefen.zenvelor.widget.SegmentView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as the recorder view, the back-press guard and the segment button listener, so the
 * presenter and the button both call straight into this fragment.
 */
public class RecordSegmentFragment extends Fragment implements
        View.OnClickListener,
        IRecorderView,
        BaseFragmentActivity.BackPressGuard,
        SegmentRecordButton.SegmentListener {
    /**
     * The recording size is 640 by 480. getRecorderParameters uses these two constants, and frame
     * extraction in onComposeFinish uses the same pair.
     */
    private static final int RECORD_WIDTH = 640;
    private static final int RECORD_HEIGHT = 480;
    private static final String FIRST_RECORD_KEY = "record_segment_first";
    private static final String TAG = RecordSegmentFragment.class.getName();
    private ImageButton flashButton;
    private ImageButton backButton;
    private boolean flashOn = false;
    private RecorderPresenter mPresenter;
    private SegmentRecordButton recordButton;
    private ViewGroup previewContainer;
    private ImageView previewImage;
    private ImageView deleteButton;
    private Dialog deleteDialog;
    private Dialog exitDialog;
    private Subscription mSubscription;
    private SquareLayout squareLayout;
    private CustomGLSurfaceView mPreview;
    private TextView nextButton;
    private String videoPath;
    private String imagePath;
    private SegmentView segmentView;
    private TextView titleView;
    private RecordConfigBean recordConfig;
    private TextView tipView;
    private TextView deleteSegmentText;
    private TextView composingText;
    private Dialog deleteSegmentDialog;
    private LoadingDialog loadingDialog;
    /**
     * Reports itself finished when the fragment has no activity or the activity is finishing;
     * showTip posts its delayed hide through this handler.
     */
    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            if (getActivity() == null) {
                return true;
            }
            return getActivity().isFinishing();
        }
    };
    /**
     * Set by onRecordStop and read once in onResume, which then shows the stop tip and clears the
     * flag.
     */
    private boolean pendingRecordStopTip = false;
    private Dialog cameraErrorDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wbv_fragment_record_segment, container, false);
        // Must run first, because every line below reads recordConfig. The arguments must hold a
        // "recordConfig" string.
        handleIntent();
        segmentView = view.findViewById(R.id.segmentView);
        // The segment bar and the record button are both sized from the same segment list, so
        // their counts agree.
        segmentView.setSegments(recordConfig.segments);
        recordButton = view.findViewById(R.id.record_button);
        recordButton.setSegmentCount(recordConfig.segments.size());
        recordButton.setRecordTime(recordConfig.segmentTime);
        squareLayout = view.findViewById(R.id.squareLayout);
        // A ratio of 0.75 equals 480/640, the recording height over width.
        squareLayout.setRatio(0.75f);
        recordButton.setSegmentRecordListener(this);
        titleView = view.findViewById(R.id.titleText);
        titleView.setText(recordConfig.recordTitle);
        previewContainer = view.findViewById(R.id.preview_container);
        previewImage = view.findViewById(R.id.preview_image);
        deleteButton = view.findViewById(R.id.delete);
        previewImage.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        previewContainer.setVisibility(View.GONE);
        mPreview = view.findViewById(R.id.videoPreview);
        flashButton = view.findViewById(R.id.flash);
        backButton = view.findViewById(R.id.back);
        nextButton = view.findViewById(R.id.next);
        backButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        tipView = view.findViewById(R.id.tip);
        deleteSegmentText = view.findViewById(R.id.deleteSegmentText);
        deleteSegmentText.setOnClickListener(this);
        deleteSegmentText.setVisibility(View.GONE);
        composingText = view.findViewById(R.id.composingHintText);
        composingText.setVisibility(View.GONE);
        // mPreview is assigned above, so getPreview already returns the view if the presenter asks
        // for it during onCreate.
        initPresenter();
        // The first-run hint shows until the first segment starts, when startSegment
        // stores false under the same key.
        if (UriPathResolver.getBoolean(getContext(), FIRST_RECORD_KEY, true)) {
            tipView.setText("点击一下进行拍摄");
            tipView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void handleIntent() {
        // Parses the config passed in the fragment arguments and then limits the total recording
        // length.
        recordConfig = RecordConfigBean.parser(getArguments().getString("recordConfig"));
        // The total recording time is capped at 60 seconds
        if (recordConfig.segments.size() * recordConfig.segmentTime > 60) {
            // Integer division, for example: 4 segments of 20 s give 80 > 60, so segmentTime
            // becomes 15. With 7 segments of 10 s, it becomes 60/7 = 8, a total of 56 s. An empty
            // segment list gives 0, which never exceeds 60, so no division by zero happens.
            recordConfig.segmentTime = 60 / recordConfig.segments.size();
        }
    }

    private void initPresenter() {
        // Clips are written under the app's external files directory in "videos/". mkdir creates
        // only that last folder.
        String path = TimeUtils.getExternalFilesDir(getContext())
                .getAbsolutePath() + "/videos/";

        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }

        // The presenter receives the clip directory, is bound to this view, and then has onCreate
        // called. attachView has to come before onCreate so callbacks have a target.
        mPresenter = new RecorderPresenter(1000L, Integer.MAX_VALUE, path, false);
        mPresenter.attachView(this);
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
        // Logs a "show" action on every resume, not just the first.
        ActionLogUtils.writeActionLog(getContext(), "shoot", "show", recordConfig.full_path, recordConfig.source);
        if (mPresenter != null)
            mPresenter.onResume();
        // A tip from a stop that happened earlier is shown here, once, when the screen is back in
        // the foreground.
        if (pendingRecordStopTip) {
            pendingRecordStopTip = false;
            showTip(getResources().getString(R.string.wbv_segment_record_last_stop_tip));
        }
    }

    private void showTip(String text) {
        tipView.setText(text);
        tipView.setVisibility(View.VISIBLE);
        // The tip hides itself after 2000 ms. Each call posts its own hide, so two quick calls
        // both hide the same view.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipView.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing the compose pipeline stops its onNext from touching the preview views
        // after the fragment is gone.
        RxUtils.unsubscribeIfNotNull(mSubscription);
        if (mPresenter != null)
            mPresenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each click is first reported to the analytics agent, then dispatched by view id.
        WmdaAgent.onViewClick(v);

        if (v.getId() == R.id.flash) {
            ActionLogUtils.writeActionLog(getContext(), "shoot", "flashlight", recordConfig.full_path, recordConfig.source);
            // flashOn is flipped only here, and onFlashChanged ignores the presenter's report. The
            // icon therefore stays correct only as long as each click toggles both the icon and
            // the presenter.
            flashOn = !flashOn;

            if (flashOn) {
                flashButton.setImageResource(R.drawable.ic_record_flash_on);
            } else {
                flashButton.setImageResource(R.drawable.ic_record_flash_off);
            }
            mPresenter.flashClick();
        } else if (v.getId() == R.id.back) {
            showExitDialog();
        } else if (v.getId() == R.id.deleteSegmentText) {
            deleteLastSegment();
        } else if (v.getId() == R.id.preview_image) {
            openPreview();
        } else if (v.getId() == R.id.delete) {
            showDeleteDialog();
        } else if (v.getId() == R.id.next) {
            // "Next" only navigates when the config supplies a ruleAction. An empty action makes
            // the button do nothing.
            if (!TextUtils.isEmpty(recordConfig.ruleAction)) {
                TransferHandler.jump(getContext(), recordConfig.ruleAction);
            }
        }
    }

    @Override
    public boolean isAllowBackPressed() {
        // Always returns false after opening the exit dialog. Leaving the screen happens through
        // that dialog's finish call instead.
        onBackPressed();
        return false;
    }

    private void onBackPressed() {
        showExitDialog();
    }

    private void showDeleteDialog() {
        // The dialog is built once and reused on later clicks.
        if (deleteDialog != null) {
            deleteDialog.show();

            return;
        }

        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());

        builder.setTitle("提示")
                .setMessage("放弃已经录制完成的视频吗")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                        ActionLogUtils.writeActionLog(getContext(), "shoot", "delete", recordConfig.full_path, recordConfig.source);
                        composingText.setVisibility(View.GONE);
                        // Discards everything: all presenter clips, the saved frame image and the
                        // composed video. It then resets the button and segment bar, so recording
                        // can start again from segment zero.
                        mPresenter.deleteAllClipsClick();
                        FileUtils.deleteFile(imagePath);
                        FileUtils.deleteFile(videoPath);
                        recordButton.reset();
                        segmentView.reset();
                        segmentView.setVisibility(View.VISIBLE);
                        previewContainer.setVisibility(View.GONE);
                    }
                });
        deleteDialog = builder.create();
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
    }

    private void openPreview() {
        // Opens the composed video in a player page via a jump URI with autoplay and a hidden
        // title. Any failure while building the JSON or jumping is silently ignored.
        try {
            JumpEntity jumpEntity = new JumpEntity();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", videoPath);
            jsonObject.put("autoplay", true);
            jsonObject.put("hideTitle", true);
            jumpEntity.setTradeline("core")
                    .setPagetype("video")
                    .setParams(jsonObject.toString());
            TransferHandler.jumpByUri(getContext(), jumpEntity.toJumpUri());
        } catch (Exception e) {
        }
    }

    public void deleteLastSegment() {
        // Highlights the last segment before asking. Cancelling the dialog returns it to the
        // normal state.
        segmentView.setActiveState();
        showDeleteSegmentDialog();
    }

    private File createImageFile() {
        // Millisecond timestamps keep names distinct between quick successive calls, for example
        // "2024-01-02_10.11.12.345.jpg".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS");
        String date = dateFormat.format(new Date(System.currentTimeMillis()));
        String mImagePathTmp = date + ".jpg";

        // The image goes into a folder on shared external storage, created with all its parents if
        // needed.
        File dDir = new File(Environment.getExternalStorageDirectory(), "wuba/camera/");
        if (!dDir.exists()) {
            dDir.mkdirs();
        }
        return new File(dDir, mImagePathTmp);
    }

    // Returns the saved path, or an empty string if the file could not be written
    private String saveBitmap(String bitPath, Bitmap orignalBitmap) {
        File file = new File(bitPath);
        OutputStream outputStream = null;
        String savePath = bitPath;
        try {
            File parentFile = file.getParentFile();
            // Creates missing parent folders so the FileOutputStream below can open the file.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            outputStream = new FileOutputStream(file);
            // A null bitmap still leaves an empty file, and its path is still returned as
            // savePath.
            if (orignalBitmap != null) {
                orignalBitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
            }
        } catch (Exception e) {
            // An empty path makes onFinishClick refuse to return a result.
            savePath = "";
        } finally {
            // The stream is closed in finally on both the success and failure paths. Errors from
            // close are ignored and do not change savePath.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return savePath;
    }


    @Override
    public CustomGLSurfaceView getPreview() {
        return mPreview;
    }

    @Override
    public RecorderParameters getRecorderParameters() {
        // Builds fresh parameters on every call: 640x480, no effects, encoder format 1.
        return new RecorderParameters.Builder()
                .setWidth(RECORD_WIDTH)
                .setHeight(RECORD_HEIGHT)
                .setUseEffect(false)
                .setEncoderFormat(1)
                .build();
    }

    /**
     * The camera, focus, flash, JSON, recording-progress and record-start callbacks do nothing on
     * this screen.
     */
    @Override
    public void onCameraOpened(boolean success) {

    }

    @Override
    public void onCameraSwitched(boolean success) {

    }

    @Override
    public void onFocused(boolean focus) {

    }

    @Override
    public void onCameraPreviewed(boolean success) {

    }

    @Override
    public void onCameraClosed(boolean success) {

    }

    @Override
    public void onFlashChanged(boolean on) {

    }

    @Override
    public void onJsonLoaded(JSONObject json) {

    }

    @Override
    public void onRecording(int clipId, long duration) {

    }

    @Override
    public void onRecordingFrame(BaseFrame frame) {

    }

    @Override
    public void onRecordStart(int clipId) {

    }

    @Override
    public void onRecordStop(int clipId) {
        // Only acts when the button reports state 2. It marks the stop tip as pending for
        // onResume, then cancels the current segment on the button. The delete text is shown only
        // if that call returns a count other than zero. Finally it asks the presenter to delete
        // the clip.
        if (recordButton.getState() == 2) {
            pendingRecordStopTip = true;
            if (recordButton.cancelCurrentSegment() == 0) {
                deleteSegmentText.setVisibility(View.GONE);
            } else {
                deleteSegmentText.setVisibility(View.VISIBLE);
            }
            nextButton.setVisibility(View.VISIBLE);
            mPresenter.deleteClick();
        }
    }

    @Override
    public boolean startSegment(int id) {
        // Only the first segment, id 0, logs the shooting "click" action.
        if (id == 0) {
            ActionLogUtils.writeActionLog(getContext(), "shoot", "click", recordConfig.full_path, recordConfig.source);
        }
        deleteSegmentText.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        mPresenter.recordClick();
        // Clears the first-run flag, so the hint set up in onCreateView is not shown again.
        // Returning true lets the button go ahead with the segment.
        UriPathResolver.saveBoolean(getContext(), FIRST_RECORD_KEY, false);
        tipView.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onClipAdded(int clipId) {
        // The clip add, delete and state callbacks only write to the log.
        Log.e("sample_dev", "added:" + clipId);
    }

    @Override
    public void onClipDeleted(int clipId) {
        Log.e("sample_dev", "deleted:" + clipId);
    }

    @Override
    public void onClipStateChanged(int clipId, int state) {
        Log.e("sample_dev", "stateChange:" + clipId + "," + state);
    }

    @Override
    public void onComposeBegin() {
        // The loading dialog is created lazily once, then shown again on each compose.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    public void onComposing(int progress) {

    }

    @Override
    public void onComposeFinish(final String json) {
        // The separate clips are removed once composing reports completion. The result is then
        // read from the JSON's "out_path".
        mPresenter.deleteAllClipsClick();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Moves the button to state 4, shows the composing hint, and hides the segment bar while
        // the thumbnail is produced.
        recordButton.setState(4);
        composingText.setVisibility(View.VISIBLE);
        segmentView.setVisibility(View.INVISIBLE);
        // Parsing and the map step both run on the IO scheduler, because subscribeOn applies
        // upstream and nothing switches threads before map. Only the final subscriber runs on the
        // main thread.
        mSubscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    try {
                        JSONObject object = new JSONObject(json);
                        String outPath = object.optString("out_path");
                        // videoPath is assigned here on the IO thread, before the frame is
                        // extracted. If extraction fails, the path stays set.
                        videoPath = outPath;
                        subscriber.onNext(outPath);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }

            }
        }).subscribeOn(Schedulers.io())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return createFrameBitmap((String) o);
                    }

                    public Bitmap createFrameBitmap(String s) {
                        // Takes the frame at time 1 from the composed video, scaled to the
                        // recording size. That frame becomes both the saved image and the
                        // thumbnail.
                        Bitmap bitmap = ZenveLorUtils.getFrameAtTime(s, 1L, RECORD_WIDTH, RECORD_HEIGHT);
                        File mPictureFile = createImageFile();
                        // imagePath gets the saved path, or "" if writing failed. That empty value
                        // later blocks onFinishClick.
                        imagePath = saveBitmap(mPictureFile.getAbsolutePath(), bitmap);
                        return bitmap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        showPreview((Bitmap) o);
                    }

                    public void showPreview(Bitmap bitmap) {
                        // The thumbnail container is shown only after a bitmap arrives, so the
                        // preview and delete controls stay hidden until then.
                        previewContainer.setVisibility(View.VISIBLE);
                        previewImage.setImageBitmap(bitmap);
                    }
                });

    }

    @Override
    public void onError(int errorCode, String error) {
        // Shows the error code in hex next to the message, for example code 255 appears as
        // "ff:<message>".
        Toast.makeText(getContext(), Integer.toHexString(errorCode) + ":" + error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFullClick() {
        // Logs success, hides segment deletion, and asks the presenter to compose the clips. This
        // leads to onComposeBegin and onComposeFinish.
        ActionLogUtils.writeActionLog(getContext(), "shoot", "success", recordConfig.full_path, recordConfig.source);
        deleteSegmentText.setVisibility(View.GONE);
        mPresenter.composeClick();
    }

    @Override
    public void onFinishClick() {
        // Returns a result only when both a video path and an image path exist. Otherwise the
        // click does nothing.
        if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(imagePath)) {
            ActionLogUtils.writeActionLog(getContext(), "shoot", "upload", recordConfig.full_path, recordConfig.source);
            Intent intent = new Intent();
            // If building the JSON fails, an empty string is sent as "video_data".
            String data = "";
            try {
                // The result is a one-element JSON array of the form
                // [{"videoPath":...,"imgPath":...}].
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                object.put("videoPath", videoPath);
                object.put("imgPath", imagePath);
                array.put(object);
                data = array.toString();
            } catch (Exception ignored) {

            }
            intent.putExtra("video_data", data);
            // Result code 100 is set before finishing, so the caller receives it.
            getActivity().setResult(100, intent);
            finish();
        }
    }

    @Override
    public void onSegmentRecorded(int id) {
        // Marks one more filled segment and re-enables delete and next. stopClick then ends the
        // presenter's current clip.
        segmentView.addSegment();
        deleteSegmentText.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        mPresenter.stopClick();
    }


    private void finish() {
        // Skips the call if there is no activity or it is already finishing. The custom exit
        // animation applies only when finish really runs.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, R.anim.c_wbv_record_invite_alpha_out);
        }
    }


    private void showDeleteSegmentDialog() {
        if (deleteSegmentDialog != null) {
            deleteSegmentDialog.show();
            return;
        }
        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder.setMessage("确认修改将删除上一段拍摄内容")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                        segmentView.setNormalState();
                    }
                })
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        ActionLogUtils.writeActionLog(getContext(), "shoot", "segmentdelete", recordConfig.full_path, recordConfig.source);
                        dialog.dismiss();
                        // undoSegment returns the number of segments left. When none remain, the
                        // delete option is hidden.
                        int current = segmentView.undoSegment();
                        if (current == 0) {
                            deleteSegmentText.setVisibility(View.GONE);
                        }
                        // The button, segment bar and presenter are each told to drop the last
                        // segment, keeping their counts in step. The remaining count is passed to
                        // deleteClick.
                        recordButton.removeLastSegment();
                        mPresenter.deleteClick(current);
                    }
                });
        deleteSegmentDialog = builder.create();
        deleteSegmentDialog.setCanceledOnTouchOutside(false);
        deleteSegmentDialog.show();
    }


    private void showCameraErrorDialog() {
        // Built once and reused. Confirming it closes the screen.
        if (cameraErrorDialog != null) {
            cameraErrorDialog.show();
            return;
        }

        WubaDialog.Builder builder = new WubaDialog.Builder(getContext());

        builder.setTitle("提示")
                .setMessage("当前相机无法正常启动")
                .setPositiveButtonRes(R.string.wbv_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WmdaAgent.onDialogClick(dialog, which);
                                dialog.dismiss();
                                finish();
                            }
                        });
        cameraErrorDialog = builder.create();
        cameraErrorDialog.setCanceledOnTouchOutside(false);
        cameraErrorDialog.show();
    }


    public void showExitDialog() {
        // Only a dialog that is currently showing blocks a new one. Otherwise a new exit dialog is
        // built on each back press.
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }

        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());

        builder.setTitleRes(R.string.wbv_exit_record_title)
                .setMessageRes(R.string.wbv_exit_record_content)
                .setPositiveButtonRes(R.string.wbv_exit_record_no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WmdaAgent.onDialogClick(dialog, which);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButtonRes(R.string.wbv_exit_record_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WmdaAgent.onDialogClick(dialog, which);
                                dialog.dismiss();
                                // Each path is checked first because either can still be null or
                                // empty if composing never finished.
                                if (!TextUtils.isEmpty(imagePath)) {
                                    FileUtils.deleteFile(imagePath);
                                }

                                if (!TextUtils.isEmpty(videoPath)) {
                                    FileUtils.deleteFile(videoPath);
                                }
                                finish();
                            }
                        });
        exitDialog = builder.create();
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
    }
}
