/*
 * Shows the images chosen for publishing in a grid built on DynamicGridAdapter. Each tile has a
 * delete button, a badge on the first image, an upload status and a retry control, and an extra
 * transparent add cell follows the images. getView picks each PicItem's source (local path, edited
 * path or server URL), and loadImage fetches it through Fresco at tile size. For server images
 * that have no local path, loadImage writes a local file path back into the PicItem once the image
 * lands. Delete and retry cast the context to AddImageActivity.
 */
package com.dortefen.activity.publish;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.ServerUrls;
import com.dortefen.R;
import com.dortefen.activity.publish.dynamicgrid.DynamicGridAdapter;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.picture.fresco.core.CdnAwareCacheKeyFactory;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.utils.ActionTracker;
import com.dortefen.utils.PicItem;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.util.List;

/**
 * 功能描述：图片选择适配器
 */
public class PublishImageAdapter extends DynamicGridAdapter {
    private Activity mActivity;

    private LayoutInflater mInflater;
    private WindowManager mWindowManager;
    private boolean showAddButton = false;
    private boolean isEditMode = false;
    private boolean hideFirstBadge = false;

    private int itemSize;
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_ADD = 1;

    /**
     * Stays at 24 until setMaxSize is called; getCount compares against it.
     */
    private int MAX_SIZE = 24;// 默认最大图片个数

