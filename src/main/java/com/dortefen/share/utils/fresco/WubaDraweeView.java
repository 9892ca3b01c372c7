/*
 * Drawee view that loads images through Fresco while capping decode size, either with one of the
 * preset size codes or with explicit pixel bounds. Each public loading method builds an
 * ImageRequest from a Uri, leaving it null when the Uri is null. It then hands the request to one
 * private helper, which puts it on the controller builder held by WubaSimpleDraweeView and swaps
 * the view's controller. Optional default ids set placeholder and failure images on the hierarchy
 * before the request is made. Plain setImageURI calls are redirected so that they also load at the
 * default large preset.
 */
package com.dortefen.share.utils.fresco;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.share.api.ShareLogger;

/**
 * @function:  此类加载框架库中的图片尽可能大图展示
 */

public class WubaDraweeView extends WubaSimpleDraweeView {
    private static final String TAG = "WubaDraweeView";

    public WubaDraweeView(Context context) {
        super(context);
    }

    public WubaDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WubaDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * The default image goes on the hierarchy first so it is already in place while the request
     * loads; the load itself goes through the overridden setImageURI, so it is capped at the
     * default preset.
     */
    public void setImageWithDefaultId(@Nullable Uri uri, Integer defaultId) {
        setImageDefautId(defaultId);
        setImageURI(uri);
    }

    /**
     * An unknown size code makes getResizeOptions throw after the default image has already been
     * applied.
     */
    public void setImageWithDefaultId(@Nullable Uri uri, Integer defaultId, @ResizeOptionsTypes.ResizeOptionsType int resizeOptionsType) {
        setImageDefautId(defaultId);
        setResizeOptionsTypeImageURI(uri, resizeOptionsType);
    }

    /**
     * A width or height that is zero or negative turns off resizing rather than failing.
     */
    public void setImageWithDefaultId(@Nullable Uri uri, Integer defaultId, int resizeWidth, int resizeHeight) {
        setImageDefautId(defaultId);
        setResizeOptionsImageURI(uri, resizeWidth, resizeHeight);
    }

    public void setNoFrequentImageWithDefaultId(@Nullable Uri uri, Integer defaultId) {
        setImageDefautId(defaultId);
        setNoFrequentImageURI(uri);
    }


    /**
     * 非频繁关闭的图片缓存内存+磁盘
     *
     * @param uri uri
     */
    public void setNoFrequentImageURI(@Nullable Uri uri) {
        // Defaults to the large preset, 720 by 600.
        setNoFrequentImageURI(uri, ResizeOptionsTypes.TYPE_ORDER);
    }

    /**
     * 非频繁关闭的图片缓存内存+磁盘
     *
     * @param uri  uri
     * @param resizeOptionsType resizeOptionsType
     */
    public void setNoFrequentImageURI(@Nullable Uri uri, @ResizeOptionsTypes.ResizeOptionsType int resizeOptionsType) {

        ImageRequest request = null;
        // A null Uri is logged but the method does not return; a null request still goes to
        // setControllerWithParams, which builds a controller with no request.
        if (uri == null) {
            ShareLogger.error(TAG, "WubaDraweeView:setNoFrequentImageURI == uri is null");
        } else {
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
            // Zero or negative codes skip resizing entirely; a positive code outside the three
            // presets still throws from getResizeOptions.
            if (resizeOptionsType > 0) {
                imageRequestBuilder.setResizeOptions(ResizeOptionsTypes.getResizeOptions(resizeOptionsType));
            }

            //选择只有小磁盘缓存
            request = imageRequestBuilder
                    .setCacheChoice(ImageRequest.CacheChoice.SMALL).build();
        }
        setControllerWithParams(request, null);
    }

