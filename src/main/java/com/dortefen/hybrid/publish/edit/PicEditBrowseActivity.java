/*
 * Drives a screen with two modes: a pager shows the pictures, and while one is edited the crop
 * view and edit bar replace the pager and browse bar. Edit, rotate and save clicks go to an
 * ImageEditPresenter built with this activity as its EditActions, and the results come back
 * through the EditActions methods here. A saved path is stored in the current item's editPath.
 * picItems is shared with the pager adapter and sent back in the result, so the caller sees the
 * editPath values set here.
 */
package com.dortefen.hybrid.publish.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.R;
import com.dortefen.hybrid.publish.edit.cropper.CropImageView;
import com.dortefen.utils.PicItem;

import java.util.ArrayList;

/**
 * Browses the pictures of a post ("pic_list", starting at "select_pos"), lets the user rotate and
 * crop one, and choose the cover. "完成" returns result code 42 with "edit_pic_list" (each edited
 * picture's new file in editPath) and "cover_position"; back returns RESULT_CANCELED.
 */
public class PicEditBrowseActivity extends Activity implements EditActions {
    public static final int RESULT_EDIT_DONE = 42;
    /**
     * Longest side, in pixels, a picture is loaded at for editing; it is passed as both the width
     * and the height limit.
     */
    private static final int EDIT_MAX_SIDE = 1280;

    private ArrayList<PicItem> picItems;
    private ViewPager pager;
    private PicPageAdapter adapter;
    private CropImageView cropView;
    private TextView indexView;
    private TextView coverView;
    private View browseBar;
    private View editBar;
    private ImageEditPresenter presenter;
    /**
     * Index into picItems of the cover; it starts at 0, the first picture.
     */
    private int coverPosition;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hy_pic_edit_browse_activity);
        // The extra is expected to be an ArrayList of PicItem; a missing or empty list closes the
        // screen before any view is looked up.
        picItems = (ArrayList<PicItem>) getIntent().getSerializableExtra("pic_list");
        if (picItems == null || picItems.isEmpty()) {
            finish();
            return;
        }
        presenter = new ImageEditPresenter(new ImageSaver(this), this);
        pager = (ViewPager) findViewById(R.id.pic_edit_pager);
        cropView = (CropImageView) findViewById(R.id.pic_edit_crop);
        indexView = (TextView) findViewById(R.id.pic_edit_index);
        coverView = (TextView) findViewById(R.id.pic_edit_cover);
        browseBar = findViewById(R.id.pic_edit_browse_bar);
        editBar = findViewById(R.id.pic_edit_edit_bar);
        adapter = new PicPageAdapter(this, picItems);
        pager.setAdapter(adapter);
        // Keeps the adapter's current position and the counter and cover label in step with
        // swiping.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.setCurrentPosition(position);
                updateIndex();
            }
        });
        // select_pos is clamped into 0..size-1: with 5 pictures, 7 becomes 4 and -2 becomes 0.
        int start = Math.max(0, Math.min(picItems.size() - 1, getIntent().getIntExtra("select_pos", 0)));
        pager.setCurrentItem(start);
        // When start is 0 the pager's selection does not change, so the page listener does not
        // run; these two calls cover that case.
        adapter.setCurrentPosition(start);
        updateIndex();

        findViewById(R.id.pic_edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.pic_edit_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showCropPanel();
            }
        });
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page on screen becomes the cover, and updateIndex then labels it 封面.
                coverPosition = pager.getCurrentItem();
                updateIndex();
            }
        });
        findViewById(R.id.pic_edit_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The items go back with editPath set on each picture saved here, together with
                // the cover index.
                Intent data = new Intent();
                data.putExtra("edit_pic_list", picItems);
                data.putExtra("cover_position", coverPosition);
                setResult(RESULT_EDIT_DONE, data);
                finish();
            }
        });
        findViewById(R.id.pic_edit_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.rotate();
            }
        });
        findViewById(R.id.pic_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeEditor();
            }
        });
        findViewById(R.id.pic_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no changes in the crop view no bitmap is made, and the presenter is told
                // with false that nothing was modified.
                Bitmap cropped = cropView.hasChanges() ? cropView.getCroppedImage() : null;
                presenter.saveImage(cropped, cropped != null);
            }
        });
    }

    private void updateIndex() {
        int current = pager.getCurrentItem();
        // The counter is 1-based, so the third of five pages shows 3/5; the cover label depends
        // only on whether the page shown is coverPosition.
        indexView.setText((current + 1) + "/" + picItems.size());
        coverView.setText(current == coverPosition ? "封面" : "设为封面");
    }

    private PicItem currentItem() {
        // The pager is hidden while editing, so during an edit this stays the picture that was
        // opened.
        return picItems.get(pager.getCurrentItem());
    }

    private void closeEditor() {
        // Undoes the view switch of showCropPanel; the bitmap already loaded into cropView is left
        // there.
        cropView.setVisibility(View.GONE);
        editBar.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        browseBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the editor, and only from browse mode ends the screen with
        // RESULT_CANCELED, which sends no list or cover choice.
        if (cropView.getVisibility() == View.VISIBLE) {
            closeEditor();
            return;
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void showCropPanel() {
        PicItem item = currentItem();
        // A picture edited before is reopened from its edited file, so a second crop builds on the
        // first.
        String path = TextUtils.isEmpty(item.editPath) ? item.path : item.editPath;
        cropView.setImageFromPath(path, EDIT_MAX_SIDE, EDIT_MAX_SIDE);
        // A null bitmap after loading means the file could not be read; the screen then stays in
        // browse mode.
        if (cropView.getBitmap() == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        pager.setVisibility(View.GONE);
        browseBar.setVisibility(View.GONE);
        cropView.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void rotate() {
        // Each tap turns the picture in the crop view by 90 degrees.
        cropView.rotateBy(90);
    }

    /**
     * The edited file becomes the picture's editPath; nothing changes when the picture was not
     * modified.
     */
    @Override
    public void onImageSaved(String path) {
        if (!TextUtils.isEmpty(path)) {
            currentItem().editPath = path;
            // Makes the pager redraw its pages from the updated item.
            adapter.notifyDataSetChanged();
        }
        closeEditor();
    }

    @Override
    public void onImagePathReady(String path) {
        // Handled the same way as a finished save.
        onImageSaved(path);
    }

    // This screen offers rotating and cropping only; the other panels have no button here.
    @Override
    public void showRotatePanel() {
        showCropPanel();
    }

    @Override
    public void showFilterPanel() {
    }

    @Override
    public void showTextPanel() {
    }

    @Override
    public void showStickerPanel() {
    }

    @Override
    public void showDoodlePanel() {
    }

    @Override
    public void showMosaicPanel() {
    }
}
