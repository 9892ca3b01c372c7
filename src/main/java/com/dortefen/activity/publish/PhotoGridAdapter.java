/*
 * Backs the album grid. The list holds image file paths, optionally preceded by marker entries
 * (OLD_CAMERA, or NEW_CAMERA followed by NEW_VIDEO) that draw as camera or video tiles instead of
 * photos. Selection is kept in selectedPaths for images and in hasVideo, videoPath and
 * videoThumbPath for a single video. selectPathSetter seeds it from PicItems, and toggleSelection
 * changes it when the select-button listener forwards a ViewHolder. selectMode, when it is
 * "onlyImageOrOnlyOneVideo" or "onlyImageOrVideoWithAtLeastOneImage", decides whether a video
 * excludes images and how the video tile looks. Tiles are square, a third of the screen width less
 * spacing.
 */
package com.dortefen.activity.publish;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.R;
import com.dortefen.commons.album.PhotoCollectionHelper;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;
import com.dortefen.utils.PicItem;
import com.dortefen.utils.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 相册图片网格适配器
 */
public class PhotoGridAdapter extends BaseAdapter {
    /**
     * The marker strings sit in mImageList next to real paths; getItemViewType tells them apart by
     * string equality.
     */
    public static final String OLD_CAMERA = "old_camera";
    public static final String NEW_CAMERA = "new_camera";
    public static final String NEW_VIDEO = "new_video";

    /**
     * Markers come first and paths follow; addImages depends on that count of leading markers.
     */
    private final List<String> mImageList = new ArrayList<>();

    private final Context mContext;
    private LayoutInflater mInflater;
    private String selectMode;
    private boolean hasVideo = false;
    private LinkedList<String> selectedPaths = new LinkedList<>();
    private String videoPath;
    private String videoThumbPath;
    private boolean hasCamera = false;
    /**
     * A value of 1 or less means single choice: a new tap replaces the earlier pick.
     */
    private final int MAX_COUNT;
    private boolean hideCamera = false;
    /**
     * Set on each select button, whose tag is its ViewHolder, so the listener can pass that holder
     * to toggleSelection.
     */
    private View.OnClickListener itemClickListener;//多选，指多选按钮的点击事件

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_CAMERA = 1;

    private static final int VIEW_TYPE_COUNT = 2;
    private final int itemSize;

    public PhotoGridAdapter(Activity context, List<String> imageList, ArrayList<PicItem> selectedPath, int maxCount, View.OnClickListener listener, boolean hasCamera, boolean hideCamera) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.hideCamera = hideCamera;

        MAX_COUNT = maxCount;
        this.itemClickListener = listener;

        int screenWidth = DeviceInfoUtils.getScreenWidth(context);
        int spacing = DeviceInfoUtils.fromDipToPx(context, 3);
        // Three columns with four 3dp gaps: a 1080px screen at density 3 gives a spacing of 9 and
        // tiles of (1080 - 36) / 3 = 348px.
        itemSize = (screenWidth - spacing * 4) / 3;

        if (null != imageList) {
            mImageList.clear();
            mImageList.addAll(imageList);
        }

        selectPathSetter(selectedPath);
        this.hasCamera = hasCamera;
        // The markers are inserted at index 0 after the images were copied, so they end up at the
        // front.
        hasCameraSetter(this.hasCamera);

