/*
 * Shows a list of PicItem images in a ViewPager with one Fresco drawee per page. For each item it
 * chooses between an edited local file, an original local file or a server URL. Pages removed by
 * destroyItem wait in a list and are reused by instantiateItem, with their ViewHolder stored as a
 * view tag. When a fromType 3 server image loads, a local copy is located or saved and its path is
 * written back into the PicItem, so later binds load that file. setCurrentPosition and
 * getItemPosition together let notifyDataSetChanged rebuild only the current page.
 */
package com.dortefen.hybrid.publish.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.ServerUrls;
import com.dortefen.R;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.picture.fresco.core.CdnAwareCacheKeyFactory;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.utils.PicItem;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class PicPageAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    private List<PicItem> mList;
    /**
     * Detached page views waiting for reuse; instantiateItem takes the oldest first and inflates a
     * new view only when this list is empty.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();
    /**
     * Position whose page getItemPosition reports as changed; it must be set before
     * notifyDataSetChanged is called.
     */
    private int currentPosition;

    public PicPageAdapter(Context context, List<PicItem> list) {
        mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        ViewHolder holder;
        if (recycledViews.size() == 0) {
            view = mInflater.inflate(R.layout.mp_item_edit_image, container, false);
            holder = new ViewHolder(view);
            view.setTag(R.id.view_holder, holder);
        } else {
            // A recycled view already carries its ViewHolder under R.id.view_holder, so only
            // rebinding is needed.
            view = recycledViews.remove(0);
            holder = (ViewHolder) view.getTag(R.id.view_holder);
        }

        // getItemPosition reads this tag later, so it must be refreshed on every reuse, not only
        // when a view is first inflated.
        view.setTag(R.id.position, position);
        holder.bind(mList.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        View view = (View) object;
        // For example, with currentPosition 2 the page tagged 2 returns POSITION_NONE and is
        // destroyed and instantiated again on notifyDataSetChanged, while every other page is kept
        // as is.
        int position = (int) view.getTag(R.id.position);
        if (position == currentPosition) {
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    public static class ViewHolder {
        WubaDraweeView imageView;
        /**
         * Set by onFailure and cleared at each new load and each final image; onSubmit reads it to
         * decide on the network toast.
         */
        boolean loadFailed;

        public ViewHolder(View itemView) {
            imageView = (WubaDraweeView) itemView.findViewById(R.id.view_image);
        }

        /**
         * For fromType 3 a non-empty editPath wins; otherwise a non-empty path is loaded as a
         * local file. Only when path is empty is serverPath loaded from the network. fromType 4
         * loads editPath only, so an empty editPath clears the image. Every other type uses path.
         */
        public void bind(PicItem uri) {
            String path = uri.path;
            boolean isNetPath = false;
            if (uri.fromType == 3) {
                // 优先展示编辑过的图片路径，防止图片名称有变化，导致显示了本地图片库的原始图内容
                if (!TextUtils.isEmpty(uri.editPath)) {
                    path = uri.editPath;
                    // 第二次编辑图片。编辑过的图片，一定不是网络图片，直接拿图片的path展示即可
                } else if (TextUtils.isEmpty(uri.path)) {
                    path = uri.serverPath;
                    // 第一次编辑图片
                    if (path != null) {
                        isNetPath = true;
                        if (!URLUtil.isNetworkUrl(path)) {
                            // A serverPath without an http or https scheme is joined to
                            // ServerUrls.defaultTalentUrl by UrlUtils.newUrl; a full URL is kept
                            // unchanged.
                            path = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, path);
                        }
                    }
                }
            } else if (uri.fromType == 4) {
                path = uri.editPath;
            }
            loadImage(uri, path, isNetPath);
        }

        /**
         * An empty path clears the controller and returns, so a reused view does not keep showing
         * its previous image.
         */
        void loadImage(final PicItem localItem, String path, boolean isNetPath) {
            if (TextUtils.isEmpty(path)) {
                imageView.setController(null);
                return;
            }

            Uri uri;
            // Network paths are parsed as URIs; anything else is treated as a file system path and
            // wrapped in a file URI.
            if (isNetPath) {
                uri = Uri.parse(path);
            } else {
                uri = Uri.fromFile(new File(path));
            }

            //刷新失败状态
            loadFailed = false;
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();

            // Passing the old controller lets Fresco reuse it for the recycled view, and
            // tap-to-retry lets the user reload after a failure, which submits the request again.
            PipelineDraweeControllerBuilder controllerBuilder = imageView.getControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(true)
                    .setOldController(imageView.getController());

            PipelineDraweeControllerBuilder builderWithListener = controllerBuilder.
                    setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            loadFailed = false;
                            if (localItem == null) {
                                return;
                            }
                            //本地图片库中添加服务器路径不为空，拉取清晰图，存储到编辑图库对象中
                            if (localItem.fromType == 3 && TextUtils.isEmpty(localItem.path)) {
                                // Only fromType 3 items still lacking a local path reach here, and
                                // Fresco's disk caches are checked first so a copy already on disk
                                // is reused without another fetch. Once path is filled, bind loads
                                // that file and this branch is skipped.
                                File localFile = getCachedFile(uri);
                                if (localFile != null) {
                                    //缓存中存在的图片，直接复用
                                    localItem.path = localFile.getAbsolutePath();
                                } else {
                                    // 不存在的话，下载
                                    DataSource<CloseableReference<CloseableImage>> dataSource = FrescoWubaCore.getImagePipeline().fetchDecodedImage(imageRequest, imageView.getContext());
                                    // With CallerThreadExecutor the subscriber runs on whichever
                                    // thread delivers the decoded result, so the JPEG write below
                                    // happens on that thread.
                                    dataSource.subscribe(new BaseBitmapDataSubscriber() {
                                        @Override
                                        protected void onNewResultImpl(@Nullable final Bitmap bitmap) {
                                            if (bitmap == null) {
                                                return;
                                            }
                                            // The file name is the hexadecimal hashCode of the
                                            // path, so the same URL maps to the same .jpg each
                                            // time and an existing file is not rewritten.
                                            String fileName = Integer.toHexString(path.hashCode());
                                            ImageLoaderUtils instance = ImageLoaderUtils.getInstance();
                                            File file = new File(instance.getImgCachDir(), fileName + ".jpg");
                                            String localPath = file.getPath();
                                            if (!file.exists()) {
                                                PicUtils.saveBitmap(localPath, bitmap, 100);
                                            }
                                            localItem.path = localPath;
                                        }

                                        @Override
                                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                        }
                                    }, CallerThreadExecutor.getInstance());
                                }
                            }
                        }

                        @Override
                        public void onSubmit(String id, Object callerContext) {
                            //只有在无网络且图片加载失败的情况下显示Toast
                            if (!NetUtils.isConnect(imageView.getContext()) && loadFailed) {
                                // loadImage clears loadFailed before building the controller, so a
                                // fresh load does not toast; the toast appears when a later
                                // submit, such as a tap-to-retry, follows an onFailure while
                                // offline.
                                ToastUtils.showToast(imageView.getContext(), "请检查网络");
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            loadFailed = true;
                        }
                    });
            AbstractDraweeController controller = builderWithListener.build();
            imageView.setController(controller);
        }


        /**
         * fresco通过CacheKey查询本地的硬盘缓存是否有已缓存到本地的网络图片
         */
        File getCachedFile(Uri url) {
            if (null == url) {
                return null;
            }
            FileBinaryResource resource = null;
            // Builds the encoded-image cache key for a plain request on the URI; both disk caches
            // are then queried with this one key.
            CacheKey cacheKey = CdnAwareCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), new Object());
            //先判断主缓存中是否有数据
            if (FrescoWubaCore.getImagePipelineFactory().getMainFileCache().hasKey(cacheKey)) {
                resource = (FileBinaryResource) FrescoWubaCore.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
            } else if (FrescoWubaCore.getImagePipelineFactory().getSmallImageFileCache().hasKey(cacheKey)) {
                //主缓存没有数据时，查找小图缓存中是否有数据
                resource = (FileBinaryResource) FrescoWubaCore.getImagePipelineFactory().getSmallImageFileCache().getResource(cacheKey);
            }
            // A hit in either cache yields its backing file; a miss in both returns null, which
            // makes the caller download and save the image itself.
            return resource != null ? resource.getFile() : null;
        }
    }

}