    /**
     * 非频繁关闭的图片缓存内存+磁盘
     *
     * @param uri         uri
     * @param resizeWidth 加载的图片宽度
     * @param resizeHeight        加载的图片长度
     */
    public void setNoFrequentImageURI(@Nullable Uri uri, int resizeWidth, int resizeHeight) {

        ImageRequest request = null;
        if (uri == null) {
            ShareLogger.error(TAG, "WubaDraweeView:setNoFrequentImageURI == uri is null");
        } else {

            ResizeOptions resizeOptions = null;

            // Both bounds must be positive; for example 0 by 300 leaves resizeOptions null, and
            // the image is decoded at full size.
            if (resizeHeight > 0 && resizeWidth > 0) {
                resizeOptions = new ResizeOptions(resizeWidth, resizeHeight);
            } else {
                ShareLogger.info(TAG, "WubaDraweeView:setNoFrequentImageURI == resizeHeight < 0 or resizeWidth < 0");
            }
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);

            if (null != resizeOptions) {
                imageRequestBuilder.setResizeOptions(resizeOptions);
            }
            //选择只有小磁盘缓存
            request = imageRequestBuilder
                    .setCacheChoice(ImageRequest.CacheChoice.SMALL).build();
        }
        setControllerWithParams(request, null);
    }

    /**
     * 非频繁关闭的图片缓存内存+磁盘
     *
     * @param uri         uri
     * @param defaultId   默认图id
     * @param resizeWidth 加载的图片宽度
     * @param resizeHeight        加载的图片长度
     */
    public void setNoFrequentImageURI(@Nullable Uri uri, Integer defaultId, int resizeWidth, int resizeHeight) {
        setImageDefautId(defaultId);
        setNoFrequentImageURI(uri, resizeWidth, resizeHeight);
    }

    /**
     * 设置需要裁剪的图片，直接传入宽度和高度，单位像素（PX）
     *
     * @param uri         uri
     * @param resizeWidth 加载的图片宽度,单位像素
     * @param resizeHeight 加载的图片长度,单位像素
     */
    public void setResizeOptionsImageURI(@Nullable Uri uri, int resizeWidth, int resizeHeight) {
        ShareLogger.info(TAG, "WubaDraweeView:setResizeOptionsImageURI == resizeWidth=" + resizeWidth + ",resizeHeight=" + resizeHeight);
        ImageRequest request = null;
        if (uri == null) {
            ShareLogger.error(TAG, "WubaDraweeView:setResizeOptionsImageURI == uri is null");
        } else {
            ResizeOptions resizeOptions = null;

            if (resizeHeight > 0 && resizeWidth > 0) {
                resizeOptions = new ResizeOptions(resizeWidth, resizeHeight);
            } else {
                ShareLogger.info(TAG, "WubaDraweeView:setResizeOptionsImageURI == resizeHeight < 0 or resizeWidth < 0");
            }
            // Unlike the setNoFrequentImageURI variants, this request keeps the builder's default
            // cache choice instead of the small disk cache; a null resizeOptions is passed through
            // and means no resizing.
            request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(resizeOptions)
                    .build();
        }
        setControllerWithParams(request, null);
    }

    /**
     * 可以指定需要裁剪的图片的宽度和高度类型
     *
     * @param uri             uri
     * @param resizeOptionsType
     */
    public void setResizeOptionsTypeImageURI(Uri uri, @ResizeOptionsTypes.ResizeOptionsType int resizeOptionsType) {
        // The size is resolved before the Uri is checked, so an unknown code throws even when uri
        // is null.
        ResizeOptions resizeOptions = ResizeOptionsTypes.getResizeOptions(resizeOptionsType);
        setResizeOptionsImageURI(uri, resizeOptions);
    }

    /**
     * @param uri          uri
     * @param resizeOptions （resizeOptions需要加载的图片宽高）
     */
    public void setResizeOptionsImageURI(@Nullable Uri uri, ResizeOptions resizeOptions) {
        ImageRequest request = null;
        if (uri == null) {
            ShareLogger.error(TAG, "WubaDraweeView:setResizeOptionsImageURI == uri is null");
        } else {
            request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(resizeOptions)
                    .build();
        }
        setControllerWithParams(request, null);
    }

    /**
     * 自适应图片拉伸方式展示
     *
     * @param uri             uri
     * @param resizeOptionsType
     */
    public void setAutoScaleImageURI(@Nullable Uri uri, @ResizeOptionsTypes.ResizeOptionsType int resizeOptionsType) {
        ImageRequest request = null;
        if (uri == null) {
            ShareLogger.error(TAG, "WubaDraweeView:setAutoScaleImageURI == uri is null");
        } else {
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
            if (resizeOptionsType > 0) {
                imageRequestBuilder.setResizeOptions(ResizeOptionsTypes.getResizeOptions(resizeOptionsType));
            }

            request = imageRequestBuilder.build();
        }
        // 根据宽高大小比例 调整放大模式
        setControllerWithParams(request, new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                // Runs only once the final image is set, so the scale type reflects the decoded
                // image's real dimensions.
                updateScaleType(id, (ImageInfo) imageInfo, animatable);
            }

            // Landscape images wider than 4:3 are cropped to fill the view; all others are fitted
            // whole. For example, 800 by 450 gives a ratio of about 1.78, so CENTER_CROP. 400 by
            // 300 gives exactly 1.333, which is not greater, so FIT_CENTER. A missing ImageInfo
            // leaves both sides at 0 and also falls to FIT_CENTER.
            public void updateScaleType(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                int w = 0;
                int h = 0;
                float whHeightRatio = 0;
                try {
                    if (imageInfo != null) {
                        w = imageInfo.getWidth();
                        h = imageInfo.getHeight();
                    }
                    // Guards the division; adding 0f forces float division, so 3 by 2 gives 1.5
                    // rather than 1.
                    if (h != 0) {
                        whHeightRatio = w / (h + 0f);
                    }
                } catch (Exception e) {
                    ShareLogger.error(TAG, "setAutoScaleImageURI:onFinalImageSet", e);
                }
                if (w > h && whHeightRatio > 4.0f / 3.0f) {
                    getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                } else {
                    getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                }
            }

            // A failed load leaves the scale type from the previous successful load on the
            // hierarchy.
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }
        });
    }

    /**
     * 自适应图片拉伸方式展示
     *
     * @param uri uri
     */
    public void setAutoScaleImageURI(@Nullable Uri uri) {
        setAutoScaleImageURI(uri, ResizeOptionsTypes.TYPE_ORDER);
    }

    /**
     * 根据url字符串加载图片
     *
     * @param url url
     */
    public void setImageURL(@Nullable String url) {
        // An empty or null url is only logged and the load still goes ahead; parseUri turns a null
        // url into a null Uri.
        if (TextUtils.isEmpty(url)) {
            ShareLogger.error(TAG, "WubaDraweeView : setImageURL url is null or \"\"");
        }
        setImageURI(UriUtil.parseUri(url));
    }

    /**
     * 设置ImageRequest或是LoadListener
     *
     * @param request request
     */
    private void setControllerWithParams(ImageRequest request, BaseControllerListener baseControllerListener) {
        // The same builder serves every load of this view, so a null request or listener clears
        // the one set earlier.
        PipelineDraweeControllerBuilder controllerBuilder = getControllerBuilder();
        controllerBuilder.setImageRequest(request);
        controllerBuilder.setControllerListener(baseControllerListener);

        // Passing the current controller lets the builder reuse it for the new request instead of
        // creating a fresh one on each load.
        setController(controllerBuilder.setOldController(getController()).build());
    }

    /**
     * 设置默认图
     *
     * @param defaultId 默认图资源id
     */
    private void setImageDefautId(Integer defaultId) {
        try {
            // A null or non-positive id is ignored, leaving whatever placeholder and failure
            // images were set before.
            if (defaultId != null && defaultId > 0) {
                //处理加载过程中图和加载失败时图的预设
                GenericDraweeHierarchy hierarchy = getHierarchy();
                hierarchy.setPlaceholderImage(defaultId);
                // The failure image is loaded as a Drawable here, so a missing resource throws and
                // is caught below, after the placeholder has already been changed.
                Drawable d = getContext().getResources().getDrawable(defaultId);
                hierarchy.setFailureImage(d);
            }
        } catch (Exception e) {
            ShareLogger.error(TAG, "WubaDraweeView:setImageDefautId", e);
        }
    }

    //加载网络或本地图片
    @Override
    public void setImageURI(Uri uri) {
        setImageURI(uri, null);
    }

    /**
     * The caller context is dropped, and every load, including setImageURI(Uri), goes through the
     * large preset instead of the superclass's unresized load.
     */
    @Override
    public void setImageURI(Uri uri, @Nullable Object callerContext) {

        //默认按预设的大尺寸类型加载
        setResizeOptionsTypeImageURI(uri, ResizeOptionsTypes.TYPE_ORDER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A top-level drawable left hidden is made visible again on each draw; the second argument
        // restarts any animation it holds.
        Drawable top = getTopLevelDrawable();
        if (top != null) {
            if (!top.isVisible()) {
                top.setVisible(true, true);
            }
        }
    }

}
