/*
 * Shows a four-column grid of device photos, with a camera cell first, and returns the chosen
 * image to the caller through setResult. The caller passes an AddSingleImgConfig extra, which
 * handleIntent reads; if the config carries a remote image, the activity opens ChangeHeadActivity
 * at once. Album paths arrive page by page from PhotoCollectionHelper, become SinglePicItem cells
 * and are appended to the adapter, and a full page of 200 starts the next page. Tapping a photo,
 * or taking one with the camera, leads to SinglePicEditActivity, whose OK result is passed back to
 * the caller; a horizontal item instead runs an upload through PicItemLoader and returns the
 * server path. Camera preview starts after a delayed permission check on the first resume and is
 * stopped in onPause.
 */
package com.dortefen.hybrid.publish.singlepic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.baseui.FinishAwareHandler;
import com.dortefen.commons.album.PhotoCollectionHelper;
import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.hybrid.publish.singlepic.bean.AddSingleImgConfig;
import com.dortefen.hybrid.publish.singlepic.bean.SinglePicItem;
import com.dortefen.hybrid.publish.singlepic.change.ChangeHeadActivity;
import com.dortefen.hybrid.publish.singlepic.edit.SinglePicEditActivity;
import com.dortefen.hybrid.publish.singlepic.fixrecycleview.AsymmetricItem;
import com.dortefen.hybrid.publish.singlepic.fixrecycleview.AsymmetricRecyclerView;
import com.dortefen.hybrid.publish.singlepic.fixrecycleview.AsymmetricRecyclerViewAdapter;
import com.dortefen.hybrid.publish.singlepic.fixrecycleview.DisplayUtils;
import com.dortefen.hybrid.publish.singlepic.horazition.PicItemLoader;
import com.dortefen.hybrid.publish.singlepic.viewholder.CameraViewHolder;
import com.dortefen.hybrid.publish.singlepic.viewholder.HorizationViewHolder;
import com.dortefen.hybrid.publish.singlepic.viewholder.PicViewHolder;
import com.dortefen.utils.PicItem;
import com.dortefen.views.NativeLoadingLayout;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddSingleImgActivity extends BaseFragmentActivity {

    private static final String TAG = "AddSingleImgActivity";

    /**
     * Request codes 3, 4 and 5 identify the three child screens whose results onActivityResult
     * handles.
     */
    public static final int REQUEST_EDIT_PIC = 3;

    public static final int REQUEST_CHANGE_HEAD = 4;

    public static final int REQUEST_CAMERA = 5;

    /**
     * Extra key for the AddSingleImgConfig; both start() methods write it and handleIntent reads
     * it.
     */
    public static final String EXTRA_KEY_CONFIG = "extra_key_config";

    /**
     * This key and the three below name the extras of the result Intent that this activity sets
     * before it finishes.
     */
    public static final String EXTRA_REMOTE_PATH = "remote_path";

    public static final String EXTRA_CALLBACK = "callback";

    public static final String EXTRA_ORIGIN_PATH = "origin_path";

    public static final String EXTRA_LOCAL_PATH = "local_path";

    /**
     * What value of the delayed message that onResume posts; delayHandler turns it into
     * checkCameraPermission().
     */
    public static final int MSG_REQUEST_CAMERA_PERMISSION = 1;

    /**
     * Output file for a camera capture. openCamera sets it before the camera starts, and the
     * REQUEST_CAMERA branch of onActivityResult reads it.
     */
    private File cameraFile;

    private String albumName;

    // 是否是第一次 onResume，如果是，延迟请求相机权限
    private boolean firstResume = true;

    /**
     * Page number passed to the album loader. reloadImages resets it to 0, and each full page
     * increments it; page 0 alone gets the camera cell.
     */
    private int pageIndex;

    /**
     * Read from the launching Intent; later code uses its fullPath for logging and its callback in
     * every result Intent.
     */
    private AddSingleImgConfig config;

    private AsymmetricRecyclerView recyclerView;

    private NativeLoadingLayout loadingLayout = null;

    private AddSingleImgAdapter adapter = null;

    /**
     * Built from config in onCreate and supplies the list the adapter starts with.
     */
    private SinglePicItemHolder itemProvider;

    private ImageView mCloseBtn;

    /**
     * Posts the delayed camera permission check, and drops it if the activity is finishing by the
     * time it runs.
     */
    private FinishAwareHandler delayHandler;

    private HorizationViewHolder.OnItemClickListener horizationClickListener = new HorizationViewHolder.OnItemClickListener() {
        @Override
        public void onItemTypeClick(HorizationViewHolder.OnItemClickListener.ItemType type, String source) {
            // A horizontal item does not open the editor; it uploads the source straight away and
            // finishes on success.
            uploadPic(type, source);
        }
    };

    private CameraViewHolder.CameraClickListener cameraClickListener = new CameraViewHolder.CameraClickListener() {
        @Override
        public void onClick() {
            ActionLogUtils.writeActionLogNC(AddSingleImgActivity.this, "newpost", "photochoosexiangji", config.fullPath);
            // openCamera first asks for camera and storage permissions, so a click may show a
            // prompt before the camera opens.
            openCamera();
        }
    };

    private PicViewHolder.PicClickListener picClickListener = new PicViewHolder.PicClickListener() {
        @Override
        public void onClick(String path) {
            ActionLogUtils.writeActionLogNC(AddSingleImgActivity.this, "newpost", "photochoosexiangce", config.fullPath);
            // An empty path means there is no image to edit, so the click is only logged.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // The editor's OK result comes back under REQUEST_EDIT_PIC and is passed on to this
            // activity's caller.
            SinglePicEditActivity.startForResult(AddSingleImgActivity.this, REQUEST_EDIT_PIC, path, config.fullPath);
            overridePendingTransition(0, R.anim.view_activity_exit_on);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before anything else because config is used by itemProvider, by the listeners and
        // by every result Intent.
        handleIntent(getIntent());
        initHandler();
        setContentView(R.layout.single_pic_activity);
        itemProvider = new SinglePicItemHolder(config);
        loadingLayout = (NativeLoadingLayout) findViewById(R.id.loadingLayout);
        mCloseBtn = (ImageView) findViewById(R.id.pic_close);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                Intent resultData = new Intent();
                // The cancel result still carries config.callback, so the caller can match it to
                // its request.
                resultData.putExtra(EXTRA_CALLBACK, config.callback);
                setResult(RESULT_CANCELED, resultData);
                finish();
                overridePendingTransition(0, R.anim.view_activity_exit_on);
            }
        });
        recyclerView = (AsymmetricRecyclerView) findViewById(R.id.listView);
        // Album name passed to every page load for this grid.
        albumName = "所有照片";
        // Creates a new adapter and starts loading page 0; the column count and spacing below then
        // set how the grid lays out those cells.
        reloadImages();
        recyclerView.setRequestedColumnCount(4);
        recyclerView.setDebugging(false);
        // The same 1 dp value, in pixels, is used for horizontal spacing, divider height and item
        // decoration, so gaps match in both directions.
        int hSpacing = DisplayUtils.dpToPx(AddSingleImgActivity.this, 1.0F);
        recyclerView.setRequestedHorizontalSpacing(hSpacing);
        recyclerView.setDividerHeight(hSpacing);
        recyclerView.addItemDecoration(new SpacesItemDecoration(hSpacing));
    }

    private void initHandler() {
        delayHandler = new FinishAwareHandler() {
            @Override
            public boolean isFinished() {
                return isFinishing();
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message is delayed by a second, so the activity may already be finishing
                // when it arrives.
                if (isFinished()) {
                    return;
                }
                switch (msg.what) {
                    case MSG_REQUEST_CAMERA_PERMISSION:
                        checkCameraPermission();
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the permission request is delayed 1000 ms. Later resumes do not
        // prompt; they restart the preview only if camera permission is already held.
        if (firstResume) {
            //延迟请求相机权限
            delayHandler.sendEmptyMessageDelayed(MSG_REQUEST_CAMERA_PERMISSION, 1000);
        } else {
            if (PermissionsManager.getInstance().hasPermission(this, Manifest.permission.CAMERA)) {
                if (adapter != null) {
                    adapter.showCameraPreview();
                }
            }
        }
        // Cleared after the check, so only the first onResume takes the delayed path.
        firstResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            // Releases the camera held by the camera cell while the activity is in the background;
            // onResume starts it again.
            adapter.stopCameraPreview();
        }
    }

    private void handleIntent(Intent intent) {
        config = (AddSingleImgConfig) intent.getSerializableExtra(EXTRA_KEY_CONFIG);
        // Without a config there is nothing to show or return, so the activity finishes at once.
        if (config == null) {
            LOGGER.e(TAG, "deal intent err, config bean is null !!");
            finish();
            return;
        }
        String remotePath = config.remoteImage;
        // With a remote image the user goes straight to ChangeHeadActivity and the page-view log
        // is skipped; a cancel there also closes this activity.
        if (!TextUtils.isEmpty(remotePath)) {
            ChangeHeadActivity.startWithTransition(this, REQUEST_CHANGE_HEAD, remotePath, config.fullPath, R.anim.view_activity_enter_on, 0);
            return;
        }
        ActionLogUtils.writeActionLogNC(this, "newpost", "photochoosepage", config.fullPath);
    }

    private void reloadImages() {
        // Each reload replaces the adapter, so cells from earlier pages are dropped before page 0
        // loads again.
        List<AsymmetricItem> items = itemProvider.getImageItems();
        setupAdapter(items);
        pageIndex = 0;
        loadCancelled = false;
        // Stops any page load still running so its pages cannot reach the new adapter.
        if (albumSubscription != null && !albumSubscription.isUnsubscribed()) {
            albumSubscription.unsubscribe();
            albumSubscription = null;
        }
        loadAlbumPage(albumName);
    }

    private Subscription albumSubscription; //加载相册数据rx

    private void loadAlbumPage(final String albumName) {
        // Starts a load only if none has run yet, or if the last one has ended and loading is not
        // cancelled; while a load is active, calls are ignored.
        if (albumSubscription == null || (albumSubscription.isUnsubscribed() && !loadCancelled)) {
            albumSubscription = PhotoCollectionHelper.loadAlbumsByPage(albumName, pageIndex)
                    .subscribe(new Subscriber<PicFolderItem>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onNext(PicFolderItem folder) {
                            addPicsToAdapter(folder);
                        }

                        /**
                         * 逐页加载
                         */
                        public void addPicsToAdapter(PicFolderItem folder) {
                            // Set-up of the flag is in reloadImages; a cancelled load drops its
                            // page without touching the adapter.
                            if (loadCancelled) {
                                return;
                            }

                            // An empty page ends paging. On page 0 only the camera cell is added.
                            if (null == folder.imagePathList || folder.imagePathList.size() == 0) {
                                if (pageIndex == 0) {
                                    ArrayList<AsymmetricItem> cameraOnly = new ArrayList<>();
                                    cameraOnly.add(new SinglePicItem(2, 2, 0, ""));
                                    adapter.addItems(cameraOnly);
                                }
                                return;
                            }
                            // On page 0 the camera cell goes first, so it sits at the top of the
                            // grid above the photos.
                            ArrayList<AsymmetricItem> result = new ArrayList<>();
                            if (pageIndex == 0) {
                                SinglePicItem cameraItem = new SinglePicItem(2, 2, 0, "");
                                result.add(cameraItem);
                            }
                            for (String path : folder.imagePathList) {
                                // Empty paths are skipped, but the full-page check below counts
                                // the raw list, so 200 paths with 3 empty ones add 197 cells and
                                // still request the next page.
                                if (TextUtils.isEmpty(path)) {
                                    continue;
                                }
                                SinglePicItem pictureItem = new SinglePicItem(1, 1, 1, path);
                                result.add(pictureItem);
                            }
                            adapter.addItems(result);
                            // 满一页时继续加载下一页
                            if (folder.imagePathList.size() >= 200) {
                                // Unsubscribing this subscriber makes albumSubscription report
                                // unsubscribed, which the guard in loadAlbumPage needs before it
                                // will start the next page. For 450 photos in pages of 200, pages
                                // 0 and 1 are full and chain on, and page 2 with 50 stops.
                                unsubscribe();
                                pageIndex++;
                                loadAlbumPage(albumName);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    private void setupAdapter(List<AsymmetricItem> items) {
        // Listeners are set before the adapter is attached, so the first cells created already
        // have them.
        adapter = new AddSingleImgAdapter(this,items);
        adapter.setItemClickListener(horizationClickListener);
        adapter.setCameraClickListener(cameraClickListener);
        adapter.setPicClickListener(picClickListener);
        // The wrapper arranges the cells in the asymmetric column layout around this adapter.
        recyclerView.setAdapter(new AsymmetricRecyclerViewAdapter<>(this, recyclerView, adapter));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_EDIT_PIC == requestCode) {
            // Only RESULT_OK is passed on. The edit screen's origin path is written as both the
            // origin and the local path, and the result code is 44.
            if (resultCode != RESULT_CANCELED && RESULT_OK == resultCode) {
                String remotePath = data.getStringExtra("result_remote_path");
                String originPath = data.getStringExtra("result_origin_path");
                Intent resultData = new Intent();
                resultData.putExtra(EXTRA_REMOTE_PATH, remotePath);
                resultData.putExtra(EXTRA_CALLBACK, config.callback);
                resultData.putExtra(EXTRA_ORIGIN_PATH, originPath);
                resultData.putExtra(EXTRA_LOCAL_PATH, originPath);
                setResult(44, resultData);
                finish();
                overridePendingTransition(0, R.anim.view_activity_exit_on);
            }
        } else if (REQUEST_CHANGE_HEAD == requestCode) {
            // Only a cancel is handled: the user came straight to ChangeHeadActivity, so this
            // activity closes too. Other results leave the grid open.
            if (resultCode == RESULT_CANCELED) {
                Intent resultData = new Intent();
                resultData.putExtra(EXTRA_CALLBACK, config.callback);
                setResult(RESULT_CANCELED, resultData);
                finish();
                overridePendingTransition(0, R.anim.view_activity_exit_on);
            }
        } else if (REQUEST_CAMERA == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (cameraFile != null) {
                    // The photo just taken goes through the same edit screen as a photo picked
                    // from the grid.
                    SinglePicEditActivity.startForResult(this, REQUEST_EDIT_PIC, cameraFile.getAbsolutePath(), config.fullPath);
                }
            }
        }
    }

    /**
     * Read by the page loader's guard and by each page before it is added.
     */
    private boolean loadCancelled = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The grid is hidden and cleared before the adapter is released, and both loads are
            // then stopped, so no late callback reaches a released adapter.
            recyclerView.setVisibility(View.GONE);
            recyclerView.removeAllViewsInLayout();
            adapter.recycle();
            adapter = null;
        }
        if (null != albumSubscription && !albumSubscription.isUnsubscribed()) {
            albumSubscription.unsubscribe();
        }
        if (uploadSubscription != null && !uploadSubscription.isUnsubscribed()) {
            uploadSubscription.unsubscribe();
        }
        // Static cleanup of the album helper, done once this screen is gone.
        PhotoCollectionHelper.recycle();
    }

// ===============================外部调用====================================================================
    public static void start(final Fragment fragment, final int requestCode, final AddSingleImgConfig config) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(fragment.getActivity(), AddSingleImgActivity.class);
                        intent.putExtra(EXTRA_KEY_CONFIG, config);
                        fragment.startActivityForResult(intent, requestCode);
                        fragment.getActivity().overridePendingTransition(R.anim.view_activity_enter_on, 0);
                    }

                    @Override
                    public void onDenied(String permission) {
                        new PermissionsDialog(fragment.getActivity(), PermissionsDialog.PermissionsStyle.STORAGE).show();
                    }
                });
    }

    /**
     * Same as the fragment variant, but the result goes to the activity and no enter animation is
     * set.
     */
    public static void start(final Activity activity, final int requestCode, final AddSingleImgConfig config) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(activity, AddSingleImgActivity.class);
                        intent.putExtra(EXTRA_KEY_CONFIG, config);
                        activity.startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onDenied(String permission) {
                        new PermissionsDialog(activity, PermissionsDialog.PermissionsStyle.STORAGE).show();
                    }
                });
    }

    /**
     * Held so onDestroy can stop an upload still running.
     */
    private Subscription uploadSubscription;

    private void uploadPic(final HorizationViewHolder.OnItemClickListener.ItemType type, final String source) {
        // Shown before the load starts. It is hidden when the upload succeeds or fails.
        loadingLayout.setVisibility(View.VISIBLE);
        // The loader works on the io scheduler while results arrive on the main thread, where the
        // loading layout and toasts can be touched.
        uploadSubscription = PicItemLoader.loadPicItems(this, type, source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "upload pic error", e);
                        loadingLayout.setVisibility(View.GONE);
                        Toast.makeText(AddSingleImgActivity.this, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted object is treated as a PicItem.
                        handleUploadResult((PicItem) o);
                    }

                    public void handleUploadResult(PicItem item) {
                        // A null item or an empty server path counts as a failure, just like
                        // onError: the loading layout is hidden and a retry toast is shown.
                        if (item == null || TextUtils.isEmpty(item.serverPath)) {
                            loadingLayout.setVisibility(View.GONE);
                            Toast.makeText(AddSingleImgActivity.this, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            ActionLogUtils.writeActionLogNC(AddSingleImgActivity.this, "newpost", "photofinish", config.fullPath);
                            Toast.makeText(AddSingleImgActivity.this, "上传成功", Toast.LENGTH_SHORT).show();

                            Intent resultData = new Intent();
                            resultData.putExtra(EXTRA_REMOTE_PATH, item.serverPath);
                            // Origin path is the source string from the click; local path is the
                            // item's own path.
                            resultData.putExtra(EXTRA_ORIGIN_PATH, source);
                            resultData.putExtra(EXTRA_CALLBACK, config.callback);
                            resultData.putExtra(EXTRA_LOCAL_PATH, item.path);
                            setResult(44, resultData);
                            finish();
                            overridePendingTransition(0, R.anim.view_activity_exit_on);
                        }
                    }
                });
    }

