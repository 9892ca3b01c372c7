/*
 * Loads the picture named by the "path" extra, lets the user crop it in CropLayout, writes the
 * crop to a new file, uploads that file through PicUploadManager and finishes with the uploaded
 * address. Control runs onCreate, then decode; a confirm tap calls uploadCrop; the upload's
 * complete callback calls onUploaded, which sets the result and finishes. A failed decode, an
 * empty or unsaved crop, or a failed upload each show a toast. Only the decode failure closes the
 * screen; the other two leave the user on the crop to try again. originPath is kept from onCreate
 * so that onUploaded can return it beside the remote address.
 */
package com.dortefen.hybrid.publish.singlepic.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dortefen.R;
import com.dortefen.album.ListResultListener;
import com.dortefen.album.PicUploadManager;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.hybrid.publish.singlepic.AddSingleImgUtils;
import com.dortefen.hybrid.publish.singlepic.crop.CropLayout;
import com.dortefen.utils.PicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Crops the picked picture to the square avatar window (CropLayout), uploads the crop and returns
 * RESULT_OK with "result_remote_path" (the uploaded address) and "result_origin_path" (the picked
 * file). Cancel returns RESULT_CANCELED.
 */
public class SinglePicEditActivity extends Activity {
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_FULL_PATH = "full_path";
    /**
     * Used only squared, as a pixel count of 1280 × 1280 = 1,638,400.
     */
    private static final int MAX_SIDE = 1280;

    private CropLayout cropLayout;
    private View loadingView;
    private String originPath;
    private PicUploadManager uploadManager;

    /**
     * The caller gets the outcome in its onActivityResult under requestCode; path is the file to
     * crop, and fullPath is stored under "full_path".
     */
    public static void startForResult(Activity activity, int requestCode, String path, String fullPath) {
        Intent intent = new Intent(activity, SinglePicEditActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_FULL_PATH, fullPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hy_single_pic_edit_activity);
        cropLayout = (CropLayout) findViewById(R.id.single_pic_crop_layout);
        loadingView = findViewById(R.id.single_pic_loading);
        originPath = getIntent().getStringExtra(EXTRA_PATH);
        // A null or empty path skips decoding and takes the same branch as a file that fails to
        // decode.
        Bitmap bitmap = TextUtils.isEmpty(originPath) ? null : decode(originPath);
        if (bitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            // The result is set before finish so the caller sees a cancel. The return keeps the
            // buttons from being wired to a CropLayout that has no image.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropLayout.setCropImage(bitmap);
        findViewById(R.id.single_pic_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.single_pic_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadCrop();
            }
        });
    }

    /**
     * Decodes the file within MAX_SIDE * MAX_SIDE pixels, turned upright by its EXIF orientation.
     */
    private static Bitmap decode(String path) {
        return PicUtils.makeNormalBitmap(path, -1, MAX_SIDE * MAX_SIDE, Bitmap.Config.ARGB_8888);
    }

    private void uploadCrop() {
        Bitmap cropped = cropLayout.getCroppedBitmap();
        // Each confirm writes a new file, named from "crop_" and the current time in milliseconds.
        // A null crop, or a save that returns an empty path, leaves file empty, which the next
        // check handles.
        String file = cropped == null ? "" : AddSingleImgUtils.saveBitmap(
                AddSingleImgUtils.getCameraImageFile("crop_" + System.currentTimeMillis()).getAbsolutePath(), cropped);
        if (TextUtils.isEmpty(file)) {
            Toast.makeText(this, "裁剪失败,请重试", Toast.LENGTH_SHORT).show();
            // Returns without finishing, so the user can change the crop and confirm again.
            return;
        }
        // Shown here and hidden again only in onUploaded.
        loadingView.setVisibility(View.VISIBLE);
        ArrayList<PicItem> items = new ArrayList<>();
        // The crop file serves as both the item's path and its editPath, and the item is typed
        // TYPE_EDIT.
        PicItem item = new PicItem(file, PicItem.TYPE_EDIT);
        item.editPath = file;
        items.add(item);
        uploadManager = new PicUploadManager.UploadBuilder(this)
                .setPicItems(items)
                .setCallback(new ListResultListener<PicItem>() {
                    @Override
                    public void complete(PicItem item) {
                        onUploaded(item);
                    }

                    @Override
                    public void start() {
                    }

                    @Override
                    public void deliverResults(List<PicItem> result) {
                    }
                })
                .build();
        uploadManager.start();
    }

    private void onUploaded(PicItem item) {
        // The upload can end after the activity has started finishing, for example after a cancel
        // tap; then nothing is shown and no result is set.
        if (isFinishing()) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        // An item with no serverPath counts as a failed upload. The loading view is already
        // hidden, so the user can confirm again.
        if (item == null || TextUtils.isEmpty(item.serverPath)) {
            Toast.makeText(this, "上传失败,请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("result_remote_path", item.serverPath);
        data.putExtra("result_origin_path", originPath);
        setResult(RESULT_OK, data);
        finish();
    }
}
