/*
 * Shows a list of PicItem images and videos in a RecyclerView grid. Position 0 is a wide cover
 * tile, the rest are smaller cells, and a trailing add tile appears while the list is below the
 * size limit. The caller supplies items and limits through setItems and setFlowData. A data
 * observer then recomputes the item that carries the cover mark and the limit, and refreshes when
 * either changes. Item tiles load their image through Fresco, show their upload state, and report
 * clicks, deletes and retries to an OnMediaItemActionListener. Long-pressing an uploaded cell
 * starts an ItemTouchHelper drag that reorders the list in place; while the cell overlaps the
 * cover, an enlarged copy is drawn in the FrameLayout given to setDragContainer.
 */
package com.dortefen.hybrid.publish.activity.media;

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

import com.alibaba.fastjson.JSONObject;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.ServerUrls;
import com.dortefen.album.PicFlowData;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.picture.fresco.core.CdnAwareCacheKeyFactory;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.hybrid.R;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.utils.PicItem;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter {

    /**
     * View types: TYPE_COVER is always adapter position 0, TYPE_ADD is the last position while the
     * list is below mMaxSize, and every other position is TYPE_ITEM.
     */
    public static final int TYPE_COVER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_ADD = 2;

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private PicFlowData flowData;
    /**
     * Holds the caller's own list by reference, set in setItems, so deletes and drag swaps below
     * change the caller's list directly.
     */
    private ArrayList<PicItem> mPicItems;
    private RecyclerView mRecyclerView;


    /**
     * Index into mPicItems of the non-video item that shows selectedMark; the data observer
     * recomputes it after each full change.
     */
    private int coverPosition = 0;

    /**
     * Upper bound on tiles shown; replaced by a positive maxSize from setItems and by
     * resolveMaxSize in the observer.
     */
    private int mMaxSize = 24;

    /**
     * These sizes stay -1 until the first view holder is built; cellWidth == -1 is the signal to
     * compute them all from the RecyclerView width.
     */
    private int spacing = -1;
    private int columnCount = -1;
    private int coverWidth = -1;
    private int coverHeight = -1;
    private int cellWidth = -1;
    private int cellHeight = -1;
    /**
     * Extra scale beyond 1 that grows a cell to the cover's width; the drag overlay caps its
     * growth at this value.
     */
    private float maxScale = -1.0f;
    private boolean hideRotateButton = false;

    private OnMediaItemActionListener itemActionListener;

    public interface OnMediaItemActionListener {

        void onItemClick(BaseViewHolder viewHolder, int adapterPosition);

        void onItemRemove(BaseViewHolder viewHolder, PicItem item, int adapterPosition);

        void onRetryClick(BaseViewHolder viewHolder, int adapterPosition);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads((BaseViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * Sizing needs spacing and columnCount, and the RecyclerView must already have a width by the
     * time the first holder is created. The ItemTouchHelper is attached here, once per adapter.
     */
    public MediaAdapter(Context context, RecyclerView recyclerView, int spacing, int columnCount) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
        this.mRecyclerView = recyclerView;

        this.spacing = spacing;
        this.columnCount = columnCount;

        initItemTouchHelper();
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (mPicItems == null || flowData == null) {
                    return;
                }
                // the cover is the first image item, or position 0 if there is none
                int pos = 0;
                int len = mPicItems.size();
                for (int i = 0; i < len; i++) {
                    PicItem item = mPicItems.get(i);
                    if (item.itemType == 0) {
                        pos = i;
                        break;
                    }
                }
                // notifyDataSetChanged below fires this observer again, but that pass finds
                // coverPosition and mMaxSize unchanged and stops, so there is at most one extra
                // pass.
                boolean notifyContentUpdated = false;
                if (coverPosition != pos) {
                    coverPosition = pos;
                    notifyContentUpdated = true;
                }

                // In the one-video mode a list that starts with a video gets limit 1, so
                // getItemCount drops the add tile.
                int maxSize = resolveMaxSize(mPicItems, flowData);
                if (maxSize != mMaxSize) {
                    mMaxSize = maxSize;
                    notifyContentUpdated = true;
                }
                if (notifyContentUpdated) {
                    notifyDataSetChanged();
                }
            }
        });
    }

    public BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {

        // Example: width 1080, spacing 10, 3 columns gives cover 1060x662 and cells
        // (1080-40)/3=346 wide by 216 high. The sizes are fixed after this, so a later width
        // change is not reflected.
        if (cellWidth == -1) {
            coverWidth = mRecyclerView.getWidth() - spacing * 2;
            coverHeight = (int) (coverWidth * 0.625f); //height:width=5:8
            cellWidth = (int) (((float) mRecyclerView.getWidth() - spacing * (columnCount + 1)) / columnCount);
            cellHeight = (int) (cellWidth * 0.625f); //height:width=5:8
            // With the numbers above, 1060/346 - 1 ≈ 2.06, so a cell scaled by 1 + maxScale is
            // about 1060 wide, the cover's width.
            maxScale = coverWidth * 1.0f / cellWidth - 1;
        }

        BaseViewHolder baseViewHolder = null;
        View itemView = null;
        switch (viewType) {
            case TYPE_COVER:
                itemView = mLayoutInflater.inflate(R.layout.hy_group_flow_child_cover_v2, parent, false);
                baseViewHolder = new ItemViewHolder(itemView);
                baseViewHolder.width = coverWidth;
                baseViewHolder.height = coverHeight;
                break;
            case TYPE_ITEM:
                itemView = mLayoutInflater.inflate(R.layout.hy_group_flow_child_v2, parent, false);
                baseViewHolder = new ItemViewHolder(itemView);
                baseViewHolder.width = cellWidth;
                baseViewHolder.height = cellHeight;
                break;
            case TYPE_ADD:
                itemView = mLayoutInflater.inflate(R.layout.hy_group_flow_add_v2, parent, false);
                baseViewHolder = new BaseViewHolder(itemView);
                baseViewHolder.width = cellWidth;
                baseViewHolder.height = cellHeight;
                break;
        }
        // The computed pixel size replaces whatever size the inflated layout declared.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = baseViewHolder.width;
        layoutParams.height = baseViewHolder.height;
        itemView.setLayoutParams(layoutParams);
        return baseViewHolder;
    }

    /**
     * Payloads are ignored and every partial update does a full rebind.
     */
    public void bindItemWithPayloads(BaseViewHolder viewHolder, int position, List<Object> payloads) {
        bindItem(viewHolder, position);
    }

    public void bindItem(final BaseViewHolder viewHolder, final int position) {

        // A holder not attached to a position is left untouched.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // The add tile only forwards its click with its current position; no item is read for it.
        if (viewHolder.getItemViewType() == TYPE_ADD) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    itemActionListener.onItemClick(viewHolder, viewHolder.getAdapterPosition());
                }
            });
            return;
        }

        final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;

        // Only cell tiles get the drag trigger, so the cover and the add tile can never be picked
        // up.
        if (viewHolder.getItemViewType() == TYPE_ITEM) {

            View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    // Only items whose upload succeeded can be dragged, yet the long press is
                    // consumed either way, which keeps a normal click from firing after it.
                    if (itemTouchHelper != null && mPicItems.get(adapterPosition).state == PicItem.PicState.SUCCESS) {
                        itemTouchHelper.startDrag(viewHolder);
                    }
                    return true;
                }
            };
            itemViewHolder.imageView.setOnLongClickListener(onLongClickListener);
            itemViewHolder.videoPlayButton.setOnLongClickListener(onLongClickListener);
        } else {
            itemViewHolder.imageView.setOnLongClickListener(null);
            itemViewHolder.videoPlayButton.setOnLongClickListener(null);
        }

        // Listeners read getAdapterPosition at click time because the position bound here goes
        // stale after moves and deletes.
        itemViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                int adapterPosition = viewHolder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                PicItem picItem = mPicItems.get(adapterPosition);
                // Video tiles ignore taps on the image; they open through the play button instead.
                if (picItem.itemType == 1) {
                    return;
                }

                itemActionListener.onItemClick(itemViewHolder, adapterPosition);
            }
        });


        itemViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                int adapterPosition = itemViewHolder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                PicItem item = null;
                // The removed item goes to the listener; it is null if the position is not below
                // getItemCount. The full refresh also lets the observer pick a new cover and
                // limit.
                if (adapterPosition < getItemCount()) {
                    item = mPicItems.remove(adapterPosition);
                    notifyDataSetChanged();
                }

                if (itemActionListener != null) {
                    itemActionListener.onItemRemove(itemViewHolder, item, adapterPosition);
                }
            }
        });

        final PicItem picItem = mPicItems.get(position);

        // Videos never show the cover mark, even at coverPosition, and get a play button that
        // opens a player.
        if (picItem.itemType == 1) {
            itemViewHolder.selectedMark.setVisibility(View.GONE);
            itemViewHolder.videoPlayButton.setVisibility(View.VISIBLE);
            itemViewHolder.videoPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WmdaAgent.onViewClick(v);

                    int adapterPosition = viewHolder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }

                    PicItem item = mPicItems.get(adapterPosition);
                    if (item.itemType == 1) {
                        String videoUrl = item.videoServerPath;
                        // A local video file that still exists is preferred over the server path.
                        if (!TextUtils.isEmpty(item.videoPath) && new File(item.videoPath).exists()) {
                            videoUrl = item.videoPath;
                        }
                        JSONObject videoParamsObj = new JSONObject();
                        videoParamsObj.put("url", videoUrl);
                        videoParamsObj.put("autoplay", true);
                        videoParamsObj.put("hideTitle", true);
                        videoParamsObj.put("hideRotateButton", hideRotateButton);
                        // The player is reached through a jump URI whose params query holds the
                        // JSON above; hideRotateButton comes from setFlowData.
                        Uri uri = new Uri.Builder().scheme("wbmain").authority("jump").path("core/video")
                                .appendQueryParameter("params", videoParamsObj.toJSONString()).build();
                        TransferHandler.jump(mContext, uri);
                    }
                }
            });
        } else {
            // Only the image at coverPosition shows the mark; others hide it, which matters
            // because holders are reused.
            if (coverPosition == position) {
                itemViewHolder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.selectedMark.setVisibility(View.GONE);
            }
            itemViewHolder.videoPlayButton.setVisibility(View.GONE);
            itemViewHolder.videoPlayButton.setOnClickListener(null);
        }

        // Image loading and state display run in bindData with the position known at bind time.
        itemViewHolder.bindData(picItem, itemActionListener, viewHolder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        if (mPicItems == null || mPicItems.size() == 0) {
            return 0;
        }
        // Example: 5 items with limit 24 gives 6 tiles (the last is the add tile); 24 or more
        // items give 24 tiles and no add tile. An empty list gives 0, so not even the add tile
        // shows.
        return mPicItems.size() >= mMaxSize ? mMaxSize : mPicItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 items give count 6, so position 5 is TYPE_ADD, 0 is the cover and 1 to 4 are
        // cells. At the limit the last position is a cell.
        if (position == getItemCount() - 1 && mPicItems.size() < mMaxSize) {
            return TYPE_ADD;
        }
        return position == 0 ? TYPE_COVER : TYPE_ITEM;
    }


    /**
     * Carries the pixel size chosen in buildViewHolder; it sets the layout params and the decode
     * resize in loadImage.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        int width;

        int height;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

    }

    public static class ItemViewHolder extends BaseViewHolder {

        View selectedMark;
        WubaDraweeView imageView;
        View deleteButton;
        View videoPlayButton;
        ProgressBar progressBar;//pb_video_loading
        View maskView; //v_video_bottom
        TextView statusText;


        public ItemViewHolder(View view) {
            super(view);
            selectedMark = view.findViewById(R.id.iv_selected_mark);
            imageView = (WubaDraweeView) view.findViewById(R.id.iv_image);
            deleteButton = view.findViewById(R.id.iv_image_delete);
            videoPlayButton = view.findViewById(R.id.iv_video_play);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_video_loading);
            maskView = view.findViewById(R.id.v_video_bottom);
            statusText = (TextView) view.findViewById(R.id.tv_video_loading);
        }

        /**
         * Picks the source: for fromType 3 an edited path wins, then the local path, then the
         * server path; fromType 4 uses editPath only; other types use path.
         */
        void bindData(final PicItem picItem, final OnMediaItemActionListener listener, final int position) {

            String imagePath = picItem.path;
            boolean isServerPath = false;

            if (picItem.fromType == 3) {
                if (!TextUtils.isEmpty(picItem.editPath)) {
                    imagePath = picItem.editPath;
                } else if (TextUtils.isEmpty(picItem.path)) {
                    imagePath = picItem.serverPath;
                    if (imagePath != null) {
                        isServerPath = true;
                        // A relative server path is joined onto ServerUrls.defaultTalentUrl to
                        // form a full URL.
                        if (!URLUtil.isNetworkUrl(imagePath)) {
                            imagePath = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, imagePath);
                        }
                    }
                }
            } else if (picItem.fromType == 4) {
                imagePath = picItem.editPath;
            }

            // Loading runs before the state overlay is applied, and a load failure later writes
            // its own overlay over it.
            loadImage(picItem, imagePath, isServerPath);
            updateStateView(picItem, listener, position);
        }

        /**
         * Looks for Fresco's on-disk copy under the same encoded cache key the pipeline used,
         * first in the main file cache and then in the small-image cache. It returns null when
         * neither holds the key.
         */
        private static File getLocalFile(Uri imageUri) {
            if (imageUri == null) {
                return null;
            }

            File cacheFile = null;

            CacheKey cacheKey = CdnAwareCacheKeyFactory.getInstance()
                    .getEncodedCacheKey(ImageRequest.fromUri(imageUri), new Object());

            BinaryResource resource;

            if (FrescoWubaCore.getImagePipelineFactory().getMainFileCache().hasKey(cacheKey)) {
                resource = FrescoWubaCore.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
            } else if (FrescoWubaCore.getImagePipelineFactory().getSmallImageFileCache().hasKey(cacheKey)) {
                resource = FrescoWubaCore.getImagePipelineFactory().getSmallImageFileCache().getResource(cacheKey);
            } else {
                resource = null;
            }

            if (resource != null) {
                cacheFile = ((FileBinaryResource) resource).getFile();
            }
            return cacheFile;
        }

        void updateStateView(PicItem picItem, final OnMediaItemActionListener listener, final int position) {
            PicItem.PicState state = picItem.state;
            int itemType = picItem.itemType;
            // Each state sets the play button, mask, progress bar and status text together, so a
            // reused holder carries no leftovers from its previous state.
            switch (state) {
                case UPLOADING:
                    videoPlayButton.setVisibility(View.GONE);
                    maskView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setIndeterminate(true);
                    statusText.setVisibility(View.GONE);
                    break;
                case FAIL:
                    videoPlayButton.setVisibility(View.GONE);
                    maskView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    progressBar.setIndeterminate(false);
                    statusText.setText("上传失败\n点击重试");
                    statusText.setVisibility(View.VISIBLE);
                    // The retry listener captures the bind-time position, not the position at
                    // click time.
                    statusText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            if (listener != null) {
                                listener.onRetryClick(ItemViewHolder.this, position);
                            }
                        }
                    });
                    break;
                case SUCCESS:
                    if (itemType == 1) {
                        videoPlayButton.setVisibility(View.VISIBLE);
                    } else {
                        videoPlayButton.setVisibility(View.GONE);
                    }
                    maskView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    progressBar.setIndeterminate(false);
                    statusText.setVisibility(View.GONE);
                    break;
                case UNKNOW:
                    if (itemType == 1) {
                        videoPlayButton.setVisibility(View.VISIBLE);
                    } else {
                        videoPlayButton.setVisibility(View.GONE);
                    }
                    maskView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    progressBar.setIndeterminate(false);
                    statusText.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }


        /**
         * Decodes at the holder's pixel size and keeps the old controller so Fresco can reuse it.
         * Does nothing for an empty path, which leaves the previous image in a reused holder.
         */
        private void loadImage(final PicItem picItem, final String path, final boolean isServerPath) {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // Server paths are parsed as URLs, while local paths become file URIs.
            final Uri uri = isServerPath ? Uri.parse(path) : Uri.fromFile(new File(path));
            final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
            PipelineDraweeControllerBuilder builder = imageView.getControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(imageView.getController());
            AbstractDraweeController controller = builder
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            if (picItem == null) {
                                return;
                            }
                            // For a server-only item, once the image is shown, a local file path
                            // is stored on the item: the Fresco disk cache file if present,
                            // otherwise a JPEG saved from a fresh decode.
                            if (picItem.fromType == 3 && TextUtils.isEmpty(picItem.path)) {
                                File localfile = getLocalFile(uri);
                                if (localfile != null) {
                                    picItem.path = localfile.getAbsolutePath();
                                } else {
                                    FrescoWubaCore.getImagePipeline().fetchDecodedImage(imageRequest, itemView.getContext())
                                            .subscribe(new BaseBitmapDataSubscriber() {
                                                @Override
                                                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                                                    if (bitmap == null) {
                                                        return;
                                                    }
                                                    // The file name is the path's hash in hex plus .jpg,
                                                    // so the same URL always maps to the same file and
                                                    // an existing one is reused without saving again.
                                                    String nameHex = Integer.toHexString(path.hashCode());
                                                    ImageLoaderUtils instance = ImageLoaderUtils.getInstance();
                                                    File file = new File(instance.getImgCachDir(), nameHex + ".jpg");
                                                    String filePath = file.getPath();
                                                    if (!file.exists()) {
                                                        PicUtils.saveBitmap(filePath, bitmap, 100);
                                                    }
                                                    picItem.path = filePath;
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
                            // The load-failure overlay turns the status text into a retry button
                            // that reloads with the same item, path and source flag.
                            statusText.setText("图片加载失败");
                            statusText.setVisibility(View.VISIBLE);
                            maskView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            progressBar.setIndeterminate(false);
                            statusText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WmdaAgent.onViewClick(v);
                                    final Context context = v.getContext();
                                    // Without a connection the retry only shows a toast and keeps
                                    // the error overlay.
                                    if (!NetUtils.isConnect(context)) {
                                        ToastUtils.showToast(context, "请检查网络设置");
                                        return;
                                    }
                                    maskView.setVisibility(View.INVISIBLE);
                                    statusText.setVisibility(View.GONE);
                                    loadImage(picItem, path, isServerPath);
                                }
                            });

                        }
                    }).build();

            imageView.setController(controller);
        }

    }

    /**
     * Stores the list by reference and triggers the observer, which then may recompute the limit
     * from the flow data; a maxSize of 0 or less keeps the current limit.
     */
    public void setItems(ArrayList<PicItem> picItems, int maxSize) {
        mPicItems = picItems;
        if (maxSize > 0) {
            mMaxSize = maxSize;
        }
        notifyDataSetChanged();
    }

    /**
     * hideRotateButton changes only when the flow data has extras; otherwise it keeps its previous
     * value.
     */
    public void setFlowData(PicFlowData flowData) {
        this.flowData = flowData;
        if (this.flowData != null && flowData.getExtras() != null) {
            hideRotateButton = this.flowData.getExtras().getBoolean("hideRotateButton");
        }
        notifyDataSetChanged();
    }

    public void setItemActionListener(OnMediaItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }


    /**
     * Finds the item with indexOf (equals) and sends its state as the payload, but binding ignores
     * payloads and rebinds the whole tile.
     */
    public void notifyItemStateChanged(PicItem picItem) {
        int position = mPicItems.indexOf(picItem);
        if (position != -1) {
            notifyItemChanged(position, picItem.state);
        }
    }

    private ItemTouchHelper itemTouchHelper;
    /**
     * Parent for the enlarged drag copy; it must be set before a cell is dragged over the cover,
     * where the copy is added.
     */
    private FrameLayout dragContainer;

    public void setDragContainer(FrameLayout dragContainer) {
        this.dragContainer = dragContainer;
    }

    private void initItemTouchHelper() {

        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // A separate cell holder, created on first need and reused, that draws the enlarged
            // copy; null whenever no copy is on screen.
            ItemViewHolder dragHolder;
            boolean mDragging = false;

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Drag in all four directions and no swipe flags, so onSwiped is never expected to
                // run.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                if (mPicItems == null) {
                    return false;
                }
                int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position

                LOGGER.d("ImageAdapter", "onMove:" + fromPosition + "," + toPosition);

                // Dropping onto the add tile is refused, so it stays last.
                int itemType = getItemViewType(toPosition);
                //最后一个位置是添加按钮return不动
                if (itemType == TYPE_ADD) {
                    return false;
                }

                // Example: dragging from 1 to 3 swaps (1,2) then (2,3), so the item lands at 3 and
                // items 2 and 3 shift up by one, which matches notifyItemMoved.
                if (fromPosition < toPosition) {
                    //向下拖动
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mPicItems, i, i + 1);
                    }
                } else {
                    //向上拖动
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mPicItems, i, i - 1);
                    }
                }
                notifyItemMoved(fromPosition, toPosition);//交换Adapter列表中数据位置
                return true;
            }


            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Drags start only from startDrag in the long-click listener, which filters to
                // uploaded cells.
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

                // On idle the dragged view is made opaque again and any copy is removed; on
                // pick-up it fades to 0.6 and the device vibrates for 70 ms.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (viewHolder != null && viewHolder.itemView != null) {
                        ViewCompat.setAlpha(viewHolder.itemView, 1);
                    }
                    clearDragView();
                    mDragging = false;
                } else {
                    mDragging = true;
                    ViewCompat.setAlpha(viewHolder.itemView, 0.6f);
                    Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(70);

                }

                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                ViewCompat.setAlpha(viewHolder.itemView, 1);
                clearDragView();
                mDragging = false;
                super.clearView(recyclerView, viewHolder);

                // The full refresh is posted to run after the helper finishes clearing, so view
                // types, the cover slot and cover mark are rebuilt for the new order.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }

            // Removes the copy from the container and drops the reference, so the next overlap
            // creates a fresh one.
            private void clearDragView() {
                if (dragHolder != null) {
                    dragContainer.removeView(dragHolder.itemView);
                    dragHolder = null;
                }
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                // Only cells get the overlay, and only while the cover is the first visible child;
                // once it scrolls away the copy is removed.
                if (viewHolder.getItemViewType() == TYPE_ITEM) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    if (firstPosition != 0) {
                        ViewCompat.setAlpha(viewHolder.itemView, mDragging ? 0.6f : 1);
                        clearDragView();
                    } else if (firstPosition == 0) {
                        // scale the dragged copy up while it overlaps the cover
                        View cover = recyclerView.getChildAt(firstPosition);
                        // Example: cover bottom 672, spacing 10, cell top 692, dY -200 gives
                        // beyond = 672+10-692+200 = 190. Scale is then 1 + min(190/662*2.06, 2.06)
                        // ≈ 1.59.
                        float beyond = cover.getBottom() + spacing - viewHolder.itemView.getTop() - dY;
                        float scale = 1;
                        if (beyond > 0) {
                            scale = scale + Math.min(beyond / coverHeight * maxScale, maxScale);
                            // The real dragged view is hidden while the enlarged copy stands in
                            // for it.
                            ViewCompat.setAlpha(viewHolder.itemView, 0);
                        } else {
                            ViewCompat.setAlpha(viewHolder.itemView, mDragging ? 0.6f : 1);
                            clearDragView();
                            return;
                        }

                        if (dragHolder == null) {
                            dragHolder = (ItemViewHolder) createViewHolder(recyclerView, TYPE_ITEM);
                        }
                        // Binding the copy to the dragged item's position gives it the same image,
                        // mark and state.
                        bindItem(dragHolder, viewHolder.getAdapterPosition());

                        float top = viewHolder.itemView.getTop() + dY;
                        float left = viewHolder.itemView.getLeft() + dX;
                        View itemView = dragHolder.itemView;
                        ViewCompat.setAlpha(itemView, 0.6f);
                        ViewGroup.LayoutParams oldLayoutParams = viewHolder.itemView.getLayoutParams();
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemView.getLayoutParams());
                        layoutParams.width = (int) (oldLayoutParams.width * scale);
                        layoutParams.height = (int) (oldLayoutParams.height * scale);
                        layoutParams.topMargin = (int) top;
                        // Shifting left by half the growth keeps the copy centred on the finger: a
                        // 346 cell scaled to 550 moves left by 102.
                        layoutParams.leftMargin = (int) (left - (layoutParams.width - oldLayoutParams.width) / 2.0f);

                        itemView.setLayoutParams(layoutParams);
                        // The copy is added only once and then repositioned through its layout
                        // params on later frames.
                        if (itemView.getParent() == null) {
                            dragContainer.addView(itemView);
                        }
                    }
                }
            }
        });
    }

    /**
     * Needs non-null flowData, which the observer checks first. An empty list always gets the
     * flow's image limit, because the mode check needs a first item.
     */
    private static int resolveMaxSize(ArrayList<PicItem> mPicItems, PicFlowData flowData) {
        if (mPicItems == null || mPicItems.isEmpty()) {
            return flowData.getMaxImageSize();
        }

        String selectMode = PicFlowUtils.getSelectMode(flowData);
        LOGGER.d("MediaAdapter", "selectMode=" + selectMode);

        if ("onlyImageOrOnlyOneVideo".equals(selectMode)) {
            PicItem item = mPicItems.get(0);
            if (item.itemType == 1) {
                LOGGER.d("MediaAdapter", "selectMode=onlyImageOrOnlyOneVideo, find video item=" + item + " at 0, we can choose no more than one video.");
                return 1;
            }
        }
        return flowData.getMaxImageSize();
    }

}
