/*
 * Hosts the screen where the user reviews, reorders, edits and uploads chosen pictures before
 * handing them back to the caller. Launch extras are read first, and they may open the album or
 * camera straight away. The same picList is then given to a PublishImageAdapter for the
 * drag-enabled grid and to a PicUploadManager, so both work over one list. Results from the album,
 * camera, preview and editor return through onActivityResult, which adjusts the list and calls
 * refreshUi to resume uploading. Confirm returns the pictures only once the uploader reports
 * finished, and a FinishEvent on the app bus closes the screen while subscribed.
 */
package com.dortefen.activity.publish;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dortefen.R;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.activity.city.LogErrorSubscriber;
import com.dortefen.activity.permission.CameraPermissionHelper;
import com.dortefen.activity.publish.dynamicgrid.DynamicGridView;
import com.dortefen.album.AlbumUtils;
import com.dortefen.album.EmptyUploadListener;
import com.dortefen.album.FinishEvent;
import com.dortefen.album.PicFlowData;
import com.dortefen.album.PicUploadManager;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.ActionTracker;
import com.dortefen.utils.AppPreferences;
import com.dortefen.utils.PicItem;
import com.dortefen.views.TitleTextView;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscription;

/**
 * Acts as the click listener for the title-bar back and confirm buttons and as the item-click
 * listener for the grid.
 */
