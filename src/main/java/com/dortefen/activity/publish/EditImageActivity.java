/*
 * Lets the user paint a mosaic over one picture file and save the result as a new JPEG. launch
 * starts it for a result with the path. onCreate builds the mosaic view above a row of equal-width
 * buttons, decodes the file scaled to the screen, and sets MosaicView to path mode with the middle
 * brush, or closes at once if the picture cannot be loaded. onClick passes the brush sizes and the
 * undo on to MosaicView, and Done runs save, which writes MosaicView's bitmap to a cache directory
 * before finishing.
 */
package com.dortefen.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Paints a mosaic over a picture of the add-image screen (MosaicView, three brush sizes, undo
 * all). Done saves the edited copy as a new file and returns its path under "editted_path" with
 * result code 42, which AddImageActivity reads; without any mosaic, or on cancel, nothing is
 * returned.
 */
public class EditImageActivity extends Activity implements View.OnClickListener {
    /**
     * Used both as the request code in launch and as the result code of a successful save, so the
     * caller sees 42 in both places.
     */
    public static final int RESULT_CODE_EDITED = 42;
    private static final String EXTRA_PATH = "edit_path";
    private static final String EXTRA_FUNCTION_TYPE = "function_type";

    private MosaicView mMosaicView;
    private Button mLarge;
    private Button mMiddle;
    private Button mSmall;
    private Button mReset;
    private Button mCancel;
    private Button mDone;

    public static void launch(Activity activity, String path, FunctionType functionType) {
        Intent intent = new Intent(activity, EditImageActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_FUNCTION_TYPE, functionType);
        activity.startActivityForResult(intent, RESULT_CODE_EDITED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mMosaicView = new MosaicView(this);
        // A height of 0 with weight 1 gives the mosaic view all the space the button bar leaves.
        root.addView(mMosaicView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        mCancel = addButton(bar, "取消");
        mLarge = addButton(bar, "大");
        mMiddle = addButton(bar, "中");
        mSmall = addButton(bar, "小");
        mReset = addButton(bar, "重置");
        mDone = addButton(bar, "完成");
        root.addView(bar);
        setContentView(root);

        String path = getIntent().getStringExtra(EXTRA_PATH);
        // A missing path and a file that cannot be decoded end the same way: a toast and finish
        // without a result.
        Bitmap bitmap = path == null ? null : decode(path);
        if (bitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mMosaicView.setBitmap(bitmap);
        mMosaicView.setMode(MosaicView.Mode.PATH);
        mMosaicView.setPathWidth(MosaicView.PathStatus.MIDDLE);
    }

    private Button addButton(LinearLayout bar, String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(this);
        bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /** Decodes the picture no larger than the screen needs. */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        int sample = 1;
        // Doubles the sample size until the longer picture side fits the longer screen side. For
        // example, a 4000x3000 photo on a 1080x2340 screen: 4000 > 2340 gives 2, then 4000/2 =
        // 2000 fits, so the picture loads at about 2000x1500.
        while (max > 0 && Math.max(options.outWidth, options.outHeight) / sample > max) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onClick(View v) {
        if (v == mLarge) {
            mMosaicView.setPathWidth(MosaicView.PathStatus.LARGE);
        } else if (v == mMiddle) {
            mMosaicView.setPathWidth(MosaicView.PathStatus.MIDDLE);
        } else if (v == mSmall) {
            mMosaicView.setPathWidth(MosaicView.PathStatus.SMALL);
        } else if (v == mReset) {
            mMosaicView.reset();
        } else if (v == mCancel) {
            finish();
        } else if (v == mDone) {
            save();
        }
    }

    private void save() {
        // With nothing painted, the screen closes without setting a result, and the caller keeps
        // the original picture.
        if (!mMosaicView.hasMosaicContent()) {
            finish();
            return;
        }
        Bitmap bitmap = mMosaicView.getBitmap();
        // Falls back to the internal cache when getExternalCacheDir returns null.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The millisecond time gives each save a new file instead of overwriting the source or an
        // earlier edit.
        File file = new File(dir, "edit_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            // On a write failure the screen stays open, so Done can be tried again.
            return;
        }
        Intent data = new Intent();
        data.putExtra("editted_path", file.getAbsolutePath());
        setResult(RESULT_CODE_EDITED, data);
        finish();
    }
}
