/*
 * Lets the user review, reorder, edit and delete the pictures for a post, uploads them while the
 * screen is open, and returns the remaining list to the caller. The shared picItems list is the
 * single source of truth: the intent seeds it, or the album opens at once when the intent has
 * none, and results from the album, the editor and the big-image viewer are merged into it in
 * onActivityResult. The adapter draws it, and refreshList restarts the upload manager after each
 * change. Leaving goes through cancelAndFinish, which returns RESULT_CANCELED, or
 * finishWithResult, which returns the pictures with result 41.
 */
package com.dortefen.hybrid.publish.activity.addimage;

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
import com.dortefen.album.ResultHandler;
import com.dortefen.album.PicUploadManager;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.hybrid.publish.edit.PicEditBrowseActivity;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.utils.PicItem;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PublishAddImageActivity extends BaseFragmentActivity {

    /**
     * Request code passed when starting the picture editor from a tapped tile.
     */
    public static final int REQUEST_EDIT_PIC = 7;
    public static final String EXTRA_PIC_LIST = "extra_pic_list";
    /**
     * Intent extra read by confirmExit: any nonzero value makes the screen count as changed before
     * the pictures are compared.
     */
    private static final String REQUEST_CODE_KEY = "request_code_key";
    private static final int SPAN_COUNT = 3;
    private String jsCallback;
    /**
     * List the screen was opened with, kept so confirmExit can compare it with the current
     * picItems.
     */
    private ArrayList<PicItem> initialPicList;
    private TitlebarHolder mTitlebarHolder;
    private TextView finishButton;
    private PicFlowData picFlowData;
    /**
     * Once true it stays true: applyEditResult sets it, and confirmExit only recomputes it while
     * it is still false.
     */
    private boolean hasChanges = false;
    private PicUploadManager uploadManager;
    private Subscription mSubscription;
    private int pendingIndex = -1;
    /**
     * Shared by the adapter (through setData), the upload manager and every result handler, so all
     * of them must change this one instance.
     */
    private ArrayList<PicItem> picItems = new ArrayList<>();
    private AddImageAdapter adapter;
    private RecyclerView mRecyclerView;
    private Dialog orderTipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent must run first because it fills picItems and picFlowData, and initView must
        // run before initData because initData hands the list to the adapter that initView
        // creates.
        super.onCreate(savedInstanceState);
        handleIntent();
        setContentView(2131492991);
        initView();
        initData();
        subscribeAlbumEvents();
        updateFinishState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but the persisted flag in showOrderTipIfNeeded limits the tip to
        // one showing.
        showOrderTipIfNeeded();
    }

    @Override
    protected void onDestroy() {
        // Stops pending uploads, drops the bus subscription and closes the tip dialog so none of
        // them outlive the activity.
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

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        System.gc();
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on the result code set by the returning screen.
        switch (resultCode) {
            // A null intent shows a toast, and an empty selection leaves the list as it was.
            case AlbumExtraKeys.REQUEST_CODE_ALBUM: {
                if (data == null) {
                    ToastUtils.showToast(this, 2131820661);
                    return;
                }
                final ArrayList<PicItem> selectedImages = (ArrayList<PicItem>) data.getSerializableExtra(
                        "extra_camera_album_path");
                if (selectedImages == null || selectedImages.isEmpty()) return;

                // Merge first so refreshList restarts uploads with the newly added pictures.
                mergeSelectedPics(selectedImages);
                refreshList();
                break;
            }
            case PicEditBrowseActivity.RESULT_EDIT_DONE:
                applyEditResult((List<PicItem>) data.getSerializableExtra("edit_pic_list"),
                        data.getIntExtra("cover_position", 0));
                break;
            // The viewer returns the pictures that remain, and any current item not found among
            // them is removed. Example: current A, B, C with A, C returned gives a removal list of
            // B, leaving A, C.
            case 40:
                // 从大图查看删除图片后返回
                ArrayList<PublishBigImageActivity.PathItem> pathItems = (ArrayList<PublishBigImageActivity.PathItem>) data.getSerializableExtra(
                        "picbean");
                if (pathItems == null || pathItems.isEmpty()) break;

                List<PicItem> list = new ArrayList<>();
                for (PicItem picItem : picItems) {
                    if (!containsPic(picItem, pathItems)) list.add(picItem);
                }
                if (list.isEmpty()) break;

                picItems.removeAll(list);
                refreshList();
                break;
            // Only redraws and restarts uploads; no data is read from the intent.
            case 37:
                refreshList();
                break;
            default:
                break;
        }
    }

    /**
     * Edited items are matched to current items by index, so a size mismatch discards the whole
     * result. A changed editPath resets fromType, serverPath and state, so the item no longer
     * counts as uploaded and finishWithResult would drop it unless its state changes again.
     */
    private void applyEditResult(List<PicItem> editedItems, int coverPos) {
        int size = editedItems.size();
        if (size != picItems.size()) return;

        for (int i = 0; i < size; i++) {
            PicItem existingItem = picItems.get(i);
            PicItem editedItem = editedItems.get(i);
            if (!TextUtils.equals(existingItem.editPath, editedItem.editPath)) {
                existingItem.editPath = editedItem.editPath;
                // 重置这几个数据变化时，需要重置下边保存的数据，后边的代码会根据关系去重新初始化
                existingItem.fromType = 4;
                existingItem.serverPath = "";
                existingItem.state = PicItem.PicState.UNKNOW;
            }
        }

        // This swaps the two items rather than moving the cover. Example: A, B, C with coverPos 2
        // becomes C, B, A.
        if (coverPos != 0) { // 把选中的封面图换到第一位
            Collections.swap(picItems, coverPos, 0);
        }

        // Set even when no editPath changed and the cover stayed first.
        hasChanges = true;
        refreshList();
    }

    @Override
    public void onBackPressed() {
        // Logs the cancel first, then leaves the decision to confirmExit, which may keep the
        // screen open.
        ActionLogUtils.writeActionLogNC(this, "newpost", "uploadcancelclick",
                picFlowData.getCateId(), picFlowData.getType());
        confirmExit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        PermissionsManager.getInstance()
                .notifyPermissionsChange(this, permissions, grantResults);
    }

    /**
     * The initial items are added to picItems as the same objects. With no initial list the album
     * opens at once with request code 0 and an empty selection, while onCreate still builds the
     * screen.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        jsCallback = intent.getStringExtra("extra.javascript.callback");
        initialPicList = (ArrayList<PicItem>) intent.getSerializableExtra("extra_camera_album_path");

        picFlowData = AlbumUtils.getPicFlowData(intent);

        if (initialPicList != null && initialPicList.size() > 0) {
            picItems.addAll(initialPicList);
        } else {
            AlbumUtils.startCameraAlbum(this, 0,
                    picFlowData, new ArrayList<PicItem>());
        }
    }

    private void subscribeAlbumEvents() {
        // Events are handled on the main thread. Any FinishEvent closes the screen as cancelled,
        // and stream errors are only logged.
        mSubscription = RxDataManager.getBus().observeEvents(FinishEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter() {
                    @Override
                    public void onNext(Object o) {
                        onFinishEvent((FinishEvent) o);
                    }

                    public void onFinishEvent(FinishEvent event) {
                        cancelAndFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e("RxLogErrorSubscriber", "onError", e);
                    }
                });
    }

    private void initView() {
        mTitlebarHolder = new TitlebarHolder(this);
        mTitlebarHolder.mTitleTextView.setText("编辑房屋图片");
        mTitlebarHolder.backButton.setVisibility(View.VISIBLE);
        //替换返回按钮
        mTitlebarHolder.backButton.setImageResource(2131231756);
        mTitlebarHolder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                onBackPressed();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mRecyclerView.setHasFixedSize(true);
        // The same spacing goes to the item decoration and the adapter, so both lay out the three
        // columns alike.
        int baseSpace = getResources().getDimensionPixelSize(2131165900);
        mRecyclerView.addItemDecoration(new ItemDecorationAddImage(baseSpace, SPAN_COUNT));

        adapter = new AddImageAdapter(PublishAddImageActivity.this, mRecyclerView, baseSpace, SPAN_COUNT);
        adapter.setDragContainer((FrameLayout) findViewById(R.id.drag_image_container));
        adapter.setListener(new AddImageAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(AddImageAdapter.BaseViewHolder holder, int position) {
                // View type 2 is the add tile. It opens the album with request code 1 and the
                // current list.
                if (holder.getItemViewType() == 2) {
                    ActionLogUtils.writeActionLogNC(PublishAddImageActivity.this, "newpost",
                            "photochooseadd", picFlowData.getCateId(), picFlowData.getType());
                    AlbumUtils.startCameraAlbum(PublishAddImageActivity.this,
                            1, picFlowData, picItems);
                } else {
                    ActionLogUtils.writeActionLogNC(PublishAddImageActivity.this, "newpost",
                            "loadingphotoclick", picFlowData.getCateId(), picFlowData.getType());
                    // Position indexes picItems directly, so adapter positions for picture tiles
                    // must match list indexes.
                    PicItem picItem = picItems.get(position);
                    String path = picItem.path;
                    // The original local file must exist even when an edited copy is present, and
                    // the edited copy is then preferred as the path to open.
                    if (path == null || !new File(path).exists()) {
                        ToastUtils.showToast(PublishAddImageActivity.this, "本地图片不存在，无法编辑");
                        return;
                    }
                    if (!TextUtils.isEmpty(picItem.editPath)) {
                        path = picItem.editPath;
                    }

                    Intent intent = new Intent(PublishAddImageActivity.this, PicEditBrowseActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("function_type", picFlowData.getFunctionType());
                    intent.putExtra("cateid", picFlowData.getCateId());
                    intent.putExtra("cate_type", picFlowData.getType());
                    // The editor receives a shallow copy of the list, and its answer is applied
                    // back by index in applyEditResult.
                    intent.putExtra("pic_list", (Serializable) picItems.clone());
                    intent.putExtra("select_pos", position);
                    PublishAddImageActivity.this.startActivityForResult(intent, REQUEST_EDIT_PIC);
                    overridePendingTransition(2130772067, 0);
                }
            }

            @Override
            public void onItemDelete(AddImageAdapter.BaseViewHolder holder, int position) {
                // picItems is checked after the adapter reports the delete. If nothing is left,
                // the screen returns an empty list at once.
                updateFinishState();
                if(picItems.isEmpty()){
                    finishWithResult();
                }
            }

            @Override
            public void onItemRetry(AddImageAdapter.BaseViewHolder holder, int position) {
                // This is the same reset that the retry dialog applies to every failed item, after
                // which refreshList restarts the manager.
                picItems.get(position).requestCount = 0;
                refreshList();
            }
        });
        mRecyclerView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(this, SPAN_COUNT);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型为0的条目占满一行
                if (PublishAddImageActivity.this.adapter.getItemViewType(position)
                        == 0) {
                    return SPAN_COUNT;
                }

                return 1;
            }
        });
        mRecyclerView.setLayoutManager(manager);

        finishButton = (TextView) findViewById(R.id.finish_button);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                ActionLogUtils.writeActionLogNC(PublishAddImageActivity.this, "newpost",
                        "photofinish", picFlowData.getCateId(), picFlowData.getType());
                // uploadManager is created in initData during onCreate, so it exists before any
                // click. Finishing waits until the manager reports that it is done.
                if (!uploadManager.isFinished()) {
                    ToastUtils.showToast(PublishAddImageActivity.this, "图片正在上传，请稍等");
                    return;
                }
                // Any failed picture asks the user whether to retry. Otherwise the screen finishes
                // and returns the list.
                int failCount = 0;
                for (PicItem picItem : picItems) {
                    if (picItem.state == PicItem.PicState.FAIL) ++failCount;
                }
                if (failCount != 0) showRetryDialog(failCount);
                else finishWithResult();
            }
        });
    }

    private void initData() {
        // Items whose local file is gone are dropped unless fromType is 3. containsPic likewise
        // matches fromType 3 items by serverPath rather than by path.
        if (picItems != null) {
            List<PicItem> deleteItems = new ArrayList<>();
            for (PicItem item : picItems) {
                if (!AlbumUtils.isFileExist(item.path) && 3 != item.fromType) {
                    deleteItems.add(item);
                }
            }
            picItems.removeAll(deleteItems);

            adapter.setData(picItems, picFlowData.getMaxImageSize());
        }

        Intent intent = getIntent();
        String uploadUrl = intent.getStringExtra("image_upload_server_path");
        // The manager receives the same picItems list, the edit flag, the upload URL from the
        // intent and the flow's extend value.
        uploadManager = new PicUploadManager(
                this,
                picFlowData.isEdit(),
                picItems,
                uploadUrl,
                picFlowData.getExtend(), null
        );
        // Each callback redraws only the affected item, and only errors also update the finish
        // state.
        ResultHandler handler = new ResultHandler() {

            @Override
            public void onSuccess(Object result) {
                onItemSuccess((PicItem) result);
            }

            @Override
            public void onError(Object result) {
                onItemError((PicItem) result);
            }

            public void onItemError(PicItem item) {
                adapter.refreshItem(item);
                updateFinishState();
            }

            public void onItemSuccess(PicItem item) {
                adapter.refreshItem(item);
            }
        };
        uploadManager.setItemListener(handler);
        uploadManager.start();
    }

    /**
     * Finish state, then uploads, then a full redraw. Every list change in this class goes through
     * here, except merges that are followed by it.
     */
    private void refreshList() {
        updateFinishState();
        if (uploadManager != null) {
            uploadManager.start();
        }

        adapter.notifyDataSetChanged();
    }

    private void confirmExit() {
        // Each later check runs only while hasChanges is still false, so the cheapest signal that
        // fires ends the comparison.
        if (!hasChanges) {
            hasChanges = getIntent().getIntExtra(REQUEST_CODE_KEY, 0) != 0;
        }
        // 比较before和after
        //比较数量
        if (!hasChanges)
            hasChanges = (initialPicList == null ? 0 : initialPicList.size()) != picItems.size();
        // 比较每个数组item
        if (!hasChanges && (initialPicList != null)) {
            // The sizes are equal here, so indexing both lists is in range. Each pair of values is
            // compared in both directions with empty guards, so null and "" count as equal.
            // Example: an initial editPath of null against "e" counts as a change, while null
            // against "" does not.
            for (int i = 0; i < initialPicList.size(); i++) {
                PicItem initPic = initialPicList.get(i);
                PicItem afterPic = picItems.get(i);

                String initPath = initPic.path;
                String afterPath = afterPic.path;
                String initEditPath = initPic.editPath;
                String afterEditPath = afterPic.editPath;

                if (!TextUtils.isEmpty(initPath) && !initPath.equals(afterPath)) {
                    hasChanges = true;
                    break;
                } else if (!TextUtils.isEmpty(afterPath) && !afterPath.equals(initPath)) {
                    hasChanges = true;
                    break;
                } else if (!TextUtils.isEmpty(initEditPath) && !initEditPath.equals(afterEditPath)) {
                    hasChanges = true;
                    break;
                } else if (!TextUtils.isEmpty(afterEditPath) && !afterEditPath.equals(initEditPath)) {
                    hasChanges = true;
                    break;
                }
            }
        }

        // Confirm leaves as cancelled, dismiss stays. Outside taps cannot close the dialog.
        if (hasChanges) {
            WubaDialog.Builder mBuilder = new WubaDialog.Builder(this);
            mBuilder.setTitle("提示")
                    .setMessage("退出后本次操作将无法保存，是否确定退出？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WmdaAgent.onDialogClick(dialog, which);
                            ActionLogUtils.writeActionLogNC(PublishAddImageActivity.this, "newpost",
                                    "saveandquitclick", picFlowData.getCateId(), picFlowData.getType());
                            dialog.dismiss();
                            cancelAndFinish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WmdaAgent.onDialogClick(dialog, which);
                            ActionLogUtils.writeActionLogNC(PublishAddImageActivity.this, "newpost",
                                    "quitclick", picFlowData.getCateId(), picFlowData.getType());
                            dialog.dismiss();
                        }
                    });
            WubaDialog dialog = mBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            cancelAndFinish();
        }
    }

    /**
     * Confirm zeroes requestCount on failed items and restarts uploads, keeping the screen open.
     * Cancel finishes, and finishWithResult then drops the failed pictures.
     */
    public void showRetryDialog(int failCount) {
        WubaDialog.Builder mBuilder = new WubaDialog.Builder(this);
        mBuilder.setTitle("提示")
                .setMessage("您有" + failCount + "张相片上传失败，是否重新上传？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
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
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                        finishWithResult();
                    }
                });
        WubaDialog dialog = mBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void updateFinishState() {
    }

    /**
     * 结束，无返回值
     */
    private void cancelAndFinish() {
        // The JS callback is still returned with RESULT_CANCELED, but no pictures are returned.
        Intent intent = new Intent();
        intent.putExtra("extra.javascript.callback", jsCallback);

        setResult(RESULT_CANCELED, intent);

        finish();
    }

    private void finishWithResult() {
        // 移除失败，上传中与未知的图片
        List<PicItem> removedItems = new ArrayList<>();
        // Only items outside these three states are kept. Example: states SUCCESS, FAIL, UPLOADING
        // leave just the first item.
        for (PicItem picItem : picItems) {
            if (picItem.state == PicItem.PicState.FAIL ||
                    picItem.state == PicItem.PicState.UPLOADING ||
                    picItem.state == PicItem.PicState.UNKNOW) {
                removedItems.add(picItem);
            }
        }
        picItems.removeAll(removedItems);

        Intent intent = new Intent();
        // The list instance itself goes into the intent, after the removal above.
        intent.putExtra("extra_camera_album_path", picItems);
        intent.putExtra("extra.javascript.callback", jsCallback);
        setResult(41, intent);

        finish();
    }

    private void showOrderTipIfNeeded() {
        // The flag is stored before the dialog shows, so the tip appears at most once while the
        // stored preference lasts, and only when at least three pictures are present.
        boolean isTip = RxDataManager.getInstance().createSPPersistent()
                .getBooleanSync("is_change_order_tip_showed", false);

        // 只在至少有三张图片时显示引导
        if (picItems.size() >= 3 && !isTip) {
            RxDataManager.getInstance().createSPPersistent()
                    .putBooleanSync("is_change_order_tip_showed", true);

            // A tap anywhere on the tip closes it, and back also closes it because the dialog is
            // cancelable.
            orderTipDialog = new Dialog(this, 2131886703);

            View orderTipView = new ImageOrderTipView(PublishAddImageActivity.this);
            orderTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    orderTipDialog.dismiss();
                }
            });
            orderTipDialog.setContentView(orderTipView);

            orderTipDialog.setCancelable(true);
            orderTipDialog.show();
        }
    }

    /**
     * 此处使用merge的思路进行，1：先遍历已存在的图片，是否被删除，是则移除
     * 2：遍历已选择的图片，是否为新增的图片，是则添加
     */
    private void mergeSelectedPics(ArrayList<PicItem> selectedList) {
        // 首先遍历原来的数据，查找被移除的数据
        ArrayList<PicItem> waitRemoveList = new ArrayList<>();
        // An item matches by path when the selected item has a path, and otherwise by a non-empty
        // serverPath. Both passes read the unmodified lists, and changes are applied only
        // afterwards. Kept items stay in their order and new ones are appended. Example: current
        // A, B with selection B, C gives B, C.
        outerloop:
        for (PicItem curItem : picItems) {
            for (PicItem selectItem : selectedList) {
                if (TextUtils.isEmpty(selectItem.path) ?
                        (!TextUtils.isEmpty(selectItem.serverPath) &&
                                selectItem.serverPath.equals(curItem.serverPath)) : selectItem.path.equals(curItem.path)
                )
                    continue outerloop;
            }
            waitRemoveList.add(curItem);
        }

        // 遍历选择的图片中，查找新添加的item
        ArrayList<PicItem> waitAddList = new ArrayList<>();
        outerloop:
        for (PicItem selectItem : selectedList) {
            for (PicItem curItem : picItems) {
                if (TextUtils.isEmpty(selectItem.path) ?
                        (!TextUtils.isEmpty(selectItem.serverPath) &&
                                selectItem.serverPath.equals(curItem.serverPath)) : selectItem.path.equals(curItem.path)
                )
                    continue outerloop;
            }
            waitAddList.add(selectItem);
        }
        picItems.removeAll(waitRemoveList);
        picItems.addAll(waitAddList);
    }

    /**
     * Network entries are compared with serverPath only for fromType 3 items, and local entries
     * with path only for other items. A network entry never matches a local item, and the reverse
     * holds too.
     */
    private static boolean containsPic(PicItem curItem, ArrayList<PublishBigImageActivity.PathItem> removeList) {
        for (PublishBigImageActivity.PathItem pathItem : removeList) {
            if (curItem.fromType == 3 && pathItem.isNetwork) {
                if (pathItem.path.equals(curItem.serverPath)) return true;
            } else if (curItem.fromType != 3 && !pathItem.isNetwork) {
                if (pathItem.path.equals(curItem.path)) return true;
            }

        }
        return false;
    }


    private static int dipToPx(Context context, float baseSpace) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 3 at density 1.5
        // gives 4.5 + 0.5 = 5.
        return (int) (baseSpace * density + 0.5f);
    }
}