public class AddImageActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String KEY_TAG = LogUtil.makeKeyLogTag(AddImageActivity.class);

    /**
     * Intent extra read in handleIntent; when absent it is -1, which takes the default branch that
     * opens the album only when no initial pictures were passed.
     */
    public static final String FROM_PICK_IMG_TYPE = "from_pick_img_type";//从空页面启动
    /**
     * Either of these two values makes the album reopened from the add tile hide its camera and
     * video entries; handleIntent compares against the literals 1 and 2 instead.
     */
    public static final int PICK_TYPE_CAMERA = 1;
    public static final int PICK_TYPE_ALBUM = 2;
    public static final String EXTRA_PIC_LIST = "extra_pic_list";//图片列表


    private DynamicGridView gridView;// 网格视图
    private PublishImageAdapter adapter;// 适配器
    private Context mContext;//上下文对象
    private PicUploadManager uploader; // 图片上传处理工具
    private int maxPicCount;// 最大可选图片张数
    private TitleTextView titleView;//标题
    /**
     * Working list shown by the grid and uploaded. Grid positions index into it, and position
     * picList.size() is the add tile that follows the pictures.
     */
    private ArrayList<PicItem> picList=new ArrayList<PicItem>();// 选中的图片列表
    /**
     * Baseline for checkExitConfirm. handleIntent replaces it with the launch extra, so it can be
     * null until onCreate resets it.
     */
    private ArrayList<PicItem> initialPicList = new ArrayList<PicItem>();//初始的图片列表
    private ImageButton backButton;// 返回按钮
    private Button confirmButton;// 确认按钮

    /**
     * 是否从空页面启动相机相册
     */
    private int fromPickImgType;
    private boolean isEdit;
    private boolean removeCoverTitle;
    private FunctionType functionType;
    /**
     * Once true it stays true: it is set by an edit result and by checkExitConfirm, and nothing
     * clears it.
     */
    private boolean changed = false;//标识是否发生图片变化
    /**
     * A non-zero int under this key in the launch intent makes checkExitConfirm treat the session
     * as changed from the start.
     */
    private static final String REQUEST_CODE_KEY = "request_code_key";
    private Subscription mSubscription;

    /**
     * Grid position of the picture sent to EditImageActivity, so the edit result can update that
     * item; -1 means none was opened.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent runs before the layout and adapter exist, so its adapter.setMaxSize call is
        // skipped here. maxPicCount reaches the adapter later, in bindPicList. It may also start
        // the album or camera right away.
        handleIntent();
        setContentView(R.layout.ac_add_img);
        mContext = getApplicationContext();

        // The launch extra may be missing. An empty baseline keeps the size and index comparisons
        // in checkExitConfirm working.
        if (initialPicList == null) {
            initialPicList = new ArrayList<PicItem>();
        }
        picList.addAll(initialPicList);

        initView();

        // Passes the picList field itself, so the file check inside trims the working list before
        // the adapter and uploader are built over it.
        bindPicList(picList);

        // The subscription is kept in mSubscription and released in onDestroy.
        subscribeFinishEvent();


        ActionTracker.logAutoTest("autotest_addpic", "nextstep_end");
    }

    private void handleIntent() {
        //初始化的图片URL列表
        initialPicList = (ArrayList<PicItem>) getIntent().getSerializableExtra("extra_camera_album_path");
        //判断是否从相机， 相册启动
        fromPickImgType = getIntent().getIntExtra(FROM_PICK_IMG_TYPE, -1);

        PicFlowData picFlowData = AlbumUtils.getPicFlowData(getIntent());
        maxPicCount = picFlowData.getMaxImageSize();
        if (adapter != null) {
            adapter.setMaxSize(maxPicCount);
        }

        // Type 1 opens the album with the initial selection or an empty one, and type 2 goes
        // through openCamera. Any other value, including the -1 default, opens the album only when
        // nothing was passed in, so a caller with existing pictures lands directly on the grid.
        // The request codes passed here are never checked, because onActivityResult dispatches on
        // the result code only.
        if (fromPickImgType == 1) {//启动相册
            if (initialPicList != null && initialPicList.size() > 0) {
                CameraAlbum.startAlbum(this, 1, picFlowData, initialPicList, true);
            } else {
                CameraAlbum.startAlbum(this, 1, picFlowData, new ArrayList<PicItem>(), true);
            }
        } else if (fromPickImgType == 2) {//启动相机
            openCamera(this, picFlowData, initialPicList);
        } else {//其他
            if (initialPicList == null || initialPicList.size() <= 0) {
                CameraAlbum.startAlbumDefault(this, 0, picFlowData, new ArrayList<PicItem>());
            }
        }
        functionType = picFlowData.getFunctionType();


        isEdit = picFlowData.isEdit();

        // The extend string is optional JSON, and only isRemoveCoverTitle is read from it. Any
        // parse or type error is swallowed and leaves removeCoverTitle false.
        String extend = picFlowData.getExtend();
        if (!TextUtils.isEmpty(extend)) {
            try {
                JSONObject jsonObject = new JSONObject(extend);
                if (jsonObject.has("isRemoveCoverTitle")) {
                    removeCoverTitle = jsonObject.getBoolean("isRemoveCoverTitle");
                }
            } catch (Throwable t) {

            }

        }
    }

    private void subscribeFinishEvent() {
        mSubscription = RxDataManager.getBus().observeEvents(FinishEvent.class).subscribe(new LogErrorSubscriber() {
            @Override
            public void onNext(Object obj) {
                onFinishEvent((FinishEvent) obj);
            }
            public void onFinishEvent(FinishEvent event) {
                AddImageActivity.this.finish();
            }
        });
    }


    /**
     * 控件布局
     */
    private void initView() {
        backButton = (ImageButton) findViewById(R.id.titlebar_back);
        confirmButton = (Button) findViewById(R.id.btn_add_img_confirm);
        backButton.setVisibility(View.VISIBLE);
        //设置点击监听
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        titleView = (TitleTextView) findViewById(R.id.tv_img_count);

        setTitleText(picList.size());

        gridView = (DynamicGridView) findViewById(R.id.add_img_gridview);
        gridView.setOnItemClickListener(this);
        // Dropping a dragged cell leaves edit mode, so each long press starts a single drag.
        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                gridView.stopEditMode();
            }
        });
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragPositionsChanged(int initialPosition, int newPosition) {
                // Only a drag that actually moves a picture to another position is logged.
                if (newPosition != initialPosition) {
                    ActionTracker.logAction("picturedrag", isEdit);
                }
            }

            @Override
            public void onDragStarted(int position) {

            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile at index picList.size() cannot be dragged. Returning true consumes
                // the long press in every case, so no item click follows it.
                if (position != picList.size()) {
                    gridView.startEditMode(position);
                }
                return true;
            }
        });
        //第一次进入显示说明Dialog
        if (!AppPreferences.isAddImgTipShowed(this)) {
            showTipDialog();
        }
    }

    /**
     * 将图片绑定到GridView显示
     *
     * @param picList 图片列表
     */
    private void bindPicList(List<PicItem> picList) {

        if (null != picList) {
            List<PicItem> deletedUrls = new ArrayList();
            for (PicItem url : picList) {
                // Drops entries whose local file no longer exists, except fromType 3 entries,
                // which are matched elsewhere by serverPath. Example: three items, one of them a
                // deleted local photo, leave two, and the title reads 2.
                if (!AlbumUtils.isFileExist(url.path) && 3 != url.fromType) {
                    deletedUrls.add(url);
                }
            }
            // Removal waits until after the loop, because removing inside the for-each would throw
            // ConcurrentModificationException.
            picList.removeAll(deletedUrls);
            setTitleText(picList.size());
            adapter = new PublishImageAdapter(this, isEdit, picList, 3, removeCoverTitle);
            adapter.setMaxSize(maxPicCount);
            gridView.setAdapter(adapter);
        }
        // 设置上传
        String uploadUrl = getIntent().getStringExtra("image_upload_server_path");
        // The uploader is built even when the argument is null, and it always uses the picList
        // field. Its callbacks only refresh the grid, so per-item upload states show up as they
        // change.
        uploader = new PicUploadManager(this, isEdit, this.picList, uploadUrl, new EmptyUploadListener() {
            @Override
            public void complete(Object result) {
                onItemComplete((PicItem) result);
            }

            //开始
            @Override
            public void start() {
                adapter.notifyDataSetChanged();
            }

            public void onItemComplete(PicItem url) {
                //单个上传成功了
                adapter.notifyDataSetChanged();
            }

            @Override
            public void deliverResults(List urlList) {
                adapter.notifyDataSetChanged();
            }
        });
        // Uploading starts at once. refreshUi and the retry dialog call start again to cover later
        // additions and retries.
        uploader.start();
    }

    /**
     * 点击项
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WmdaAgent.onItemClick(parent, view, position, id);
        //点击了添加按钮
        if (position == picList.size()) {
            ActionTracker.logAction("continueadd", isEdit);
            //跳转到相册选择界面
            boolean hideVideoAndCamera = (fromPickImgType == PICK_TYPE_CAMERA || fromPickImgType == PICK_TYPE_ALBUM);
            CameraAlbum.startAlbum(this, 1, AlbumUtils.getPicFlowData(getIntent()), picList, hideVideoAndCamera);
        } else {//点击图片，启动编辑图片界面
            ActionTracker.logAction("pictureclick", isEdit);

            // Only pictures whose upload succeeded can be edited; taps on items in any other state
            // are ignored.
            if (picList.get(position).state != PicItem.PicState.SUCCESS) {
                return;
            }
            selectedIndex = position;
            PicItem picItem = picList.get(selectedIndex);
            String oldPath = picItem.path;
            if (oldPath != null && new File(oldPath).exists()) {
                // A previously edited copy is edited again, so edits build on each other. The
                // original path must still exist even when only the edited copy is used.
                String path = !TextUtils.isEmpty(picItem.editPath) ? picItem.editPath : oldPath;
                EditImageActivity.launch(AddImageActivity.this, path, functionType);
            } else {
                Toast.makeText(mContext, "本地图片不存在，无法编辑", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        ActionTracker.logAction("backclick", isEdit);
        // The hardware back key and the title-bar back button both go through this change check.
        checkExitConfirm();
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        int id = v.getId();
        if(id == R.id.titlebar_back){
            onBackPressed();
        }else if(id == R.id.btn_add_img_confirm){
            // 提交操作
            if (uploader.isFinished()) {
                ActionTracker.logAction("confirmclick", isEdit);
                int failCount = countFailedItems();
                if (failCount != 0) {
                    // 出现上传失败的提示
                    showRetryDialog(failCount);
                } else {
                    // 图片全部上传成功
                    finishWithSelection();
                }
            } else {
                // 正在上传中
                Toast.makeText(mContext, "图片正在上传，请稍等", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards runtime permission results to PermissionsManager, which resolves pending
        // PermissionsResultAction callbacks such as the one in openCamera.
        com.dortefen.commons.grant.PermissionsManager.getInstance()
                .notifyPermissionsChange(this, permissions, grantResults);
    }

    /**
     * 检查是否退出确认，如果产生了图片选择列表的变化，让用户确认退出
     */
    private void checkExitConfirm() {
        // Checks run in this order, and each runs only while changed is still false: the launch
        // request code, then the list sizes, then a pairwise comparison.
        if (!changed) {
            changed = getIntent().getIntExtra(REQUEST_CODE_KEY, 0) != 0;
        }
        if (!changed) {
            changed = initialPicList.size() != picList.size();
        }
        if (!changed) {
            // Sizes are equal at this point, so indexing picList by i stays in range. Items are
            // compared by position, so a pure reorder also counts as a change. Each pair is tested
            // in both directions: an empty value on one side and a set value on the other is a
            // change, while two empty values are not. Example: initial editPath empty and new
            // editPath set marks a change.
            for (int i = 0; i < initialPicList.size(); i++) {
                PicItem initial = initialPicList.get(i);
                PicItem pic = picList.get(i);

                String oldPath = initial.path;
                String newPath = pic.path;
                String editPath = initial.editPath;
                String newEditPath = pic.editPath;

                if (!TextUtils.isEmpty(oldPath) && !oldPath.equals(newPath)) {
                    changed = true;
                    break;
                }

                if (!TextUtils.isEmpty(newPath) && !newPath.equals(oldPath)) {
                    changed = true;
                    break;
                }

                if (!TextUtils.isEmpty(editPath) && !editPath.equals(newEditPath)) {
                    changed = true;
                    break;
                }

                if (!TextUtils.isEmpty(newEditPath) && !newEditPath.equals(editPath)) {
                    changed = true;
                    break;
                }
            }
        }


        // With no change the screen closes without setting a result, so the caller gets
        // RESULT_CANCELED. With a change the dialog asks first, and cancelling keeps the screen
        // open.
        if (changed) {
            WubaDialog.Builder dlg = new WubaDialog.Builder(this);
            dlg.setTitle("提示").setMessage("退出后本次操作将无法保存，是否确定退出？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WmdaAgent.onDialogClick(dialog, which);
                    dialog.dismiss();
                    ActionTracker.logAction("dialogexitclick", isEdit);
                    finish();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WmdaAgent.onDialogClick(dialog, which);
                    dialog.dismiss();
                    ActionTracker.logAction("dialogecancleclick", isEdit);
                }
            });

            WubaDialog dialog = dlg.create();
            //不能取消
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * 启动拍照
     */
    public void openCamera(final Activity activity, final PicFlowData picFlowData, final ArrayList<PicItem> initialPicList) {
        // When canUseCamera returns false, nothing is launched.
        if (CameraPermissionHelper.canUseCamera(this)) {
            PermissionsManager.getInstance()
                    .requestPermissionsIfNecessaryForResult(activity,
                            new String[]{Manifest.permission.CAMERA},
                            new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    // Launched on the given activity, so the camera result arrives
                                    // in that activity's onActivityResult. A denial shows the
                                    // camera permission dialog instead.
                                    PublishCameraActivity.launch(activity, picFlowData, initialPicList, 0, 2);
                                }

                                @Override
                                public void onDenied(String permission) {
                                    new PermissionsDialog(activity, PermissionsDialog.PermissionsStyle.CAMERA).show();
                                }
                            });
        }
    }


    private void finishWithSelection() {
        ArrayList<PicItem> removeList = new ArrayList<PicItem>();
        for (PicItem item : picList) {
            // Failed, still-uploading and never-uploaded items are dropped; items in any other
            // state are kept. Example: four pictures with one FAIL return three.
            if (item.state == PicItem.PicState.FAIL || item.state == PicItem.PicState.UPLOADING || item.state == PicItem.PicState.UNKNOW) {
                removeList.add(item);
            }
        }
        picList.removeAll(removeList);
        Intent intent = new Intent();
        intent.putExtra("extra_camera_album_path", picList);
        // The caller must check result code 41. The list goes back under the same extra key used
        // to pass it in.
        setResult(41, intent);
        finish();
    }

    /**
     * Uses the default upload URL and -1 as the pick type, so handleIntent takes its default
     * branch.
     */
    public static void startFromFragment(Fragment fragment, int requestCode, PicFlowData picFlowData, ArrayList<PicItem> selectedPics) {
        startFromFragmentFull(fragment, requestCode, picFlowData, selectedPics, PicUploadManager.defaultUploadUrl(), -1);
    }

    public static void startFromFragmentWithType(Fragment fragment, int requestCode, PicFlowData picFlowData, ArrayList<PicItem> selectedPics, int fromPickImgType) {
        startFromFragmentFull(fragment, requestCode, picFlowData, selectedPics, PicUploadManager.defaultUploadUrl(), fromPickImgType);
    }

    public static void startFromFragmentFull(final Fragment fragment, final int requestCode, final PicFlowData picFlowData, final ArrayList<PicItem> selectedPics, final String uploadUrl, final int fromPickImgType) {
        final Activity activity = fragment.getActivity();

        // The screen starts only after storage read permission is granted, and its result returns
        // to the fragment under requestCode. On denial a storage permission dialog is shown and
        // nothing is launched.
        PermissionsManager.getInstance()
                .requestPermissionsIfNecessaryForResult(fragment,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(activity, AddImageActivity.class);
                                intent.putExtra("extra_camera_album_path", selectedPics);
                                intent.putExtra("image_upload_server_path", uploadUrl);
                                intent.putExtra(AddImageActivity.FROM_PICK_IMG_TYPE, fromPickImgType);
                                AlbumUtils.putPicFlowData(intent, picFlowData);
                                fragment.startActivityForResult(intent, requestCode);
                            }

                            @Override
                            public void onDenied(String permission) {
                                new PermissionsDialog(activity, PermissionsDialog.PermissionsStyle.STORAGE).show();
                            }
                        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.gc();
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch uses resultCode only; requestCode plays no part.
        switch (resultCode) {
            case 37:
                refreshUi();
                break;
            //相册或相机添加返回
            case 38:
            case 2457:
                // Album and camera results share one path. The returned list is the full new
                // selection, not just additions, so syncPicList both removes and adds.
                if (data == null) {
                    Toast.makeText(mContext, getText(R.string.upload_failed), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    ArrayList<PicItem> addItems = (ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path");

                    syncPicList(picList, addItems);

                    refreshUi();
                }
                break;
            //大图预览返回，移除已删除的图片
            case 40:
                // The preview returns the paths it still holds. Any picture without a matching
                // entry is removed through the adapter.
                ArrayList<PublishBigImageActivity.PathItem> pathItems = (ArrayList<PublishBigImageActivity.PathItem>) data.getSerializableExtra("picbean");
                if (pathItems == null) {
                    return;
                }
                ArrayList<PicItem> removeItems = new ArrayList<PicItem>();
                for (PicItem picItem : picList) {
                    if (!containsMatchingPath(picItem, pathItems)) {
                        removeItems.add(picItem);
                    }
                }
                for (PicItem picItem : removeItems) {
                    adapter.remove(picItem);
                }
                // Removing pictures can drop the count below the limit, so the add tile is shown
                // again.
                if (picList.size() < maxPicCount) {
                    adapter.setShowAddButton(true);
                }
                adapter.notifyDataSetChanged();
                break;
            //编辑返回
            case 42:
                String editPath = data.getStringExtra("editted_path");
                // The edited item gets fromType 4, an empty serverPath and the UNKNOW state, so it
                // counts as not uploaded. finishWithSelection would drop it unless its state
                // changes. refreshUi restarts the uploader right after, and the edit marks the
                // session as changed.
                if (selectedIndex != -1) {

                    PicItem item = (PicItem) adapter.getItem(selectedIndex);

                    item.editPath = editPath;
                    item.fromType = 4;
                    item.serverPath = "";
                    item.state = PicItem.PicState.UNKNOW;

                    adapter.replaceItem(selectedIndex, item);
                    changed = true;
                }

                refreshUi();

                break;
        }
    }

    /**
     * Compares like with like: fromType 3 items match network entries by serverPath, and all other
     * items match local entries by path. A local entry therefore never matches a fromType 3 item,
     * even with an equal string. An empty list returns false.
     */
    private boolean containsMatchingPath(PicItem item, ArrayList<PublishBigImageActivity.PathItem> addItems) {
        for (PublishBigImageActivity.PathItem addItem : addItems) {
            if (item.fromType == 3 && addItem.isNetwork) {
                if (addItem.path.equals(item.serverPath)) {
                    return true;
                }
            } else if (item.fromType != 3 && !addItem.isNetwork) {
                if (addItem.path.equals(item.path)) {
                    return true;
                }
            }

        }
        return false;
    }


    /**
     * 刷新界面显示和数据
     */
    private void refreshUi() {
        // 更新GridView显示
        if (picList.size() < maxPicCount) {
            adapter.setShowAddButton(true);
        } else {
            adapter.setShowAddButton(false);
        }
        setTitleText(picList.size());
        // 继续上传

        if (null != this.uploader) {
            this.uploader.start();
        }
        // 刷新显示
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置标题
     */
    public void setTitleText(int size) {
        titleView.setText("已选" + size + "张照片");
    }

    /**
     * 显示说明对话框
     */
    public void showTipDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // A full-screen dialog in the progress_dialog style; tapping anywhere on the tip closes
        // it.
        final Dialog dialog = new Dialog(this, R.style.progress_dialog);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.layout_add_img_tip, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
        //更新标志
        AppPreferences.setAddImgTipShowed(this, true);
    }

    /**
     * 同步图片列表
     *
     * @param source 本页面数据源
     * @param target 预览页面返回的数据
     */
    private void syncPicList(ArrayList<PicItem> source, ArrayList<PicItem> target) {
        // Entries are matched by path when the target entry has one, otherwise by serverPath, and
        // a target entry with neither matches nothing. The first pass removes source items missing
        // from the target, and the second adds target entries missing from the source. Example:
        // source {a,b} and target {b,c} remove a and add c, and b keeps its existing object and
        // upload state.
        boolean remove;

        ArrayList<PicItem> removeItems = new ArrayList<PicItem>();
        for (PicItem item : source) {
            remove = true;
            for (PicItem addItem : target) {
                if (!TextUtils.isEmpty(addItem.path)) {
                    if (addItem.path.equals(item.path)) {
                        remove = false;
                        break;
                    }
                } else if (!TextUtils.isEmpty(addItem.serverPath)) {
                    if (addItem.serverPath.equals(item.serverPath)) {
                        remove = false;
                        break;
                    }
                }
            }
            if (remove) {
                removeItems.add(item);
            }
        }

        // Removals are collected first and applied afterwards, so source is not changed during the
        // loop.
        for (PicItem item : removeItems) {
            adapter.remove(item);
        }

        boolean add;
        ArrayList<PicItem> addItems = new ArrayList<PicItem>();
        for (PicItem addItem : target) {
            add = true;

            // The labelled break leaves only this inner loop, the same as a plain break here.
            CHECK:
            for (PicItem item : source) {
                if (!TextUtils.isEmpty(addItem.path)) {
                    if (addItem.path.equals(item.path)) {
                        add = false;
                        break CHECK;
                    }
                } else if (!TextUtils.isEmpty(addItem.serverPath)) {
                    if (addItem.serverPath.equals(item.serverPath)) {
                        add = false;
                        break CHECK;
                    }
                }
            }

            if (add) {
                addItems.add(addItem);
            }
        }

        for (PicItem item : addItems) {
            adapter.add(item);
        }

    }


    /**
     * 显示上传失败重试提示
     *
     * @param failCount 上传失败的数量
     */
    public void showRetryDialog(int failCount) {
        ActionTracker.logAction("failureshow", isEdit);
        WubaDialog.Builder dlg = new WubaDialog.Builder(this);
        dlg.setTitle("提示").setMessage("您有" + failCount + "张相片上传失败，是否重新上传？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                ActionTracker.logAction("failureyes", isEdit);
                dialog.dismiss();
                // Retry clears requestCount on failed items and restarts the uploader. Cancel
                // instead returns only the items finishWithSelection keeps.
                resetFailedItems();
                if (null != uploader) {
                    uploader.start();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                dialog.dismiss();
                finishWithSelection();
            }
        });

        WubaDialog dialog = dlg.create();
        //不能取消
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 失败后重置所有失败条目
     */
    public void resetFailedItems() {
        // Only requestCount is cleared; the FAIL state itself is left unchanged here.
        for (PicItem item : picList) {
            if (item.state == PicItem.PicState.FAIL) {
                item.requestCount = 0;
            }
        }
    }

    /**
     * 计算所有失败条目
     */
    public int countFailedItems() {
        int failCount = 0;
        for (PicItem item : picList) {
            if (item.state == PicItem.PicState.FAIL) {
                failCount++;
            }
        }
        return failCount;
    }

    public PicUploadManager getUploader() {
        return uploader;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending uploads and drops the bus subscription, so a later FinishEvent never
        // reaches a destroyed activity.
        if (null != this.uploader) {
            this.uploader.cancel();
        }
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
