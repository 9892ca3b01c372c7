/*
 * Manages a grid of pictures and videos for a publishing flow: it seeds the list from the
 * launching intent, or opens the camera/album picker at once if none were passed, then drops
 * entries whose local file is gone and starts uploading through PicUploadManager. Album, editor
 * and big-image results come back through onActivityResult, which changes the shared picItems list
 * and calls refreshUi to restart uploads and redraw. The confirm button returns the uploaded items
 * with result code 41. Back, or a FinishEvent on the Rx bus, closes with result code 0 and only
 * the JavaScript callback, after asking the user to confirm if anything changed.
 */
package com.dortefen.hybrid.publish.activity.media;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.activity.publish.PublishBigImageActivity;
import com.dortefen.album.AlbumExtraKeys;
import com.dortefen.album.AlbumUtils;
import com.dortefen.album.FinishEvent;
import com.dortefen.album.PicFlowData;
import com.dortefen.album.PicUploadManager;
import com.dortefen.album.ResultHandler;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.hybrid.publish.activity.addimage.ImageOrderTipView;
import com.dortefen.hybrid.publish.activity.addimage.ItemDecorationAddImage;
import com.dortefen.hybrid.publish.edit.PicEditBrowseActivity;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.utils.PicItem;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Holds all state as activity fields and rebuilds it from the saved bundle after recreation, so
 * any field that onActivityResult reads must also be written in onSaveInstanceState.
 */
public class MediaActivity extends BaseFragmentActivity {
    private static final String REQUEST_CODE_KEY = "request_code_key";
    public static final String EXTRA_PIC_LIST = "extra_pic_list";
    private static final String EXTRA_MEDIA_ALL_LIST = "extra.media_all_list";
    private static final String EXTRA_FILTER_PIC_ITEM = "extra.filter_pic_item";
    /**
     * Request code used when opening PicEditBrowseActivity. Its result is matched in
     * onActivityResult by result code, not by this value.
     */
    public static final int REQUEST_CODE_EDIT_PIC = 0x7;
    /**
     * Number of grid columns, shared by the item decoration, the adapter and the span lookup so
     * that the three agree on the layout.
     */
    private static final int SPAN_COUNT = 3;

    private MediaAdapter adapter;
    private RecyclerView mRecyclerView;
    private TitlebarHolder mTitlebarHolder;
    private Subscription mSubscription;
    //是否做过列表的任何变更操作
    private boolean changed = false;

    /**
     * Working list shown by the adapter and handed to the upload manager. Edits, merges and
     * removals all change this same instance.
     */
    private ArrayList<PicItem> picItems = new ArrayList<>();

    /**
     * Items passed in at launch, or restored from the bundle. checkBeforeExit uses them as the
     * baseline to decide whether the user changed anything.
     */
    private ArrayList<PicItem> cameraAlbumPaths;
    private PicUploadManager uploadManager;
    private PicFlowData flowData;
    private String javascriptCallback;
    private TextView confirmButton;
    private Dialog orderTipDialog;

    /**
     * Both tip strings are set only by the adapter observer when the list is non-empty. After that
     * they keep the values from the last non-empty change.
     */
    private String uploadingTip;
    private String failedTipFormat;
    /**
     * Filtered view of picItems that is built when an item is tapped and sent to the editor. It is
     * cleared after the edit result is applied, and is saved so that applyEditResult can map
     * results back after recreation.
     */
    private ArrayList<FilterPicItem> filterItems = null;

