/*
 * Adapter for the asymmetric grid: it holds a list of AsymmetricItem and picks a camera, picture
 * or horizontal view holder from each item's getItemType. The list passed to the constructor is
 * used directly, and addItems appends to it and refreshes every cell. The adapter keeps the camera
 * holder it created last so the activity can start or stop the preview through it, and
 * cameraPreviewEnabled remembers a start request made before that holder exists.
 */
package com.dortefen.hybrid.publish.singlepic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.hybrid.publish.singlepic.bean.HorizationItem;
import com.dortefen.hybrid.publish.singlepic.bean.SinglePicItem;
import com.dortefen.hybrid.publish.singlepic.fixrecycleview.AGVRecyclerViewAdapter;
import com.dortefen.hybrid.publish.singlepic.fixrecycleview.AsymmetricItem;
import com.dortefen.hybrid.publish.singlepic.viewholder.CameraViewHolder;
import com.dortefen.hybrid.publish.singlepic.viewholder.HorizationViewHolder;
import com.dortefen.hybrid.publish.singlepic.viewholder.PicViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AddSingleImgAdapter extends AGVRecyclerViewAdapter<RecyclerView.ViewHolder> {

    public static final int TYPE_CAMERA = 0;

    public static final int TYPE_PIC = 1;

    public static final int TYPE_HORIZONTAL = 2;

    private Context mContext;

    private LayoutInflater mInflater;

    private HorizationViewHolder.OnItemClickListener itemClickListener;

    private CameraViewHolder.CameraClickListener cameraClickListener = null;

    private PicViewHolder.PicClickListener picClickListener = null;

    /**
     * Replaced in the constructor by the caller's list, so appends here also change that list.
     */
    private List<AsymmetricItem> mImageList = new ArrayList<AsymmetricItem>();

    public AddSingleImgAdapter(Context context, List<AsymmetricItem> imageList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mImageList = imageList;
    }

    public void setItemClickListener(HorizationViewHolder.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setCameraClickListener(CameraViewHolder.CameraClickListener listener) {
        cameraClickListener = listener;
    }

    public void setPicClickListener(PicViewHolder.PicClickListener listener) {
        picClickListener = listener;
    }

    public void addItems(ArrayList<? extends AsymmetricItem> items) {
        // notifyDataSetChanged rebinds the whole grid, so each new page of 200 refreshes all
        // earlier cells as well.
        mImageList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Only the most recently created camera holder is kept; preview calls act on that one alone.
     */
    private CameraViewHolder cameraViewHolder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cellView;
        if (viewType == TYPE_CAMERA) {
            cellView = mInflater.inflate(R.layout.layout_item_camera_preview, parent, false);
            cameraViewHolder = new CameraViewHolder(cellView, cameraClickListener);
            // If showCameraPreview ran before this holder existed, the preview starts as soon as
            // the holder is created.
            if (cameraPreviewEnabled) {
                cameraViewHolder.startPreview();
            }
            return cameraViewHolder;
        } else if (TYPE_PIC == viewType) {
            cellView = mInflater.inflate(R.layout.layout_item_famous_pic, parent, false);
            return new PicViewHolder(cellView, picClickListener);
        } else if (TYPE_HORIZONTAL == viewType) {
            cellView = mInflater.inflate(R.layout.layout_horization_item, parent, false);
            return new HorizationViewHolder(cellView, itemClickListener);
        }
        // A view type other than 0, 1 or 2 gets no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast follows the holder type, so camera and picture cells need a SinglePicItem at
        // that position and horizontal cells need a HorizationItem.
        if (holder instanceof CameraViewHolder) {
            CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
            cameraViewHolder.bind((SinglePicItem) mImageList.get(position));
        } else if (holder instanceof PicViewHolder) {
            PicViewHolder picViewHolder = (PicViewHolder) holder;
            picViewHolder.bind((SinglePicItem) mImageList.get(position));
        } else if (holder instanceof HorizationViewHolder) {
            HorizationViewHolder horizationViewHolder = (HorizationViewHolder) holder;
            horizationViewHolder.bind((HorizationItem) mImageList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mImageList.size();
    }

    @Override
    public AsymmetricItem getItem(int position) {
        return mImageList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mImageList.get(position).getItemType();
    }

    private boolean cameraPreviewEnabled = false;

    public void showCameraPreview() {
        // The flag stays set once true; stopCameraPreview does not clear it, so camera holders
        // created later still start their preview.
        cameraPreviewEnabled = true;
        if (cameraViewHolder != null) {
            cameraViewHolder.startPreview();
        }
    }

    public void stopCameraPreview() {
        if (cameraViewHolder != null) {
            // Releases the camera but keeps the holder, so a later showCameraPreview can start it
            // again.
            cameraViewHolder.release();
        }
    }

    public void recycle() {
    }

}
