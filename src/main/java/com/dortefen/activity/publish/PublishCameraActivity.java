/*
 * Takes photos with the device camera and returns them together with the pictures the caller had
 * already chosen. launch passes that earlier selection, the camera id and the flow data, and
 * onCreate reads them, taking the photo limit from the flow data. The preview surface's callbacks
 * open the camera when the surface exists and release it when it goes away, so mCamera is set only
 * in between. Each shot is written to the album directory, then added on the UI thread to mPhotos,
 * the list the gallery adapter shows. Done joins both lists into the result.
 */
package com.dortefen.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dortefen.album.AlbumExtraKeys;
import com.dortefen.album.AlbumUtils;
import com.dortefen.album.PicFlowData;
import com.dortefen.utils.PicItem;
import com.dortefen.views.FixedGallery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes photos for the add-image screen: a camera preview (CameraManager), a shutter and the row
 * of photos taken so far (GalleryAdapter; tapping a photo's corner drops it). Done returns the
 * pictures chosen before plus the new ones under extra_camera_album_path with result code 38,
 * which AddImageActivity reads. No more photos are taken once the flow's maximum is reached.
 */
public class PublishCameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * The result code set by finishWithPhotos; it is also returned when no photo was taken.
     */
    public static final int RESULT_CODE_CAMERA = 38;
    private static final String EXTRA_CAMERA_ID = "camera_id";
    /**
     * The limit used when the flow data is missing or gives no positive maximum.
     */
    private static final int DEFAULT_MAX_COUNT = 24;

    /** One photo taken on this screen. */
    public static class CameraPhoto {
        public final String path;

        public CameraPhoto(String path) {
            this.path = path;
        }
    }

    /**
     * Null before surfaceCreated, after surfaceDestroyed, and when opening failed; every use
     * checks it.
     */
    private CameraManager.CameraController mCamera;
    /**
     * The earlier selection. It counts toward the limit and comes first in the result.
     */
    private ArrayList<PicItem> mSelected = new ArrayList<>();
    /**
     * The same list object is handed to GalleryAdapter, so every change here is followed by
     * notifyDataSetChanged.
     */
    private final List<CameraPhoto> mPhotos = new ArrayList<>();
    private GalleryAdapter mGalleryAdapter;
    private Button mShutter;
    private Button mDone;
    private int mMaxCount = DEFAULT_MAX_COUNT;
    private int mCameraId;

    public static void launch(Activity activity, PicFlowData flowData, ArrayList<PicItem> selected, int cameraId, int requestCode) {
        Intent intent = new Intent(activity, PublishCameraActivity.class);
        // The earlier selection goes under the same key the result uses, so the caller gets back
        // one list that replaces its old one.
        intent.putExtra(AlbumExtraKeys.EXTRA_CAMERA_ALBUM_PATH, selected);
        intent.putExtra(EXTRA_CAMERA_ID, cameraId);
        AlbumUtils.putPicFlowData(intent, flowData);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the empty list from the field declaration stays.
        ArrayList<PicItem> selected = (ArrayList<PicItem>) getIntent().getSerializableExtra(AlbumExtraKeys.EXTRA_CAMERA_ALBUM_PATH);
        if (selected != null) {
            mSelected = selected;
        }
        mCameraId = getIntent().getIntExtra(EXTRA_CAMERA_ID, 0);
        PicFlowData flowData = AlbumUtils.getPicFlowData(getIntent());
        if (flowData != null && flowData.getMaxImageSize() > 0) {
            mMaxCount = flowData.getMaxImageSize();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        FixedGallery gallery = new FixedGallery(this);
        // The activity is passed to the adapter; views tagged with an Integer position come back
        // to onClick.
        mGalleryAdapter = new GalleryAdapter(this, mPhotos, this);
        gallery.setAdapter(mGalleryAdapter);
        root.addView(gallery, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout bar = new LinearLayout(this);
        mShutter = new Button(this);
        mShutter.setText("拍照");
        mShutter.setOnClickListener(this);
        bar.addView(mShutter, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mDone = new Button(this);
        mDone.setOnClickListener(this);
        bar.addView(mDone, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        setContentView(root);
        // Gives the Done button its first label, since it gets no text above.
        updateDone();
    }

    private void updateDone() {
        // With three photos the label ends in "(3)"; with none it is plain.
        mDone.setText(mPhotos.isEmpty() ? "完成" : "完成(" + mPhotos.size() + ")");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opening can fail by throwing or by returning null. Both cases end in a toast and no
        // preview, and the shutter then does nothing.
        try {
            mCamera = CameraManager.getInstance().openCamera(mCameraId);
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
            return;
        }
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewDisplay(holder);
        mCamera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
            // Released whenever the surface goes away, and opened again in surfaceCreated when a
            // new surface is made.
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mShutter) {
            takePicture();
        } else if (v == mDone) {
            finishWithPhotos();
        } else if (v.getTag() instanceof Integer) {
            // The select corner of a taken photo: drop it.
            int position = (Integer) v.getTag();
            // Ignores a tag that no longer matches the list after an earlier removal.
            if (position >= 0 && position < mPhotos.size()) {
                mPhotos.remove(position);
                mGalleryAdapter.notifyDataSetChanged();
                updateDone();
            }
        }
    }

    private void takePicture() {
        if (mCamera == null) {
            return;
        }
        // Photos chosen before also count. With a limit of 24 and 20 already chosen, the fifth
        // shot here (20 + 4 = 24) is refused.
        if (mSelected.size() + mPhotos.size() >= mMaxCount) {
            Toast.makeText(this, "最多只能选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Only the last callback is given, so only the JPEG data arrives. Saving runs inside
            // it, while the list and the views are changed only in the runnable posted to the UI
            // thread.
            mCamera.takePicture(null, null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera camera) {
                    final String path = save(data);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (path != null) {
                                mPhotos.add(new CameraPhoto(path));
                                mGalleryAdapter.notifyDataSetChanged();
                                updateDone();
                            }
                            // The preview is restarted after every shot, even when saving failed.
                            // The camera may be gone if the surface was destroyed in the meantime.
                            if (mCamera != null) {
                                mCamera.startPreview();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Covers only failures of the takePicture call itself; a failed save shows no message.
            Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
        }
    }

    private String save(byte[] data) {
        File dir = new File(AlbumUtils.getSystemAlbumDir());
        // Falls back to a cache directory when the album directory is missing and cannot be
        // created.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            // Null tells the callback to add nothing.
            return null;
        }
        AlbumUtils.scanMediaFile(this, file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    private void finishWithPhotos() {
        // Copies the earlier selection so mSelected stays unchanged. New photos follow in the
        // order they were taken, each marked as a camera picture.
        ArrayList<PicItem> result = new ArrayList<>(mSelected);
        for (CameraPhoto photo : mPhotos) {
            result.add(new PicItem(photo.path, PicItem.TYPE_CAMERA));
        }
        Intent data = new Intent();
        data.putExtra(AlbumExtraKeys.EXTRA_CAMERA_ALBUM_PATH, result);
        setResult(RESULT_CODE_CAMERA, data);
        finish();
    }
}