    /**
     * The order matters: flowData and picItems must be loaded before initView hands flowData to
     * the adapter, and the adapter must exist before initData gives it the filtered list and
     * starts uploading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData(savedInstanceState);
        setContentView(R.layout.activity_image_management);
        initView();
        initData();
        subscribeEvents();
        onItemsChanged();
    }

    /**
     * Logs the list view only when it has items. The one-time order tip is checked on every
     * resume, so it can appear once the list reaches three items.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showOrderTipIfNeeded();
        if (picItems != null && !picItems.isEmpty()) {
            ActionLogUtils.writeActionLog(this
                    , "videolistupload"
                    , "show", flowData.getType(),
                    PicFlowUtils.getLogParams(flowData));
        }
    }

    /**
     * Stops pending uploads and the bus subscription so that no callback reaches a destroyed
     * activity. It also dismisses the tip dialog so its window is not left attached.
     */
    @Override
    protected void onDestroy() {
        if (uploadManager != null) {
            uploadManager.cancel();
        }
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        if (orderTipDialog != null) {
            orderTipDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Dispatches on resultCode, not requestCode. The picker, the editor and the big-image viewer
     * are told apart by the result codes they return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.gc();
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // The "picbean" list names the items to keep: every current item that matches no path
            // entry (see isSameAsPathItem) is removed. For example, with current items a, b, c and
            // returned paths for a and c, only b is removed.
            case 40:
                ArrayList<PublishBigImageActivity.PathItem> delete =
                        (ArrayList<PublishBigImageActivity.PathItem>) data.getSerializableExtra("picbean");
                if (null != delete && !delete.isEmpty()) {
                    ArrayList<PicItem> deleteItems = new ArrayList<>();
                    for (PicItem item : picItems) {
                        if (!isSameAsPathItem(item, delete)) {
                            deleteItems.add(item);
                        }
                    }
                    if (!deleteItems.isEmpty()) {
                        picItems.removeAll(deleteItems);
                        refreshUi();
                    }
                }
                break;
            // The editor returns the whole filtered list plus the chosen cover position.
            // filterItems is cleared only after applyEditResult has used it to map indexes back.
            case PicEditBrowseActivity.RESULT_EDIT_DONE:
                applyEditResult((List<PicItem>) data.getSerializableExtra("edit_pic_list")
                        , data.getIntExtra("cover_position", 0));
                this.filterItems = null;
                break;
            // Picker result: the returned list replaces the current one by matching path or server
            // path (see mergeCameraPics). With no data, the user gets a toast and the list is left
            // unchanged.
            case AlbumExtraKeys.REQUEST_CODE_ALBUM:
                if (null == data) {
                    ToastUtils.showToast(this, R.string.null_data_error);
                    return;
                }
                ArrayList<PicItem> resultCameraAlbumPaths =
                        (ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path");

                if (null != resultCameraAlbumPaths && !resultCameraAlbumPaths.isEmpty()) {
                    mergeCameraPics(resultCameraAlbumPaths);
                    refreshUi();
                }
                break;
            // Result 37 only triggers a redraw and an upload restart, with no change to the list.
            case 37:
                refreshUi();
                break;
            default:
                break;
        }
    }

    /**
     * Applies edits by index, so it requires the returned list to line up one-to-one with
     * filterItems; if the sizes differ, nothing is applied. Each item whose editPath changed has
     * its upload state reset, so it counts as not uploaded and is sent again when refreshUi
     * restarts the manager.
     */
    private void applyEditResult(List<PicItem> result, int position) {
        int resultSize = result.size();
        if (resultSize != filterItems.size()) {
            return;
        }
        for (int i = 0; i < resultSize; ++i) {
            FilterPicItem local_i = filterItems.get(i);
            PicItem rem_i = result.get(i);
            if (!TextUtils.equals(local_i.picItem.editPath, rem_i.editPath)) {
                local_i.picItem.editPath = rem_i.editPath;
                // Clearing serverPath and setting the state to UNKNOW drops the earlier upload
                // result for the old image. Until it is uploaded again, finishWithResult(false)
                // would drop this item.
                local_i.picItem.fromType = 4;
                local_i.picItem.serverPath = "";
                local_i.picItem.state = PicItem.PicState.UNKNOW;
                picItems.set(local_i.originIndex, local_i.picItem);
            }
        }
        // The chosen cover moves to the front of the full list. For example, if the filtered
        // entries have originIndex 0, 2, 5 and position is 1, picItems[2] is swapped with
        // picItems[0]; if originIndex is already 0, nothing moves.
        FilterPicItem byFilterIndex = FilterPicItem.getByFilterIndex(filterItems, position);
        if (byFilterIndex.originIndex != 0) {
            Collections.swap(picItems, byFilterIndex.originIndex, 0);
        }
        changed = true;
        refreshUi();
    }

    /**
     * The hardware back key and the title-bar back button both end up here, so the cancel log and
     * the exit check run once for either path.
     */
    @Override
    public void onBackPressed() {
        ActionLogUtils.writeActionLog(this,
                "newpost",
                "uploadcancelclick", flowData.getCateId(), flowData.getType());
        checkBeforeExit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
    }

    /**
     * picItems is saved as a new ArrayList copy, next to the baseline list, the flow data and the
     * pending filter list, so that initIntentData can restore every field onActivityResult may
     * need.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra.javascript.callback", javascriptCallback);
        outState.putSerializable("extra_camera_album_path", cameraAlbumPaths);
        outState.putSerializable(EXTRA_MEDIA_ALL_LIST, new ArrayList<>(picItems));
        outState.putSerializable(EXTRA_FILTER_PIC_ITEM, filterItems);
        AlbumUtils.putPicFlowData(outState, flowData);
    }

    /**
     * On a fresh start with no items passed in, the picker opens right away in mode 0 with an
     * empty selection, and its result arrives through the REQUEST_CODE_ALBUM case. After
     * recreation, no picker is opened; all lists come from the bundle.
     */
    private void initIntentData(Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            Intent data = getIntent();
            javascriptCallback = data.getStringExtra("extra.javascript.callback");
            cameraAlbumPaths =
                    (ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path");
            flowData = AlbumUtils.getPicFlowData(data);
            if (null != cameraAlbumPaths && cameraAlbumPaths.size() > 0) {
                picItems.addAll(cameraAlbumPaths);
            } else {
                AlbumUtils.startCameraAlbum(this, 0, flowData, new ArrayList<PicItem>());
            }
        } else {
            javascriptCallback = savedInstanceState.getString("extra.javascript.callback");
            cameraAlbumPaths =
                    (ArrayList<PicItem>) savedInstanceState.getSerializable("extra_camera_album_path");
            picItems = (ArrayList<PicItem>) savedInstanceState.getSerializable(EXTRA_MEDIA_ALL_LIST);
            flowData = AlbumUtils.getPicFlowData(savedInstanceState);
            filterItems = (ArrayList<FilterPicItem>) savedInstanceState.getSerializable(EXTRA_FILTER_PIC_ITEM);
        }
    }

    /**
     * Any FinishEvent posted on the shared bus closes this screen through finishWithCallback.
     * Events are moved to the main thread before the activity is touched, and errors are only
     * logged.
     */
    private void subscribeEvents() {
        mSubscription = RxDataManager.getBus().observeEvents(FinishEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter() {
                    @Override
                    public void onNext(Object o) {
                        handleFinishEvent((FinishEvent) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e("RxLogErrorSubscriber", "onError", e);
                    }

                    public void handleFinishEvent(FinishEvent event) {
                        finishWithCallback();
                    }
                });
    }

    /**
     * Builds the title bar, the grid, the adapter with its observer and item listeners, the span
     * lookup and the confirm button. flowData must already be set.
     */
    private void initView() {
        mTitlebarHolder = new TitlebarHolder(this);
        mTitlebarHolder.backButton.setVisibility(View.VISIBLE);
        mTitlebarHolder.backButton.setImageResource(R.drawable.base_ui_title_btn_left_back);
        mTitlebarHolder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                onBackPressed();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.conlinlayout);
        mRecyclerView.setHasFixedSize(true);
        final int margin = getResources().getDimensionPixelSize(R.dimen.common_ui_360dp_3px);
        mRecyclerView.addItemDecoration(new ItemDecorationAddImage(margin, SPAN_COUNT));

        adapter = new MediaAdapter(this, mRecyclerView,
                margin, SPAN_COUNT);
        adapter.setFlowData(flowData);
        // Recomputes the title and the two tip strings on every full data change. In the
        // "onlyImageOrOnlyOneVideo" mode, the first item's itemType decides: 0 gives the image
        // texts, anything else gives the video texts. Other modes use the mixed texts. An empty
        // list keeps the default title.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                String title = "图片管理";
                if (null == picItems || picItems.isEmpty()) {
                } else {
                    String onlyImageOrOnlyOneVideo = PicFlowUtils.getSelectMode(flowData);
                    if ("onlyImageOrOnlyOneVideo".equals(onlyImageOrOnlyOneVideo)) {
                        if (picItems.get(0).itemType == 0) {
                            uploadingTip = "图片正在上传，请稍等";
                            failedTipFormat = "您有%d张图片上传失败，是否重新上传？";
                        } else {
                            uploadingTip = "视频正在上传，请稍等";
                            failedTipFormat = "您有%d个视频上传失败，是否重新上传？";
                            title = "视频管理";
                        }
                    } else {
                        uploadingTip = "资源正在上传，请稍等";
                        failedTipFormat = "您有%d个资源上传失败，是否重新上传？";
                        title = "图片视频管理";
                    }
                }
                // The title is set only when it differs, which avoids needless relayouts on each
                // notifyDataSetChanged.
                if (null != mTitlebarHolder && null != mTitlebarHolder.mTitleTextView) {
                    if (!TextUtils.equals(title, mTitlebarHolder.mTitleTextView.getText())) {
                        mTitlebarHolder.mTitleTextView.setText(title);
                    }
                }
            }
        });
        adapter.setDragContainer((FrameLayout) findViewById(R.id.drag_item_container));
        adapter.setItemActionListener(new MediaAdapter.OnMediaItemActionListener() {
            @Override
            public void onItemClick(MediaAdapter.BaseViewHolder holder, int position) {
                // View type 2 is the add tile. It reopens the picker in mode 1 with the current
                // list, so the returned selection can be merged by mergeCameraPics.
                boolean isCamera = holder.getItemViewType() == 2;
                if (isCamera) {
                    ActionLogUtils.writeActionLogNC(MediaActivity.this,
                            "newpost",
                            "photochooseadd", flowData.getCateId(), flowData.getType());
                    AlbumUtils.startCameraAlbum(MediaActivity.this, 1, flowData, picItems);
                } else {
                    String excepAction = "loadingphotoclick";
                    ActionLogUtils.writeActionLogNC(MediaActivity.this,
                            "newpost",
                            excepAction, flowData.getCateId(), flowData.getType());
                    // Builds the filtered list with argument 0, then finds the tapped grid
                    // position by its original index. currentIndex is its index inside the
                    // filtered list that the editor receives.
                    filterItems = FilterPicItem.filterPicItems(picItems, 0);
                    FilterPicItem filterPicItem = FilterPicItem.getByOriginIndex(filterItems, position);
                    final String path = filterPicItem.picItem.path;
                    // The editor opens only if the original local file still exists. It shows the
                    // edited file if there is one, otherwise the original.
                    if (null != path && new File(path).exists()) {
                        String filePath = TextUtils.isEmpty(filterPicItem.picItem.editPath) ? path : filterPicItem.picItem.editPath;
                        Intent intent = new Intent(MediaActivity.this, PicEditBrowseActivity.class);
                        intent.putExtra("path", filePath);
                        intent.putExtra("function_type", flowData.getFunctionType());
                        intent.putExtra("cateid", flowData.getCateId());
                        intent.putExtra("cate_type", flowData.getType());
                        intent.putExtra("pic_list", FilterPicItem.getAllPicItem(filterItems));
                        intent.putExtra("select_pos", filterPicItem.currentIndex);
                        startActivityForResult(intent, REQUEST_CODE_EDIT_PIC);
                        overridePendingTransition(R.anim.slide_left_in, 0);
                    } else {
                        ToastUtils.showToast(MediaActivity.this, "本地图片不存在，无法编辑");
                    }

                }
            }

            // If this removal empties the list, the screen returns at once with force set, so the
            // empty list is sent back without the upload checks.
            @Override
            public void onItemRemove(MediaAdapter.BaseViewHolder holder, PicItem item, int position) {
                onItemsChanged();
                uploadManager.uploadItem(item);
                if (1 == item.itemType) {
                    ActionLogUtils.writeActionLog(MediaActivity.this,
                            "videolistupload",
                            "delete",
                            flowData.getType(), PicFlowUtils.getLogParams(flowData));
                }
                if (picItems.isEmpty()) {
                    finishWithResult(true);
                }
            }

            // Resetting requestCount lets refreshUi's call to uploadManager.start() try this item
            // again.
            @Override
            public void onRetryClick(MediaAdapter.BaseViewHolder holder, int position) {
                // 重新初始化上传错误的item
                picItems.get(position).requestCount = 0;
                refreshUi();
            }
        });
        mRecyclerView.setAdapter(adapter);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        // View type 0 fills a whole row, and every other type takes one of the three columns. For
        // example, a header followed by four items lays out as 1 row of 1, then rows of 3 and 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == 0 ? SPAN_COUNT : 1;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        confirmButton = (TextView) findViewById(R.id.tv_ok);
        // Logs a video upload when any item is a video, then checks uploads. If any are still
        // running, it shows the uploading tip. Once they are finished, any failures open the retry
        // dialog, and if there are none it returns the list after finishWithResult's checks.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                if (null != picItems && !picItems.isEmpty()) {
                    boolean containsVideo = false;
                    for (PicItem item : picItems) {
                        if (1 == item.itemType) {
                            containsVideo = true;
                            break;
                        }
                    }
                    if (containsVideo) {
                        ActionLogUtils.writeActionLogNC(MediaActivity.this,
                                "videolistupload",
                                "upload", flowData.getType(), PicFlowUtils.getLogParams(flowData));
                    }

                }
                ActionLogUtils.writeActionLogNC(MediaActivity.this,
                        "newpost",
                        "photofinish", flowData.getCateId(), flowData.getType());
                if (uploadManager.isFinished()) {
                    int failCount = 0;
                    for (PicItem item : picItems) {
                        if (item.state == PicItem.PicState.FAIL) {
                            ++failCount;
                        }
                    }
                    if (failCount != 0) {
                        showRetryDialog(failCount);
                    } else {
                        finishWithResult(false);
                    }
                } else {
                    ToastUtils.showToast(MediaActivity.this, uploadingTip);
                }
            }
        });
    }

    /**
     * Drops items whose local file is missing, except those with fromType 3 (server items, kept by
     * server path). Only then does it hand the list to the adapter, so the grid never shows a dead
     * local file from launch.
     */
    private void initData() {
        if (picItems != null) {
            List<PicItem> removeItems = new ArrayList<>();
            for (PicItem item : picItems) {
                boolean fromServer = 3 == item.fromType;
                if (!AlbumUtils.isFileExist(item.path) && !fromServer) {
                    // 本地路径不存在且不是服务端图片的项被删除
                    removeItems.add(item);
                }
            }
            picItems.removeAll(removeItems);
            adapter.setItems(picItems, flowData.getMaxImageSize());
        }
        String serverItfAddr = getIntent().getStringExtra("image_upload_server_path");
        // The manager is given the same picItems list and the server address from the intent. The
        // callbacks below only redraw the affected item; an error also goes through
        // onItemsChanged.
        uploadManager = new PicUploadManager(this, flowData.isEdit(), picItems, serverItfAddr, flowData.getExtend(), null);
        ResultHandler beadHandler = new ResultHandler() {
            @Override
            public void onSuccess(Object object) {
                PicItem item = (PicItem) object;
                notifySuccess(item);
            }

            @Override
            public void onError(Object object) {
                PicItem item = (PicItem) object;
                notifyError(item);
            }

            public void notifySuccess(PicItem item) {
                adapter.notifyItemStateChanged(item);
            }

            public void notifyError(PicItem item) {
                adapter.notifyItemStateChanged(item);
                onItemsChanged();
            }
        };
        uploadManager.setItemListener(beadHandler);
        uploadManager.start();
    }

    /**
     * Used after every change to the list: it restarts the upload manager so that new or reset
     * items are picked up, then redraws the whole grid.
     */
    private void refreshUi() {
        onItemsChanged();
        if (uploadManager != null) {
            uploadManager.start();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Decides whether to confirm before leaving. Each test below runs only if the previous one
     * found no change, so the per-index loop only runs when both lists have the same size and
     * picItems.get(i) stays in range.
     */
    private void checkBeforeExit() {
        // 有变化时弹出确认提示
        if (!changed) {
            // A non-zero REQUEST_CODE_KEY extra in the launch intent counts as a change by itself.
            changed = getIntent().getIntExtra(REQUEST_CODE_KEY, 0) != 0;
        }
        // 图片列表大小变化，新增或删除图片
        if (!changed) {
            int originSize = null == cameraAlbumPaths ? 0 : cameraAlbumPaths.size();
            changed = originSize != picItems.size();
        }
        // 单个图片的路径或编辑路径变化
        if (!changed && cameraAlbumPaths != null) {
            // Compares path and editPath pairwise in both directions, so an empty value on one
            // side and a set value on the other counts as a change. For example, original editPath
            // empty and current editPath "/x.jpg" sets changed.
            for (int i = 0; i < cameraAlbumPaths.size(); i++) {
                PicItem item_o = cameraAlbumPaths.get(i);
                PicItem item_c = picItems.get(i);
                String path_o = item_o.path;
                String path_c = item_c.path;
                String editPath_o = item_o.editPath;
                String editPath_c = item_c.editPath;
                if (!TextUtils.isEmpty(path_o) && !path_o.equals(path_c)) {
                    changed = true;
                    break;
                } else if (!TextUtils.isEmpty(path_c) && !path_c.equals(path_o)) {
                    changed = true;
                    break;
                } else if (!TextUtils.isEmpty(editPath_o) && !editPath_o.equals(editPath_c)) {
                    changed = true;
                    break;
                } else if (!TextUtils.isEmpty(editPath_c) && !editPath_c.equals(editPath_o)) {
                    changed = true;
                    break;
                }
            }
        }
        // Confirming leaves through finishWithCallback and drops the list. Cancelling only closes
        // the dialog, so the user stays on this screen.
        if (changed) {
            WubaDialog.Builder builder = new WubaDialog.Builder(this);
            builder.setTitle("提示")
                    .setMessage("退出后本次操作将无法保存，是否确定退出？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    WmdaAgent.onDialogClick(dialog, id);
                                    String excepAction = "saveandquitclick";
                                    ActionLogUtils.writeActionLogNC(
                                            MediaActivity.this,
                                            "newpost",
                                            excepAction, flowData.getCateId(), flowData.getType());
                                    dialog.dismiss();
                                    finishWithCallback();
                                }
                            }).setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            WmdaAgent.onDialogClick(dialog, id);
                            String excepAction = "quitclick";
                            ActionLogUtils.writeActionLogNC(
                                    MediaActivity.this,
                                    "newpost",
                                    excepAction, flowData.getCateId(), flowData.getType());
                            dialog.dismiss();
                        }
                    });
            WubaDialog mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        } else {
            finishWithCallback();
        }
    }

    /**
     * Offers to retry the failed uploads. For example, with 2 failures the image text reads
     * "您有2张图片上传失败，是否重新上传？".
     */
    public void showRetryDialog(int failCount) {
        WubaDialog.Builder builder = new WubaDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage(String.format(failedTipFormat, failCount))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                        // Resetting requestCount on each FAIL item, then starting the manager
                        // again, queues exactly those failed items for another attempt.
                        for (PicItem picItem : picItems) {
                            if (picItem.state == PicItem.PicState.FAIL) {
                                picItem.requestCount = 0;
                            }
                        }
                        if (uploadManager != null) {
                            uploadManager.start();
                        }

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        WmdaAgent.onDialogClick(dialog, id);
                        boolean dismissAlert = false;
                        // When the flow extras set dismissAlert to true, cancelling only closes
                        // the dialog and keeps the user here. Otherwise it returns the list after
                        // finishWithResult's checks.
                        if (null != flowData && null != flowData.getExtras()) {
                            dismissAlert = flowData.getExtras().getBoolean("dismissAlert", false);
                        }
                        dialog.dismiss();
                        if (!dismissAlert) {
                            finishWithResult(false);
                        }
                    }
                });
        WubaDialog mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Result code 0 carries only the JavaScript callback and no picture list, so the caller gets
     * no selection from this path.
     */
    private void finishWithCallback() {
        Intent resultData = new Intent();
        resultData.putExtra("extra.javascript.callback", javascriptCallback);
        setResult(0, resultData);
        finish();
    }

    /**
     * 返回图片数据给调用方
     *
     * @param force 为 true 时不做校验，直接返回当前列表
     */
    private void finishWithResult(boolean force) {
        // When force is false, finishing aborts if PicFlowUtils.checkBeforeFinish rejects the list.
        // Otherwise failed, uploading and not-yet-started items are dropped before the list is
        // returned with code 41.
        if (!force) {
            // 错误图片和正在上传的图片不保存
            if (!PicFlowUtils.checkBeforeFinish(this, picItems, flowData)) {
                // The first check runs on the full list, the second on the list without pending
                // items. picItems is trimmed only after both pass, so an abort leaves the list and
                // grid as they were.
                return;
            }
            ArrayList<PicItem> removeList = new ArrayList<>();
            for (PicItem item : picItems) {
                if (item.state == PicItem.PicState.FAIL || item.state == PicItem.PicState.UPLOADING
                        || item.state == PicItem.PicState.UNKNOW) {
                    removeList.add(item);
                }
            }
            // For example, with three items where one is FAIL, temp holds two. If the check
            // accepts two, the failed item is removed from picItems before the list is returned.
            ArrayList<PicItem> temp = new ArrayList<>(picItems);
            temp.removeAll(removeList);
            if (!PicFlowUtils.checkBeforeFinish(this, temp, flowData)) {
                return;
            }
            picItems.removeAll(removeList);
        }
        Intent data = new Intent();
        data.putExtra("extra_camera_album_path", picItems);
        data.putExtra("extra.javascript.callback", javascriptCallback);
        setResult(41, data);
        finish();
    }

    private void onItemsChanged() {
    }

    /**
     * Runs only with at least three items, and only once per install, because the persisted flag
     * is written before the dialog is shown. Dismissing it therefore never shows it again.
     */
    private void showOrderTipIfNeeded() {
        if (picItems.size() < 3) {
            return;
        }
        boolean showed = RxDataManager.getInstance().createSPPersistent().getBooleanSync("is_change_order_tip_showed", false);
        if (showed) {
            return;
        }
        RxDataManager.getInstance().createSPPersistent().putBooleanSync("is_change_order_tip_showed", true);
        orderTipDialog = new Dialog(this, R.style.common_dialog);
        View contentView = new ImageOrderTipView(this);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                orderTipDialog.dismiss();
            }
        });
        orderTipDialog.setContentView(contentView);
        orderTipDialog.setCancelable(true);
        orderTipDialog.show();
    }

    /**
     * Matches a new item to an old one by path when the new path is set, otherwise by serverPath.
     * A new item with neither set matches nothing. Old items with no match are deleted. New items
     * that exist and match no old item are added at the end. Matched old items keep their objects,
     * so their upload state survives.
     */
    private void mergeCameraPics(ArrayList<PicItem> resultCameraAlbumPaths_new) {
        //原集合中不在新结果里的项需要删除
        ArrayList<PicItem> delete = new ArrayList<>();
        for (PicItem item_old : picItems) {
            boolean isNeedDelete = true;
            for (PicItem item_new : resultCameraAlbumPaths_new) {
                if (TextUtils.isEmpty(item_new.path)) {
                    if (TextUtils.isEmpty(item_new.serverPath)) {
                        continue;
                    }
                    if (item_new.serverPath.equals(item_old.serverPath)) {
                        isNeedDelete = false;
                        break;
                    }
                } else {
                    // For example, old a, b and new b, c, where c exists, gives the list b, c: a
                    // is deleted, b is kept and c is appended.
                    if (item_new.path.equals(item_old.path)) {
                        isNeedDelete = false;
                        break;
                    }
                }
            }
            if (isNeedDelete) {
                delete.add(item_old);
            }
        }
        //需要新增的项
        ArrayList<PicItem> add = new ArrayList<>();
        for (PicItem item_new : resultCameraAlbumPaths_new) {
            //判断路径是否存在，不存在忽略
            if (!item_new.exists()) {
                continue;
            }
            boolean isNeedAdd = true;
            for (PicItem item_old : picItems) {
                if (TextUtils.isEmpty(item_new.path)) {
                    if (TextUtils.isEmpty(item_new.serverPath)) {
                        continue;
                    }
                    if (item_new.serverPath.equals(item_old.serverPath)) {
                        isNeedAdd = false;
                        break;
                    }
                } else {
                    if (item_new.path.equals(item_old.path)) {
                        isNeedAdd = false;
                        break;
                    }
                }
            }
            if (isNeedAdd) {
                add.add(item_new);
            }
        }
        //删除那些数据
        picItems.removeAll(delete);
        //增加那些数据
        picItems.addAll(add);
        // If the picker returned nothing usable, the list is empty and the screen returns at once
        // without the upload checks.
        if (picItems.isEmpty()) {
            finishWithResult(true);
        }
    }

    /**
     * Server items (fromType 3) match only network entries, by serverPath. All other items match
     * only local entries, by path. A network entry never matches a local item.
     */
    private static boolean isSameAsPathItem(PicItem item, ArrayList<PublishBigImageActivity.PathItem> pathList) {
        for (PublishBigImageActivity.PathItem pathItem : pathList) {
            if (item.fromType == 3 && pathItem.isNetwork) {
                if (pathItem.path.equals(item.serverPath)) {
                    return true;
                }
            } else if (item.fromType != 3 && !pathItem.isNetwork) {
                if (pathItem.path.equals(item.path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rounds to the nearest pixel. For example, at density 1.5, 3dp gives 4.5 + 0.5 = 5.0, which
     * becomes 5.
     */
    private static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