    public PublishImageAdapter(Context context, boolean isEditMode, List<PicItem> list, int maxItems, boolean hideFirstBadge) {
        super(context, list, maxItems);
        this.mActivity = (Activity) context;
        this.isEditMode = isEditMode;
        this.hideFirstBadge = hideFirstBadge;
        mInflater = (LayoutInflater) this.mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mWindowManager = mActivity.getWindowManager();
        // Three columns across the display width less 10dp on each side: 1080px at density 3 gives
        // (1080 - 60) / 3 = 340px.
        itemSize = (mWindowManager.getDefaultDisplay().getWidth() - dipToPx(mActivity, 10) * 2) / 3;
    }

    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    /**
     * 设置最大图片个数
     *
     * @param size 图片张数
     */
    public void setMaxSize(int size) {
        MAX_SIZE = size;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_ADD:
                // The R.id.btn_add tag records which layout a recycled view holds; a view of the
                // other type is replaced by a fresh inflate.
                if (convertView == null || ((Integer) convertView.getTag(R.id.btn_add)) == VIEW_TYPE_ITEM) {
                    convertView = mInflater.inflate(R.layout.view_item_transparent, parent, false);
                    ViewGroup.LayoutParams para = convertView.getLayoutParams();
                    // The height is set to itemSize so that rows match the tile width.
                    para.height = itemSize;
                }

                convertView.setTag(R.id.btn_add, VIEW_TYPE_ADD);
                convertView.setTag(R.id.position, position);
                break;
            case VIEW_TYPE_ITEM:
                if (convertView == null || ((Integer) convertView.getTag(R.id.btn_add)) == VIEW_TYPE_ADD) {

                    convertView = mInflater.inflate(R.layout.transfer_image_view_item, parent, false);
                    ViewGroup.LayoutParams para = convertView.getLayoutParams();
                    para.height = itemSize;
                }

                convertView.setTag(R.id.btn_add, VIEW_TYPE_ITEM);

                final WubaDraweeView imageView = (WubaDraweeView) convertView.findViewById(R.id.image);
                final ImageView delete = (ImageView) convertView.findViewById(R.id.delete);
                final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.pb_image);
                ImageView statusIcon = (ImageView) convertView.findViewById(R.id.iv_upload_status);
                TextView index = (TextView) convertView.findViewById(R.id.index);
                final TextView failToRetry = (TextView) convertView.findViewById(R.id.retry);

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        // position was captured at bind time; the check stops a stale click from
                        // removing after the list has shrunk.
                        if (getItems().size() > position) {// 下标仍在范围内才删除
                            ActionTracker.logAction("delete", isEditMode);
                            // After the removal the title is reset from the new item count.
                            remove(position);
                            //重设标题
                            ((AddImageActivity) mActivity).setTitleText(mItems.size());
                        }
                    }
                });

                // The badge marks the first image unless hideFirstBadge is set.
                if (position == 0 && !hideFirstBadge) {
                    index.setVisibility(View.VISIBLE);
                } else {
                    index.setVisibility(View.GONE);
                }
                PicItem picItem = (PicItem) getItem(position);

                convertView.setTag(R.id.position, position);
                String path = picItem.path;
                final boolean isUrl;
                // For server-sourced items, editPath wins. Otherwise the local path is used once
                // one has been stored, and failing that the server path is loaded as a URL.
                if (picItem.fromType == 3) {// 图片来源是服务端
                    if (!TextUtils.isEmpty(picItem.editPath)) {
                        path = picItem.editPath;
                        isUrl = false;
                    } else {
                        if (TextUtils.isEmpty(picItem.path)) {
                            path = picItem.serverPath;
                            if (path != null) {
                                if (!URLUtil.isNetworkUrl(path)) {
                                    // Relative server paths are resolved against
                                    // ServerUrls.defaultTalentUrl.
                                    path = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, path);
                                }
                                isUrl = true;
                            } else {
                                isUrl = false;
                            }
                        } else {
                            // A local copy was stored earlier by loadImage, so the file is loaded
                            // instead of the URL.
                            isUrl = false;
                        }
                    }
                } else {// path是本地路径
                    // fromType 4 marks an edited local image, shown from its editPath.
                    if (picItem.fromType == 4) {// 编辑过的图片获取editPath
                        path = picItem.editPath;
                    }
                    isUrl = false;
                }
                // isUrl decides in loadImage between Uri.parse and a file URI.
                loadImage(imageView, position, path, isUrl);

                // The upload state sets the status icon, the spinner and the retry label.
                switch (picItem.state) {
                    case UNKNOW:
                        statusIcon.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        progressBar.setIndeterminate(false);
                        break;
                    case UPLOADING:
                        statusIcon.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setIndeterminate(true);
                        failToRetry.setVisibility(View.GONE);
                        break;
                    case SUCCESS:
                        statusIcon.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        progressBar.setIndeterminate(false);
                        failToRetry.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        statusIcon.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        progressBar.setIndeterminate(false);
                        failToRetry.setVisibility(View.VISIBLE);
                        // Retry resets requestCount and restarts the activity's uploader; the item
                        // is looked up again at click time.
                        failToRetry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                WmdaAgent.onViewClick(view);
                                ActionTracker.logAction("picturefailure", isEditMode);
                                PicItem pic = (PicItem) getItem(position);
                                pic.requestCount = 0;
                                ((AddImageActivity) mActivity).getUploader().start();
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;

        }
        return convertView;
    }

    private void loadImage(final WubaDraweeView view, final int position,
                           final String imagePath, boolean fromServer) {
        // An empty path sends no request.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        final Uri uri = fromServer ? Uri.parse(imagePath) : Uri.fromFile(new File(imagePath));
        // The item is captured when the request starts, so the callback writes into that item even
        // if the cell is rebound before the image lands.
        final PicItem boundItem = (PicItem) getItem(position);

        final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(itemSize, itemSize))
                .build();
        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);

                // The item bound when the load started is used when the image lands.
                final PicItem picItem = boundItem;
                if (picItem == null) {
                    return;
                }
                //服务端图片 需要缓存本地
                if (picItem.fromType == 3
                        && TextUtils.isEmpty(picItem.path)) {
                    // 直接从缓存中取出来判断
                    File cacheFile = getCachedFile(uri);
                    // On a disk-cache hit, the cached file becomes the item's local path.
                    if (cacheFile != null) {
                        picItem.path = cacheFile.getAbsolutePath();
                    } else {
                        // On a miss, the decoded bitmap is fetched again and saved to the app's
                        // image cache directory.
                        ImagePipeline imagePipeline = FrescoWubaCore.getImagePipeline();
                        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, mActivity);

                        BaseBitmapDataSubscriber dataSubscriber = new BaseBitmapDataSubscriber() {
                            @Override
                            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                                if (bitmap == null) {
                                    return;
                                }
                                // The file name is the hex hash of the image path plus .jpg, so
                                // the same URL always maps to the same file, and an existing file
                                // is reused without being rewritten.
                                String name = Integer.toHexString(imagePath.hashCode());
                                ImageLoaderUtils instance = ImageLoaderUtils.getInstance();
                                File cache = new File(instance.getImgCachDir(), name + ".jpg");
                                String oldPath = cache.getPath();
                                if (!cache.exists()) {// 不存在缓存就重新保存本地
                                    PicUtils.saveBitmap(oldPath, bitmap, 100);
                                }
                                picItem.path = oldPath;
                            }

                            @Override
                            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            }
                        };
                        // CallerThreadExecutor runs the subscriber on whichever thread delivers
                        // the result.
                        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
                    }
                }
            }
        };

        DraweeController oldController = view.getController();
        PipelineDraweeControllerBuilder draweeControllerBuilder = view.getControllerBuilder();
        draweeControllerBuilder.setImageRequest(imageRequest);
        draweeControllerBuilder.setOldController(oldController);
        draweeControllerBuilder.setControllerListener(controllerListener);
        view.setController(draweeControllerBuilder.build());
    }

    /**
     * Builds the encoded cache key for the URI, checks the main disk cache and then the
     * small-image one, and returns the backing file, or null when neither has the key.
     */
    private File getCachedFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        File localFile = null;
        CacheKey cacheKey = CdnAwareCacheKeyFactory.getInstance()
                .getEncodedCacheKey(ImageRequest.fromUri(uri), new Object());
        BinaryResource resource = null;
        if (FrescoWubaCore.getImagePipelineFactory().getMainFileCache().hasKey(cacheKey)) {
            resource = FrescoWubaCore.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
        } else if (FrescoWubaCore.getImagePipelineFactory().getSmallImageFileCache().hasKey(cacheKey)) {
            resource = FrescoWubaCore.getImagePipelineFactory().getSmallImageFileCache().getResource(cacheKey);
        }
        if (resource != null) {
            // The resources of Fresco's disk caches are file-backed, so the cast gives the stored
            // file.
            localFile = ((FileBinaryResource) resource).getFile();
        }
        return localFile;
    }

    @Override
    public int getCount() {
        // Also turns showAddButton on while the image count is under MAX_SIZE: with 5 images and
        // the default 24, it returns 6.
        List<Object> items = getItems();// 对应总数
        int realCount = (items == null) ? 0 : items.size();
        if (items != null) {
            if (items.size() < MAX_SIZE) {
                showAddButton = true;
            }
        }
        return showAddButton ? realCount + 1 : realCount;
    }

    @Override
    public int getItemViewType(int position) {
        int realCount = getItems().size();
        // The add cell is the position equal to the item count, just past the last image.
        return position == realCount ? VIEW_TYPE_ADD : VIEW_TYPE_ITEM;
    }

    private int dipToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 2.75 gives (int)(28.0) = 28.
        return (int) (dip * scale + 0.5f);
    }
}
