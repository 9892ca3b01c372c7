/*
 * Supplies the camera screen's strip of captured photos. Each cell shows a photo that an
 * ImageCacheLoader loads in the background, and a select button that uses the click listener
 * passed in by the caller. A cell stores its current position in its tag, so the loader callback
 * can drop a bitmap that arrives after the cell has been reused for another position. updateDegree
 * rotates the cells already on screen and records the angle for cells inflated later, and destory
 * releases the loader.
 */
package com.dortefen.activity.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortefen.R;
import com.dortefen.utils.ImageCacheLoader;
import com.dortefen.views.FixedGallery;
import com.dortefen.views.RotateImageView;

import java.util.List;

/**
 * 用于相机页面gallery显示
 */
public class GalleryAdapter extends BaseAdapter {
    private List<PublishCameraActivity.CameraPhoto> items;
    private final View.OnClickListener clickListener;
    private final LayoutInflater mInflater;
    private int degree = 0;
    /**
     * The loader hands back the cell view as data, so the callback can find the ImageView to fill
     * and check that the view still shows the requested position.
     */
    private ImageCacheLoader imageLoader = new ImageCacheLoader(30, 2, true, false) {
        @Override
        protected void onImageLoaded(Bitmap bitmap, String url, final int position, Object data, ImageState state) {
            if (data == null) {
                return;
            }
            View view = (View) data;
            // Compares with the tag set in getView: a load for position 3 that finishes after the
            // cell was rebound to position 7 is ignored.
            if (((Integer) view.getTag()).intValue() != position) {
                return;
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.photo_view);

            // Every state other than Success clears the image, so a reused cell never keeps the
            // previous photo's bitmap.
            if (state == ImageState.Success) {
                imageView.setImageBitmap(bitmap);
            } else if (state == ImageState.Error) {
                imageView.setImageBitmap(null);
            } else {
                imageView.setImageBitmap(null);
            }
        }
    };

    public GalleryAdapter(Context context, List<PublishCameraActivity.CameraPhoto> items, View.OnClickListener clickListener) {
        this.items = items;
        mInflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only freshly inflated cells get the listener and the stored degree; recycled cells keep
        // the rotation that updateDegree last animated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.camera_item_gallery_adapter,
                    parent, false);
            convertView.findViewById(R.id.select_btn).setOnClickListener(
                    clickListener);
            RotateImageView imageView = (RotateImageView) convertView.findViewById(R.id.photo_view);
            imageView.setDegree(degree);
            RotateImageView rotatingStatusView = (RotateImageView) convertView.findViewById(R.id.select_btn);
            rotatingStatusView.setDegree(degree);
        }

        PublishCameraActivity.CameraPhoto item = items.get(position);

        // The tag must be set before loadBitmap so that the callback's position check sees the
        // current binding.
        convertView.setTag(position);
        imageLoader.loadBitmap(item.path, false, convertView, position);
        // The select button carries the position so the shared listener can tell which photo was
        // tapped.
        convertView.findViewById(R.id.select_btn).setTag(position);

        return convertView;
    }

    public void updateDegree(FixedGallery gallery, int degree) {
        // Does nothing when the gallery is null or is bound to a different adapter.
        if (null == gallery || gallery.getAdapter() != this) {
            return;
        }
        // Stored so that cells inflated after this call start at the same angle.
        this.degree = degree;

        for (View view : gallery.getAllChildren()) {
            ((RotateImageView) view.findViewById(R.id.photo_view)).setDegreeAnimation(degree);
            ((RotateImageView) view.findViewById(R.id.select_btn)).setDegreeAnimation(degree);
        }
    }

    public void destory() {
        imageLoader.destory();
    }
}