        // Passes the list, with its markers already at the front, to PhotoCollectionHelper.
        PhotoCollectionHelper.storeAlbumsDataList(mImageList);
    }

    /**
     * 获取已选列表
     */
    public LinkedList<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * 是否可以多选，如果有一个视频那就不能多选了
     */
    public boolean canAddMore() {
        // A selected video blocks any further pick. In "onlyImageOrOnlyOneVideo" mode, any
        // selected image blocks one too; getView uses this to dim the video tile.
        if (hasVideo) {
            return false;
        }
        // 不能选择多个视频和图片
        if ("onlyImageOrOnlyOneVideo".equals(selectMode) && selectedPaths != null && selectedPaths.size() > 0) {
            return false;
        }
        return true;
    }

    /**
     * 如果已选择视频就不能添加图片
     *
     * @param viewHolder 当前条目
     * @return 当前选中数量，无数据时返回-1
     */
    public int toggleSelection(ViewHolder viewHolder) {

        // In exclusive mode a tap is refused once a video is chosen, and the refresh redraws the
        // cell's unchanged state.
        if (hasVideo && "onlyImageOrOnlyOneVideo".equals(selectMode)) {
            ToastUtils2.showToast(mContext, "已选择视频不能再添加图片资源");
            notifyDataSetChanged();
            return selectedPaths.size();
        }
        // Returns -1 only when the list is empty.
        if (mImageList == null || mImageList.size() == 0) {
            return -1;
        }
        // viewHolder.position is set in getView, so it indexes the same list, markers included.
        String path = mImageList.get(viewHolder.position);
        if (selectedPaths.contains(path)) {
            // 如果已经包含此文件则去除
            selectedPaths.remove(path);
            updateCheckState(viewHolder, false);
        } else {
            if (MAX_COUNT > 1) {//多选
                // The selected video counts toward the limit: with MAX_COUNT 9, a video plus 8
                // images rejects the next tap.
                if (selectedPaths.size() + (hasVideo ? 1 : 0) >= MAX_COUNT) {
                    ToastUtils2.showToast(mContext, mContext.getText(R.string.max_image_size));
                } else {
                    selectedPaths.add(path);
                    updateCheckState(viewHolder, true);
                }
            } else {//单选，需要移除掉上一次选中的资源
                if (selectedPaths.size() > 0) {
                    // Drops the earlier single choice; its cell is redrawn unchecked by
                    // notifyDataSetChanged.
                    selectedPaths.removeLast();
                }

                selectedPaths.add(path);
                updateCheckState(viewHolder, true);
            }
        }
        notifyDataSetChanged();
        // The returned count includes the video, the same way the limit check does.
        return selectedPaths.size() + (hasVideo ? 1 : 0);
    }

    /**
     * 当前已选有视频
     *
     * @return true已有视频，false无视频
     */
    public boolean hasVideo() {
        return hasVideo;
    }

    /**
     * 获取视频保存路径
     */
    public String getVideoPath() {
        return videoPath;
    }

    public void setSelectMode(String selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * 相机页拍摄照片跟拍摄视频适配 将先有的"拍照"ITEM移除，修改为视频录制跟拍照
     *
     * @param hasCamera
     */
    private void hasCameraSetter(boolean hasCamera) {
        // hideCamera suppresses the markers entirely; otherwise hasCamera chooses between two
        // markers and one.
        if (!hideCamera) {
            if (hasCamera) {
                mImageList.add(0, NEW_CAMERA);//相机拍照和录像
                mImageList.add(1, NEW_VIDEO);
            } else {
                mImageList.add(0, OLD_CAMERA);//系统相机拍照
            }
        }
    }

    /**
     * Replaces only the selection and redraws; the image list is not changed.
     */
    public void resetItems(ArrayList<PicItem> selectedPath) {
        selectPathSetter(selectedPath);
        notifyDataSetChanged();
    }

    public void addImages(List<String> imageList) {
        // New images go in right after the markers, at index 0, 2 or 1, checked in the same order
        // as hasCameraSetter. With hasCamera true they follow NEW_CAMERA and NEW_VIDEO.
        if (hideCamera) {
            mImageList.addAll(0, imageList);
        } else if (hasCamera) {
            mImageList.addAll(2, imageList);
        } else {
            mImageList.addAll(1, imageList);
        }
        notifyDataSetChanged();
    }

    public void setImages(List<String> imageList, boolean needCamera) {
        // With needCamera false the list is rebuilt with fresh markers; with true the images are
        // appended to whatever the list already holds.
        if (!needCamera) {
            mImageList.clear();
            hasCameraSetter(hasCamera);
        }

        mImageList.addAll(imageList);
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // The marker entries are dropped too; they return only through setImages with needCamera
        // false.
        mImageList.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置已选列表
     *
     * @param selectedPath
     */
    private void selectPathSetter(ArrayList<PicItem> selectedPath) {
        // All selection state is reset first, so an input list without a video clears hasVideo.
        selectedPaths.clear();
        hasVideo = false;
        videoPath = null;
        videoThumbPath = null;
        for (PicItem item : selectedPath) {
            // itemType 1 marks the video and 0 an image; other types are skipped. With several
            // videos, the last one wins.
            if (1 == item.itemType) {
                hasVideo = true;
                // The server path is preferred for the video and the local path for its thumbnail,
                // each falling back to the other when empty.
                videoPath = TextUtils.isEmpty(item.videoServerPath) ? item.videoPath : item.videoServerPath;
                videoThumbPath = TextUtils.isEmpty(item.path) ? item.serverPath : item.path;
            } else if (item.itemType == 0) {
                selectedPaths.add(item.path);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public String getItem(int position) {
        // Out-of-range positions return an empty string instead of throwing.
        return position >= mImageList.size() ? "" : mImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        String url = position < mImageList.size() ? mImageList.get(position) : "";
        // All three markers share the camera view type; every other entry is a photo.
        if (OLD_CAMERA.equals(url) || NEW_CAMERA.equals(url) || NEW_VIDEO.equals(url)) {
            return VIEW_TYPE_CAMERA;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 第一个默认为相机
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_CAMERA) {
            // Camera tiles are inflated anew on each call and convertView is ignored, because
            // their look depends on the marker and on the current selection.
            convertView = mInflater.inflate(R.layout.camera_item, parent,
                    false);
            String url = getItem(position);
            WubaDraweeView backView = (WubaDraweeView) convertView.findViewById(R.id.bg_flash_view);
            ImageView contentView = (ImageView) convertView.findViewById(R.id.camera_icon);
            TextView contentDes = (TextView) convertView.findViewById(R.id.camera_desc);

            if (OLD_CAMERA.equals(url)) {
                backView.setBackground(mContext.getResources().getDrawable(R.drawable.picture_bg));
                contentView.setBackgroundResource(R.drawable.icon_album_take_photo_new);
                contentDes.setVisibility(android.view.View.GONE);
            } else if (NEW_CAMERA.equals(url)) {// 相机拍照和录像
                backView.setBackground(null);
                backView.setBackgroundColor(Color.parseColor("#2C333C"));
                contentView.setBackgroundResource(R.drawable.icon_album_camera_new);
                contentDes.setVisibility(android.view.View.VISIBLE);
                contentDes.setText("拍照");
            } else if (NEW_VIDEO.equals(url)) {
                // In exclusive mode the video tile is dimmed with a translucent background and a
                // grey icon once canAddMore returns false.
                if ("onlyImageOrOnlyOneVideo".equals(selectMode)) {
                    contentDes.setVisibility(android.view.View.VISIBLE);
                    contentDes.setText("视频");
                    if (canAddMore()) {
                        backView.setBackground(null);
                        backView.setBackgroundColor(Color.parseColor("#FF2C333C"));
                        contentView.setBackgroundResource(R.drawable.icon_album_video_new);
                        contentDes.setTextColor(Color.parseColor("#FFFFFFFF"));
                    } else {
                        backView.setBackground(null);
                        backView.setBackgroundColor(Color.parseColor("#7D2C333C"));
                        contentView.setBackgroundResource(R.drawable.icon_album_video_new_gray);
                        contentDes.setTextColor(Color.parseColor("#7DFFFFFF"));
                    }

                } else if ("onlyImageOrVideoWithAtLeastOneImage".equals(selectMode)) {
                    if (hasVideo) {
                        contentDes.setVisibility(android.view.View.GONE);
                        backView.setBackground(null);
                        if (videoThumbPath.startsWith("http")) {
                            backView.setImageURI(UriUtil.parseUri(videoThumbPath));
                        } else {
                            backView.setImageURI(UriUtil.parseUri("file://" + videoThumbPath));
                        }
                        contentView.setBackgroundResource(R.drawable.publish_vedio_icon);
                    } else {
                        contentDes.setVisibility(android.view.View.VISIBLE);
                        contentDes.setText("视频");
                        backView.setBackground(null);
                        backView.setBackgroundColor(Color.parseColor("#FF2C333C"));
                        contentView.setBackgroundResource(R.drawable.icon_album_video_new);
                        contentDes.setTextColor(Color.parseColor("#FFFFFFFF"));
                    }
                }
            }
            // applyItemSize needs layout params, which exist because inflate was given the parent.
            applyItemSize(convertView);
        } else {//选择相册图片
            ViewHolder holder;
            // Photo cells are recycled through the ViewHolder in their tag, so the select button
            // and its listener are wired only once.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.album_item, parent,
                        false);
                applyItemSize(convertView);
                holder = new ViewHolder();
                holder.imageView = (WubaSimpleDraweeView) convertView
                        .findViewById(R.id.photo_view);
                holder.selectButton = (ImageView) convertView
                        .findViewById(R.id.select_btn);
                holder.maskView = convertView.findViewById(R.id.mask_view);
                // The holder on the button is what itemClickListener receives and passes to
                // toggleSelection.
                holder.selectButton.setTag(holder);
                holder.selectButton.setOnClickListener(itemClickListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder != null) {
                // Updated on each bind so that toggleSelection reads the position this cell now
                // shows.
                holder.position = position;
                String url = getItem(position);
                // A null path becomes an empty file path rather than causing an exception.
                File file = new File(url == null ? "" : url);
                Uri uri = Uri.fromFile(file);
                loadThumbnail(uri, holder.imageView);

                // The check state is recomputed on each bind because a recycled cell keeps its
                // previous look.
                updateCheckState(holder, selectedPaths.contains(url));
            }
        }
        return convertView;
    }

    private void loadThumbnail(Uri uri, WubaSimpleDraweeView view) {
        if (view == null) {
            return;
        }
        // A null URI goes straight to the view, with no resized request.
        if (uri == null) {
            view.setImageURI(uri);
            return;
        }
        // The image is decoded at tile size, so the grid holds no full-resolution bitmaps.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(itemSize, itemSize))
                .build();
        // Passing the old controller lets Fresco reuse it when a cell is rebound.
        view.setController(view.getControllerBuilder().setImageRequest(request)
                .setOldController(view.getController()).build());
    }

    private void applyItemSize(View convertView) {
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        // Only the height is forced; the width comes from the grid's columns.
        if (layoutParams != null) {
            layoutParams.height = itemSize;
        }
    }

    /**
     * @param holder 当前条目
     * @param isSel  当前位置是否选中
     */
    private void updateCheckState(ViewHolder holder, boolean isSel) {
        // The mask and the button icon together show whether the cell is selected.
        if (isSel) {
            // 选中时，文字/背景色/选中按钮
            holder.maskView
                    .setBackgroundResource(R.color.theme_transparent_two);
            holder.selectButton
                    .setImageResource(R.drawable.selected_num_normal);
        } else {
            // 未选中时的遮罩颜色
            holder.maskView
                    .setBackgroundResource(2131100372);
            holder.selectButton
                    .setImageResource(R.drawable.unselect_albums_tag);
        }
    }

    /**
     * 页面回收
     */
    public void recycle() {
        // Empties the list and PhotoCollectionHelper's data, then redraws an empty grid.
        mImageList.clear();
        PhotoCollectionHelper.recycle();
        notifyDataSetChanged();
    }

    /**
     * position is rewritten on each bind and read by toggleSelection.
     */
    public static class ViewHolder {
        WubaSimpleDraweeView imageView;
        ImageView selectButton;
        View maskView;
        int position;
    }
}
