/*
 * Drives a grid of picked photos for a publish screen: position 0 is a large cover tile, later
 * positions are smaller tiles, and a trailing add button is appended while fewer than the maximum
 * are held. Tile sizes are computed once, on the first holder creation, from the RecyclerView
 * width, so the list must already be laid out by then. Each photo tile loads its picture through
 * Fresco, shows an upload overlay driven by PicItem.state, and forwards click, retry and delete to
 * an OnItemActionListener. refreshItem sends the new state as a payload so only the overlay is
 * redrawn. Reordering goes through an ItemTouchHelper started by long press, and a dragged tile
 * that nears the cover is drawn enlarged in dragContainer.
 */
package com.dortefen.hybrid.publish.activity.addimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.ServerUrls;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.picture.fresco.core.CdnAwareCacheKeyFactory;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.utils.PicItem;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddImageAdapter extends RecyclerView.Adapter {
    /**
     * View types: cover is 0, normal tile is 1, add button is 2.
     */
    public static final int TYPE_COVER = 0;
    public static final int TYPE_ITEM = TYPE_COVER + 1;
    public static final int TYPE_ADD = TYPE_ITEM + 1;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private RecyclerView mRecyclerView;
    private FrameLayout dragContainer;
    /**
     * Caps both the number of rows shown and whether the add button appears; setData replaces it
     * only with a positive value.
     */
    private int mMaxSize = 24;
    private ArrayList<PicItem> mPicItems;
    private ItemTouchHelper itemTouchHelper;
    private OnItemActionListener listener;
    /**
     * The -1 values mean not yet known; the sizes are filled in by the first createItemViewHolder
     * call, and itemWidth == -1 serves as the sentinel for that.
     */
    private int margin = -1;
    private int spanCount = -1;
    private int coverWidth = -1;
    private int coverHeight = -1;
    private int itemWidth = -1;
    private int itemHeight = -1;
    private float scaleRatio = -1f;

    /**
     * margin is the gap in pixels between tiles and at both outer edges; spanCount is the number
     * of grid columns. The touch helper is attached here, so dragging works as soon as data is
     * set.
     */
    public AddImageAdapter(Context context, RecyclerView recyclerView, int margin, int spanCount) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mRecyclerView = recyclerView;
        this.margin = margin;
        this.spanCount = spanCount;
        initItemTouchHelper();
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Example with a 1080 px wide list, margin 20 and spanCount 3: coverWidth = 1040,
        // coverHeight = 650, itemWidth = (1080 - 80) / 3 = 333 after truncation, itemHeight = 208,
        // and scaleRatio = 1040 / 333 - 1 ≈ 2.12.
        if (itemWidth == -1) {
            //getWidth是整个RecyclerView宽度,考虑2边都留了间隙.
            coverWidth = mRecyclerView.getWidth() - margin * 2;
            // A factor of 0.625 gives every tile the same 8:5 shape as the cover.
            coverHeight = (int) (coverWidth * 0.625f);
            itemWidth = (int) (((float) mRecyclerView.getWidth() - (margin * (spanCount + 1))) / spanCount);
            itemHeight = (int) (itemWidth * 0.625f);
            // Extra scale that a normal tile needs to reach cover width; onChildDrawOver uses it
            // as the upper limit when enlarging a dragged tile.
            scaleRatio = coverWidth * 1f / itemWidth - 1;
        }

        View view = null;
        BaseViewHolder viewHolder = null;
        // Cover and normal tiles share ItemViewHolder with different layouts, while the add button
        // needs only the plain BaseViewHolder.
        switch (viewType) {
            case TYPE_COVER://封面图尺寸
                view = mLayoutInflater.inflate(R.layout.houseajk_cmn_publish_add_image_item, parent, false);
                viewHolder = new ItemViewHolder(view);
                viewHolder.width = coverWidth;
                viewHolder.height = coverHeight;
                break;
            case TYPE_ITEM://普通item图片尺寸
                view = mLayoutInflater.inflate(R.layout.houseajk_cmn_publish_add_image_item_normal, parent, false);
                viewHolder = new ItemViewHolder(view);
                viewHolder.width = itemWidth;
                viewHolder.height = itemHeight;
                break;
            case TYPE_ADD:
                view = mLayoutInflater.inflate(R.layout.houseajk_cmn_publish_add_image_btn, parent, false);
                viewHolder = new BaseViewHolder(view);
                viewHolder.width = itemWidth;
                viewHolder.height = itemHeight;
                break;
        }
        //设置每个item的宽高
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The size stored on the holder is applied to the layout here and is reused by loadImage
        // as the decode size.
        layoutParams.width = viewHolder.width;
        layoutParams.height = viewHolder.height;
        view.setLayoutParams(layoutParams);

        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        //局部刷新
        bindItemWithPayloads((BaseViewHolder) holder, position, payloads);

    }

    /**
     * Only the first payload is read, and it is expected to be a PicState as sent by refreshItem.
     * Only the overlay is updated, so the image and click listeners are not rebuilt. A payload
     * aimed at the add button is ignored, and an empty or null payload list falls back to a full
     * bind.
     */
    public void bindItemWithPayloads(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            PicItem.PicState state = (PicItem.PicState) payloads.get(0);
            if (state != null && holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).updateState(state, listener, holder.getAdapterPosition());
            }
        } else {
            bindItem(holder, position);
        }
    }

    /**
     * Full bind, also used for the floating drag copy. Listeners are created again on each bind
     * and read the adapter position at click time, so they stay correct after moves and deletions.
     */
    public void bindItem(final BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_ADD) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    listener.onItemClick(holder, holder.getAdapterPosition());
                }
            });
        } else {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            if (holder.getItemViewType() == TYPE_ITEM) {
                // Only normal tiles in SUCCESS state start a drag. The handler returns true either
                // way, so a long press never also fires the click.
                itemHolder.draweeView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getAdapterPosition();
                        // -1 is RecyclerView.NO_POSITION, seen when the holder has been removed or
                        // is waiting for a layout pass.
                        if (pos == -1) {
                            return false;
                        }
                        if (itemTouchHelper != null && mPicItems.get(pos).state == PicItem.PicState.SUCCESS) {
                            itemTouchHelper.startDrag(holder);
                        }
                        return true;
                    }
                });
            } else {
                // Cover tiles get no long press, so the cover cannot start a drag itself.
                itemHolder.draweeView.setOnLongClickListener(null);
            }

            itemHolder.draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    int pos = holder.getAdapterPosition();
                    if (pos == -1) {
                        return;
                    }
                    listener.onItemClick(itemHolder, pos);
                }
            });

            itemHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    int pos = itemHolder.getAdapterPosition();
                    if (pos == -1) {
                        return;
                    }
                    // The whole list is refreshed because removing one picture can change which
                    // item is the cover and whether the add button shows. The listener is told the
                    // old position after the list has already shrunk.
                    if (pos < getItemCount()) {
                        mPicItems.remove(pos);
                        notifyDataSetChanged();
                    }

                    if (listener != null) {
                        listener.onItemDelete(itemHolder, pos);
                    }
                }
            });
            // The PicItem is taken by the bind position, while the adapter position is passed on
            // for the overlay.
            itemHolder.bind(mPicItems.get(position), listener, holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        // With the default max of 24: an empty list gives 0 (no add button either), 5 pictures
        // give 6 (5 plus add), and 24 or more give 24 with no add button.
        if (mPicItems == null || mPicItems.size() == 0)
            return 0;
        else if (mPicItems.size() >= mMaxSize) {
            return mMaxSize;
        } else {
            //有添加按钮
            return mPicItems.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The add check comes first, so with one picture position 1 is the add button and position
        // 0 is the cover. When the list is full the last position is an ordinary tile.
        if (position == getItemCount() - 1 && mPicItems.size() < mMaxSize) {
            return TYPE_ADD;
        } else if (position == 0) {
            return TYPE_COVER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * The caller's list object itself is kept, so deletions and drag swaps made here change that
     * same list.
     */
    public void setData(ArrayList<PicItem> mPicItems, int maxSize) {
        this.mPicItems = mPicItems;
        if (maxSize > 0) {
            this.mMaxSize = maxSize;
        }
        notifyDataSetChanged();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * indexOf relies on PicItem equality. The list index equals the adapter position because the
     * add button only ever follows the pictures. The state travels as the payload that
     * bindItemWithPayloads reads.
     */
    public void refreshItem(PicItem item) {
        int pos = mPicItems.indexOf(item);
        if (pos != -1) {
            notifyItemChanged(pos, item.state);
        }
    }

    public void setDragContainer(FrameLayout dragContainer) {
        this.dragContainer = dragContainer;
    }

    /**
     * onItemClick is used for both the add button and picture taps; onItemRetry comes from a
     * failed upload's status text, and onItemDelete comes after the item is already removed from
     * the list.
     */
    public interface OnItemActionListener {
        void onItemClick(BaseViewHolder holder, int position);

        void onItemRetry(BaseViewHolder holder, int position);

        void onItemDelete(BaseViewHolder holder, int position);
    }

    /**
     * Holds the tile's child views, looked up once, for both cover and normal tiles.
     */
    public static class ItemViewHolder extends BaseViewHolder {
        WubaDraweeView draweeView;
        View deleteButton;
        ProgressBar progressBar;
        View maskView;
        TextView statusText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            draweeView = itemView.findViewById(R.id.draweeView);
            deleteButton = itemView.findViewById(R.id.viewDelete);
            progressBar = itemView.findViewById(R.id.progressBar);
            maskView = itemView.findViewById(R.id.viewMask);
            statusText = itemView.findViewById(R.id.viewStatusText);
        }

        /**
         * Picks the path to show by fromType. For 3 the order is editPath, then path, then
         * serverPath, and only serverPath counts as a network URL. For 4 only editPath is used,
         * and any other type uses path.
         */
        void bind(final PicItem item, final OnItemActionListener listener, final int position) {
            String path = item.path;
            boolean isNetworkUrl = false;
            if (item != null && item.fromType == 3) {
                if (!TextUtils.isEmpty(item.editPath)) {
                    path = item.editPath;
                } else {
                    if (TextUtils.isEmpty(item.path)) {
                        path = item.serverPath;
                        if (path != null) {
                            isNetworkUrl = true;
                            if (!URLUtil.isNetworkUrl(path)) {
                                // A relative server path is joined onto
                                // ServerUrls.defaultTalentUrl so that Fresco receives a full URL.
                                path = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, path);
                            }
                        }
                    }
                }
            } else if (item != null && item.fromType == 4) {
                path = item != null ? item.editPath : null;
            }

            loadImage(item, path, isNetworkUrl);

            // The overlay is applied after the load starts, so it reflects item.state regardless
            // of how the image request ends.
            updateState(item.state, listener, position);
        }

        void updateState(final PicItem.PicState state, final OnItemActionListener listener, final int position) {
            // UPLOADING shows the mask with an indeterminate spinner, SUCCESS clears everything,
            // and UNKNOW shows the mask alone. Only FAIL shows status text and installs a tap
            // listener on it.
            switch (state) {
                case UPLOADING:
                    maskView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setIndeterminate(true);
                    statusText.setVisibility(View.GONE);
                    break;
                case FAIL:
                    maskView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    progressBar.setIndeterminate(false);
                    statusText.setText("上传失败\n点击重试");
                    statusText.setVisibility(View.VISIBLE);
                    // The retry listener uses the holder's current adapter position.
                    statusText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            int pos = getAdapterPosition();
                            if (pos == -1) {
                                return;
                            }
                            if (listener != null) {
                                listener.onItemRetry(ItemViewHolder.this, pos);
                            }
                        }
                    });
                    break;
                case SUCCESS:
                    maskView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    progressBar.setIndeterminate(false);
                    statusText.setVisibility(View.GONE);
                    break;
                case UNKNOW:
                    maskView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    progressBar.setIndeterminate(false);
                    statusText.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * 加载图片, 加载失败时可点击重试.
         */
        private void loadImage(final PicItem item, final String path, final boolean isNetworkUrl) {
            // An empty path loads nothing and leaves the current controller in place.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // Network paths are parsed as URLs, and everything else is treated as a local file
            // path.
            final Uri uri = isNetworkUrl ? Uri.parse(path) : Uri.fromFile(new File(path));
            // ResizeOptions uses the holder's tile size, so large photos are decoded near the size
            // they are shown at.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();

            AbstractDraweeController controller = draweeView.getControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(draweeView.getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>(){
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);

                            PicItem myItem = item;
                            if (myItem == null) {
                                return;
                            }
                            // For type-3 items with no local path (server pictures), a local file
                            // is found after display and stored in item.path. The next bind then
                            // loads that file instead of the URL.
                            if (myItem.fromType == 3 && TextUtils.isEmpty(item.path)) {
                                // 网络图片: 优先使用磁盘缓存文件, 否则解码后保存到缓存目录
                                File cachedFile = findCachedFile(uri);
                                // Reuses Fresco's own disk cache file when the encoded image is
                                // already there, which avoids decoding and writing it again.
                                if (cachedFile != null) {
                                    myItem.path = cachedFile.getAbsolutePath();
                                } else {
                                    FrescoWubaCore.getImagePipeline()
                                            .fetchDecodedImage(imageRequest, itemView.getContext())
                                            .subscribe(new BaseBitmapDataSubscriber() {
                                                @Override
                                                protected void onNewResultImpl(@Nullable final Bitmap bitmap) {
                                                    if (bitmap == null) {
                                                        return;
                                                    }

                                                    // The file name comes from the path's hash, so one
                                                    // URL always maps to the same file, and an existing
                                                    // file is kept rather than written again.
                                                    final String fileName = Integer.toHexString(path.hashCode());
                                                    final ImageLoaderUtils mLoaderUtils = ImageLoaderUtils.getInstance();
                                                    File file = new File(mLoaderUtils.getImgCachDir(), fileName + ".jpg");
                                                    String pathName = file.getPath();
                                                    if (!file.exists()) {
                                                        // Writes the bitmap at quality 100 into the shared
                                                        // image cache directory.
                                                        PicUtils.saveBitmap(pathName, bitmap, 100);
                                                    }

                                                    myItem.path = pathName;
                                                }

                                                @Override
                                                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                                                }
                                            }, CallerThreadExecutor.getInstance());
                                }
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            // Replaces the tile with a failure overlay; tapping it retries the
                            // same load.
                            statusText.setText("图片加载失败");
                            statusText.setVisibility(View.VISIBLE);
                            maskView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            progressBar.setIndeterminate(false);
                            statusText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WmdaAgent.onViewClick(v);
                                    // With no connection, retrying only shows a toast. Otherwise
                                    // the overlay is hidden and loadImage runs again with the same
                                    // item, path and URL flag.
                                    if (!NetUtils.isConnect(v.getContext())) {
                                        ToastUtils.showToast(v.getContext(), "请检查网络设置");
                                        return;
                                    }
                                    maskView.setVisibility(View.INVISIBLE);
                                    statusText.setVisibility(View.GONE);
                                    loadImage(item, path, isNetworkUrl);
                                }
                            });
                        }

                    })
                    .build();
            draweeView.setController(controller);
        }

        @Nullable
        private static File findCachedFile(Uri uri) {
            if (uri == null) {
                return null;
            }
            CacheKey cacheKey = CdnAwareCacheKeyFactory.getInstance().getEncodedCacheKey(
                    ImageRequest.fromUri(uri), new Object());

            BinaryResource resource = null;
            if (FrescoWubaCore.getImagePipelineFactory().getMainFileCache().hasKey(cacheKey)) {
                resource = FrescoWubaCore.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
            } else if (FrescoWubaCore.getImagePipelineFactory().getSmallImageFileCache().hasKey(cacheKey)) {
                resource = FrescoWubaCore.getImagePipelineFactory().getSmallImageFileCache().getResource(cacheKey);
            }

            // The resource is cast to FileBinaryResource to reach the file on disk.
            return resource != null ? ((FileBinaryResource) resource).getFile() : null;

        }

    }


    /**
     * width and height are set in createItemViewHolder and read for layout params and decode size.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        int width;
        int height;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Drag only starts through startDrag from the long press handler, because
     * isLongPressDragEnabled returns false. Swiping is disabled by the zero swipe flags.
     */
    private void initItemTouchHelper() {
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Floating enlarged copy shown in dragContainer while a dragged tile overlaps the
            // cover; it is null when no copy is shown.
            ItemViewHolder dragHolder;

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                if (mPicItems == null) {
                    return false;
                }
                int pos = viewHolder.getAdapterPosition();
                int endPos = target.getAdapterPosition();
                LOGGER.d("ImageAdapter", "onMove:" + pos + "," + endPos);

                //不能拖动到添加图片按钮的位置
                if (getItemViewType(endPos) == TYPE_ADD) {
                    return false;
                }

                if (pos < endPos) {
                    for (int i = pos; i < endPos; i++) {
                        Collections.swap(mPicItems, i, i + 1);
                    }
                } else {
                    for (int i = pos; i > endPos; i--) {
                        Collections.swap(mPicItems, i, i - 1);
                    }
                }
                notifyItemMoved(pos, endPos);
                return true;
            }

            // True while a tile is held. onChildDrawOver uses it to choose between dimmed 0.6 and
            // full alpha when restoring the real tile.
            boolean mDragging = false;

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // When idle, the tile is restored to full alpha and the floating copy is removed.
                // When a drag starts, the tile is dimmed to 0.6 and the device vibrates for 70 ms.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (viewHolder != null && viewHolder.itemView != null) {
                        ViewCompat.setAlpha(viewHolder.itemView, 1.0f);
                    }
                    removeDragView();
                    mDragging = false;

                } else {
                    mDragging = true;
                    ViewCompat.setAlpha(viewHolder.itemView, 0.6f);
                    //震动
                    Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    vib.vibrate(70);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }


            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                ViewCompat.setAlpha(viewHolder.itemView, 1.f);
                removeDragView();
                mDragging = false;

                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            // Detaches the copy's view from dragContainer and drops the holder, so the next
            // overlap creates a fresh one.
            private void removeDragView() {
                if (dragHolder != null) {
                    dragContainer.removeView(dragHolder.itemView);
                    dragHolder = null;
                }
            }

            // Only normal tiles are handled. When the cover is on screen and the dragged tile's
            // top is above the cover's bottom edge plus the margin, the real tile is hidden and an
            // enlarged copy grows with the overlap, so the tile approaches cover size as it moves
            // onto the cover.
            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

                if (viewHolder.getItemViewType() != TYPE_ITEM) {
                    return;
                }

                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                float topMargin;
                float leftMargin;

                // if the cover image is visible, we need draw another
                if (firstVisibleItem == 0) {
                    View coverChildView = recyclerView.getChildAt(firstVisibleItem);
                    // Positive when the tile's current top (its top plus dY) is above the cover's
                    // bottom plus the margin.
                    float holderBottom = coverChildView.getBottom() + margin - viewHolder.itemView.getTop() - dY;

                    if (holderBottom > 0) {
                        // Example with coverHeight 650 and scaleRatio 2.12: an overlap of 325
                        // gives ratio 1.06, so the copy is 2.06 times the tile. An overlap of 650
                        // or more caps at 2.12, giving 333 × 3.12 ≈ 1040, the cover width.
                        float ratio = Math.min(holderBottom / coverHeight * scaleRatio, scaleRatio);

                        topMargin = viewHolder.itemView.getTop() + dY;
                        leftMargin = viewHolder.itemView.getLeft() + dX;
                        ViewCompat.setAlpha(viewHolder.itemView, 0f);
                        if (dragHolder == null) {
                            // The copy is created once and rebound on every frame with the dragged
                            // position, so it shows the same picture and state.
                            dragHolder = (ItemViewHolder) AddImageAdapter.this.createViewHolder(recyclerView, TYPE_ITEM);
                        }
                        AddImageAdapter.this.bindItem(dragHolder, viewHolder.getAdapterPosition());
                        View animateItem = dragHolder.itemView;
                        ViewCompat.setAlpha(animateItem, 0.6f);
                        //create the real item view for animation
                        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
                        // The copy's params are rebuilt as FrameLayout params. topMargin and
                        // leftMargin place it in dragContainer using the tile's offsets inside the
                        // RecyclerView.
                        FrameLayout.LayoutParams animateParams = new FrameLayout.LayoutParams(animateItem.getLayoutParams());
                        // enlarge the item
                        animateParams.width = (int) (layoutParams.width * (ratio + 1.0f));
                        animateParams.height = (int) (layoutParams.height * (ratio + 1.0f));
                        animateParams.topMargin = (int) topMargin;
                        // keep the enlarged item horizontally centered
                        animateParams.leftMargin = (int) (leftMargin - (animateParams.width - layoutParams.width) / 2.0f);

                        animateItem.setLayoutParams(animateParams);

                        // The view is added only on the first frame; later frames just update its
                        // params.
                        if (animateItem.getParent() == null) {
                            dragContainer.addView(animateItem);
                        }
                    } else {
                        // Outside the cover band, the real tile is shown again (dimmed while still
                        // dragging) and the copy is removed.
                        ViewCompat.setAlpha(viewHolder.itemView, mDragging ? 0.6f : 1.0f);
                        removeDragView();
                    }
                } else {
                    ViewCompat.setAlpha(viewHolder.itemView, mDragging ? 0.6f : 1.0f);
                    removeDragView();
                }
            }

        });

    }
}
