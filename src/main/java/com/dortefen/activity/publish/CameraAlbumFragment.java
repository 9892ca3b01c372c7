/*
 * Runs the album picker. onCreate works out the selection limit and the pictures already chosen
 * from the arguments, onCreateView builds the grid and starts loading every picture, and taps on
 * the title, the grid cells and the done button all go through onClick. Choosing a folder goes
 * through PublishChangePhotoActivity and comes back in onActivityResult, which reloads the grid.
 * At most one load subscription is live at a time: it is cancelled before the next one starts and
 * when the view goes.
 */
package com.dortefen.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.R;
import com.dortefen.activity.city.LogErrorSubscriber;
import com.dortefen.album.AlbumExtraKeys;
import com.dortefen.album.AlbumUtils;
import com.dortefen.album.PicFlowData;
import com.dortefen.commons.album.PhotoCollectionHelper;
import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.utils.AddImageUtil;
import com.dortefen.utils.PicItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 * The album page CameraAlbum hosts: a grid of the phone's pictures (newest first, all folders or
 * the one picked with the title) where the user ticks up to the flow's maximum. Done returns the
 * ticked pictures, with the ones chosen before, under extra_camera_album_path and result code
 * AlbumExtraKeys.REQUEST_CODE_ALBUM, which the add-image screens read.
 */
