/*
 * Screen for choosing a photo album folder. On creation it loads the folder list off the main
 * thread with RxJava, shows the loading view meanwhile, and puts the items into the adapter. A tap
 * checks that at least one of the folder's directories exists, with the all-photos entry exempt.
 * It then returns the folder name, directory list and count as the activity result and finishes.
 * The "is_pubish" extra turns on publishMode, which only adds tracking of back presses.
 */
package com.dortefen.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.R;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.activity.city.LogErrorSubscriber;
import com.dortefen.adapter.publish.PublishChangePhotoAdapter;
import com.dortefen.album.AlbumUtils;
import com.dortefen.album.PicFlowData;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.album.PhotoCollectionHelper;
import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.utils.ActionTracker;
import com.dortefen.views.NativeLoadingLayout;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PublishChangePhotoActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Result extra keys. The starting fragment reads them in onActivityResult.
     */
    public static final String EXTRA_FOLDER_NAME = "selected_folder_name";
    public static final String EXTRA_DIRS_PATH = "selected_dirs_path";
    public static final String EXTRA_FOLDER_COUNT = "selected_folder_count";

    private RecyclerView mRecyclerView;
    private PublishChangePhotoAdapter adapter;
    private NativeLoadingLayout mLoadingView;
    private Subscription mSubscription;
    private TitlebarHolder mTitlebarHolder;
    private boolean publishMode;

    /**
     * The result goes to the fragment's onActivityResult with requestCode. The PicFlowData is
     * placed on the intent so onBackPressed can read it later.
     */
    public static void start(Fragment fragment, int requestCode, PicFlowData picFlowData) {
        Intent intent = new Intent(fragment.getActivity(), PublishChangePhotoActivity.class);
        AlbumUtils.putPicFlowData(intent, picFlowData);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_change_folder_activity);
        // publishMode stays false when the extra is absent.
        if (getIntent() != null) {
            publishMode = getIntent().getBooleanExtra("is_pubish", false);
        }
        initViews();
        loadFolders();
    }

    private void initViews() {
        mTitlebarHolder = new TitlebarHolder(findViewById(R.id.title_layout));
        mTitlebarHolder.mTitleTextView.setText(R.string.select_photo);
        mTitlebarHolder.mBackButton.setVisibility(View.VISIBLE);
        mTitlebarHolder.mBackButton.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLoadingView = (NativeLoadingLayout) findViewById(R.id.loading_layout);
        adapter = new PublishChangePhotoAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new PublishChangePhotoAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A null item, for example a position outside the adapter's data, is ignored
                // without finishing.
                PicFolderItem pickFolder = adapter.getItem(position);
                if (pickFolder != null) {
                    boolean isAnyExist = false;
                    // One existing directory is enough. An empty parentPathList leaves isAnyExist
                    // false, so such a folder is refused unless it is the all-photos entry.
                    for (String item : pickFolder.parentPathList) {
                        if (AlbumUtils.isFileExist(item)) {
                            isAnyExist = true;
                            break;
                        }
                    }
                    // Only the entry with this exact name may be chosen when none of its
                    // directories exist. A missing folder shows a toast and keeps the screen open.
                    if (!isAnyExist && !"所有照片".equals(pickFolder.name)) {
                        ToastUtils.showToast(PublishChangePhotoActivity.this, R.string.selected_folder_is_not_exist);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_FOLDER_NAME, pickFolder.name);
                    // The list is copied into a new ArrayList so it can be stored as a
                    // serializable extra.
                    intent.putExtra(EXTRA_DIRS_PATH, new ArrayList<>(pickFolder.parentPathList));
                    intent.putExtra(EXTRA_FOLDER_COUNT, pickFolder.count);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void loadFolders() {
        if (mSubscription == null || mSubscription.isUnsubscribed()) { // 之前没有加载中
            // Loading runs on the IO scheduler and callbacks arrive on the main thread. The guard
            // keeps a second call from starting while one is active.
            mSubscription = PhotoCollectionHelper.loadAlbumFolders()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LogErrorSubscriber<List<PicFolderItem>>() {
                        @Override
                        public void onStart() {
                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.startAnimation();
                        }

                        @Override
                        public void onNext(List<PicFolderItem> picFolderItems) {
                            // Each emission replaces the adapter's items.
                            adapter.setItems(picFolderItems);
                        }

                        @Override
                        public void onCompleted() {
                            mLoadingView.stopAnimation();
                            mLoadingView.setVisibility(View.GONE);
                            // Unsubscribing on completion marks the subscription as finished, so
                            // the guard in loadFolders would allow a fresh load.
                            unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mLoadingView.stopAnimation();
                            mLoadingView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        int id = v.getId();
        // Only the title bar back button is handled. Every click is reported to WmdaAgent first.
        if (id == R.id.top_titlebar_left_btn) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a load still in progress, so callbacks cannot reach views after the activity is
        // destroyed.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        if (adapter != null) {
            // The adapter is recycled and dropped so it cannot be used after destruction.
            adapter.recycle();
            adapter = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (publishMode) {
            // In publish mode, the back press is logged together with the edit flag of the
            // PicFlowData carried in the launching intent.
            ActionTracker.logAction("backclick", AlbumUtils.getPicFlowData(getIntent()).isEdit());
        }
        super.onBackPressed();
    }
}