// ====================================相机========================================================

    private void checkCameraPermission() {
        // Used only for the preview. On grant it enables the preview; a denial is silent, unlike
        // openCamera, which shows a dialog.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CAMERA},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        if (adapter != null) {
                            adapter.showCameraPreview();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
    }

    private void openCamera() {
        // Storage permissions are requested along with the camera because the capture is written
        // to a file on external storage.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Uri cameraImageUri;
                        try {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Set before the camera starts, because onActivityResult needs this
                            // file once the capture returns.
                            cameraFile = newImageFile();
                            if (Build.VERSION.SDK_INT >= 24) {
                                cameraImageUri = FileProvider.getUriForFile(
                                        AddSingleImgActivity.this,
                                        "com.dortefen.town.client.fileprovider",
                                        cameraFile);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                cameraImageUri = Uri.fromFile(cameraFile);
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                            startActivityForResult(intent, REQUEST_CAMERA);
                        } catch (Exception e) {
                            LOGGER.e(TAG, "start camera error", e);
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        new PermissionsDialog(AddSingleImgActivity.this, PermissionsDialog.PermissionsStyle.CAMERA).show();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the results to PermissionsManager so the pending PermissionsResultAction
        // callbacks can run.
        PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
    }

    public static File newImageFile() {
        // The name is a millisecond timestamp with a .png extension, so two captures within the
        // same millisecond would get the same file.
        String timeText = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS")
                .format(new Date(System.currentTimeMillis())) + ".png";
        File dir = new File(Environment.getExternalStorageDirectory(),
                "wuba/camera/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, timeText);
    }

    @Override
    public void onBackPressed() {
        // Gives the same cancel result as the close button, but without the exit animation.
        Intent resultData = new Intent();
        resultData.putExtra(EXTRA_CALLBACK, config.callback);
        setResult(RESULT_CANCELED, resultData);
        finish();
    }
}