public class CameraAlbumFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code for the folder picker started from the title; onActivityResult acts only on
     * this code.
     */
    private static final int REQUEST_FOLDER = 101;
    /**
     * Limit used when neither the flow data nor the config gives one.
     */
    private static final int DEFAULT_MAX_COUNT = 24;

    private GridView mGridView;
    private TextView mTitleView;
    private Button mConfirmButton;
    private PhotoGridAdapter mAdapter;
    /**
     * Pictures chosen before this page opened; they are handed to the adapter and searched again
     * in finishWithSelection, so earlier items keep their type.
     */
    private ArrayList<PicItem> mSelectedPics = new ArrayList<>();
    private PicFlowData mPicFlowData;
    private int mMaxCount = DEFAULT_MAX_COUNT;
    private Subscription mSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<PicItem> selected = (ArrayList<PicItem>) args.getSerializable(AlbumExtraKeys.EXTRA_CAMERA_ALBUM_PATH);
            if (selected != null) {
                mSelectedPics = selected;
            }
            mPicFlowData = AlbumUtils.getPicFlowData(args);
        }
        // The limit is settled in order: first 24, then the flow's maximum if above zero, then the
        // config's maxImageCountKey if present. For example, flow 9 with a config of 6 leaves 6,
        // and flow 9 with no key leaves 9.
        if (mPicFlowData != null && mPicFlowData.getMaxImageSize() > 0) {
            mMaxCount = mPicFlowData.getMaxImageSize();
        }
        String config = args == null ? null : args.getString(AddImageUtil.cameraAlbumConfigKey);
        if (config != null) {
            // AddImageUtil's config: the maximum, and the pictures picked before (a missing list is none).
            try {
                JSONObject json = new JSONObject(config);
                mMaxCount = json.optInt(AddImageUtil.AlbumConfigBuilder.maxImageCountKey, mMaxCount);
                JSONArray origin = json.optJSONArray(AddImageUtil.AlbumConfigBuilder.originListKey);
                // Config paths are appended after the list from the arguments, and all of them are
                // taken as album pictures.
                for (int i = 0; origin != null && i < origin.length(); i++) {
                    mSelectedPics.add(new PicItem(origin.getString(i), PicItem.TYPE_ALBUM));
                }
            } catch (JSONException e) {
                // A bad config is only logged; whatever was read before the failure, whether the
                // limit or some of the paths, stays in effect.
                LOGGER.e(AddImageUtil.TAG, "camera album config err", e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_album_fragment, container, false);
        ImageButton back = (ImageButton) view.findViewById(R.id.album_back);
        back.setOnClickListener(this);
        mTitleView = (TextView) view.findViewById(R.id.album_title);
        mTitleView.setText(PhotoCollectionHelper.ALL_PHOTO);
        mTitleView.setOnClickListener(this);
        mConfirmButton = (Button) view.findViewById(R.id.album_confirm);
        mConfirmButton.setOnClickListener(this);
        mGridView = (GridView) view.findViewById(R.id.album_grid);
        // The grid starts with no paths and loadPictures fills it; this fragment is passed in, and
        // onClick handles the cells by their ViewHolder tag.
        mAdapter = new PhotoGridAdapter(getActivity(), new ArrayList<String>(), mSelectedPics, mMaxCount,
                this, false, true);
        mGridView.setAdapter(mAdapter);
        updateConfirm();
        loadPictures(PhotoCollectionHelper.ALL_PHOTO);
        return view;
    }

    private void loadPictures(String folderName) {
        // Cancelling the previous load first keeps a slower, older folder load from overwriting
        // the grid after the user switches folders.
        unsubscribe();
        mSubscription = PhotoCollectionHelper.loadAlbumsByPage(folderName, 0)
                .subscribe(new LogErrorSubscriber<PicFolderItem>() {
                    @Override
                    public void onNext(PicFolderItem item) {
                        // Only page 0 is requested, and each item it emits replaces the grid's
                        // pictures.
                        mAdapter.setImages(item.imagePathList, false);
                    }
                });
    }

    private void loadDirs(List<String> dirs) {
        unsubscribe();
        mSubscription = PhotoCollectionHelper.loadAlbumsByDirs(dirs.toArray(new String[0]))
                .subscribe(new LogErrorSubscriber<List<String>>() {
                    @Override
                    public void onNext(List<String> paths) {
                        mAdapter.setImages(paths, false);
                    }
                });
    }

    private void updateConfirm() {
        // The count comes from the adapter: three ticked pictures give 完成(3), and none gives plain
        // 完成.
        int count = mAdapter == null ? 0 : mAdapter.getSelectedPaths().size();
        mConfirmButton.setText(count > 0 ? "完成(" + count + ")" : "完成");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.album_back) {
            getActivity().finish();
        } else if (id == R.id.album_title) {
            PublishChangePhotoActivity.start(this, REQUEST_FOLDER, mPicFlowData);
        } else if (id == R.id.album_confirm) {
            finishWithSelection();
        } else if (v.getTag() instanceof PhotoGridAdapter.ViewHolder) {
            mAdapter.toggleSelection((PhotoGridAdapter.ViewHolder) v.getTag());
            updateConfirm();
        }
    }

    private void finishWithSelection() {
        ArrayList<PicItem> result = new ArrayList<>();
        List<String> paths = mAdapter.getSelectedPaths();
        for (String path : paths) {
            // A path chosen before keeps its earlier PicItem, along with its type; a new path
            // becomes an album item.
            PicItem known = null;
            for (PicItem item : mSelectedPics) {
                if (path.equals(item.path)) {
                    known = item;
                    break;
                }
            }
            result.add(known != null ? known : new PicItem(path, PicItem.TYPE_ALBUM));
        }
        // Pictures chosen before that are not album files (network, edited) stay in the list.
        for (PicItem item : mSelectedPics) {
            // These are added after the album paths, and only if result does not already contain
            // them, so the order is ticked pictures first, then the kept network and edited ones.
            if (item.fromType == PicItem.TYPE_NETWORK || item.fromType == PicItem.TYPE_EDIT) {
                if (!result.contains(item)) {
                    result.add(item);
                }
            }
        }
        Intent data = new Intent();
        data.putExtra(AlbumExtraKeys.EXTRA_CAMERA_ALBUM_PATH, result);
        Activity activity = getActivity();
        // The result code is AlbumExtraKeys.REQUEST_CODE_ALBUM rather than RESULT_OK, so a reader
        // of this result must match on that value.
        activity.setResult(AlbumExtraKeys.REQUEST_CODE_ALBUM, data);
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOLDER && resultCode == Activity.RESULT_OK && data != null) {
            String name = data.getStringExtra(PublishChangePhotoActivity.EXTRA_FOLDER_NAME);
            List<String> dirs = (List<String>) data.getSerializableExtra(PublishChangePhotoActivity.EXTRA_DIRS_PATH);
            mTitleView.setText(name);
            // A folder that comes back with directory paths is loaded by those directories;
            // otherwise it is loaded by its name, as the all-pictures entry is.
            if (dirs != null && !dirs.isEmpty()) {
                loadDirs(dirs);
            } else {
                loadPictures(name);
            }
        }
    }

    private void unsubscribe() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the current load so that no onNext reaches the adapter after the view is gone,
        // then releases the adapter.
        unsubscribe();
        if (mAdapter != null) {
            mAdapter.recycle();
        }
    }
}
