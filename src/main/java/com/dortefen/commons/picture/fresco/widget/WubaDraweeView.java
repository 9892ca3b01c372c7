/*
 * Adds image-loading helpers on top of WubaSimpleDraweeView that build a Fresco ImageRequest with
 * optional ResizeOptions, a small-image cache choice, a shared placeholder and failure image, or a
 * scale type chosen from the aspect ratio. Every helper funnels into setControllerWithParams,
 * which fills the builder kept by the parent view and swaps in a new controller that may reuse the
 * old one. The plain setImageURI overloads are overridden to decode at size type 3, so setImageURL
 * and the sizeless setImageWithDefaultId also get 720x600 resize options. A null uri still sets a
 * controller, one with no image request.
 */
package com.dortefen.commons.picture.fresco.widget;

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
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.utils.WubaResizeOptionsUtil;

public class WubaDraweeView extends WubaSimpleDraweeView {


	public WubaDraweeView(final Context context) {
		super(context);
	}

	public WubaDraweeView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public WubaDraweeView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置占位图 -- （和原图的响应速度无关）
	 * 
	 * @param uri
	 * @param defaultResId
	 *            : 图片资源ID
	 */
	public void setImageWithDefaultId(@Nullable final Uri uri,
			final Integer defaultResId) {
		// The placeholder and failure image are applied to the hierarchy before the request is
		// set. setImageURI here is the overridden one, so size type 3 applies.
		setImageDefautId(defaultResId);
		setImageURI(uri);
	}
	
	/**
	 * 设置占位图
	 * @param uri 显示的图片uri
	 * @param defaultResId 默认图片的资源ID
	 * @param resizeOptionsType ResizeOptions的类型,目前有3种类型：1（小）、2（中）、3（大）
	 */
	public void setImageWithDefaultId(@Nullable final Uri uri, final Integer defaultResId, int resizeOptionsType) {
		setImageDefautId(defaultResId);
		setResizeOptionsTypeImageURI(uri, resizeOptionsType);
	}

	/**
	 * 设置占位图
	 * @param uri
	 * @param defaultResId
	 * @param resizeWidth 按照指定宽度解码Bitmap的效果
	 * @param resizeHeight 按照指定高度解码Bitmap的效果
	 */
	public void setImageWithDefaultId(@Nullable final Uri uri, final Integer defaultResId, int resizeWidth, int resizeHeight) {
		setImageDefautId(defaultResId);
		setResizeOptionsImageURI(uri, resizeWidth, resizeHeight);
	}
	
	/**
	 * 设置占位图,不频繁改动的图片
	 * @param uri
	 * @param defaultResId
	 */
	public void setNoFrequentImageWithDefaultId(@Nullable final Uri uri, final Integer defaultResId) {
		setImageDefautId(defaultResId);
		setNoFrequentImageURI(uri);
	}

	/**
	 * 此方法加载数据采用CacheChoice.SMALL，ResizeOptions类型默认为3
	 * 
	 * @param uri 要显示的图片
	 */
	public void setNoFrequentImageURI(@Nullable final Uri uri) {
		// Size type 3 means decoding at 720x600 and storing the image in the small-image cache.
		setNoFrequentImageURI(uri, 3);
	}

	public void setNoFrequentImageURI(@Nullable final Uri uri, final int resizeOptionsType) {
		ImageRequest imageRequest = null;
		if (uri == null) {
			LOGGER.d("fresco_wuba", "WubaDraweeView:setNoFrequentImageURI == uri is null");
		} else {
			ResizeOptions resizeOptions = null;
			ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
			// A type of 0 or below skips resizing. A positive type outside 1 to 3 throws
			// IllegalArgumentException from the util.
			if (resizeOptionsType > 0) {
				resizeOptions = WubaResizeOptionsUtil
						.getNewResizeOptionsByType(resizeOptionsType);
				builder.setResizeOptions(resizeOptions);
			}
			// CacheChoice.SMALL sends the encoded image to Fresco's separate small-image disk
			// cache instead of the default one.
			imageRequest = builder.setCacheChoice(ImageRequest.CacheChoice.SMALL).build();
		}
		setControllerWithParams(imageRequest, null);
	}

	public void setNoFrequentImageURI(@Nullable final Uri uri, final int resizeWidth, final int resizeHeight) {
		ImageRequest imageRequest = null;
		if (uri == null) {
			LOGGER.d("fresco_wuba", "WubaDraweeView:setNoFrequentImageURI == uri is null");
		} else {
			ResizeOptions resizeOptions = null;
			// Both sizes must be positive. Otherwise the image is requested without resizing and
			// only a log line is written.
			if (resizeHeight > 0 && resizeWidth > 0) {
				resizeOptions = new ResizeOptions(resizeWidth, resizeHeight);
			} else {
				LOGGER.d("fresco_wuba", "WubaDraweeView:setNoFrequentImageURI == resizeHeight < 0 or resizeWidth < 0");
			}
			ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
			if (resizeOptions != null) {
				builder.setResizeOptions(resizeOptions);
			}
			imageRequest = builder.setCacheChoice(ImageRequest.CacheChoice.SMALL).build();
		}
		setControllerWithParams(imageRequest, null);
	}

	/**
	 * 设置占位图,不频繁改动的图片
	 * @param uri
	 * @param defaultResId
	 */
	public void setNoFrequentImageURI(@Nullable final Uri uri, final Integer defaultResId, final int resizeWidth, final int resizeHeight) {
		setImageDefautId(defaultResId);
		setNoFrequentImageURI(uri, resizeWidth, resizeHeight);
	}


	/**
	 * 按照指定宽高解码并显示图片
	 * 
	 * @param uri
	 * @param resizeWidth 按照指定宽度解码Bitmap的效果
	 * @param resizeHeight 按照指定高度解码Bitmap的效果
	 */
	public void setResizeOptionsImageURI(@Nullable final Uri uri,
			final int resizeWidth, final int resizeHeight) {
		LOGGER.d("fresco_wuba", "WubaDraweeView:setResizeOptionsImageURI == resizeWidth=" + resizeWidth + ",resizeHeight=" + resizeHeight);
		ImageRequest imageRequest = null;
		if (uri == null) {
			LOGGER.d("fresco_wuba", "WubaDraweeView:setResizeOptionsImageURI == uri is null");
		} else {
			ResizeOptions resizeOptions = null;
			if (resizeHeight > 0 && resizeWidth > 0) {
				resizeOptions = new ResizeOptions(resizeWidth, resizeHeight);
			} else {
				LOGGER.d("fresco_wuba", "WubaDraweeView:setResizeOptionsImageURI == resizeHeight < 0 or resizeWidth < 0");
			}
			// setResizeOptions is given null when a size was not positive, which leaves the
			// request without resizing. Unlike the no-frequent variants, this method keeps the
			// default cache choice.
			imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOptions).build();
		}
		setControllerWithParams(imageRequest, null);
	}

	/**
	 * 按照ResizeOptions类型解码并显示图片
	 * @param uri 要显示的图片
	 * @param resizeOptionsType
	 *            ResizeOptions的类型,目前有3种类型：1（小）、2（中）、3（大）
	 */
	public void setResizeOptionsTypeImageURI(Uri uri, int resizeOptionsType) {
		// The size type is resolved before the uri is checked, so an unsupported type throws even
		// when uri is null. For example, type 2 decodes at 360x300.
		ResizeOptions resizeOptions = WubaResizeOptionsUtil
				.getNewResizeOptionsByType(resizeOptionsType);
		setResizeOptionsImageURI(uri, resizeOptions);
	}

	/**
	 * 自行设置ResizeOptions
	 * @param uri 要显示的图片
	 * @param resizeOptions
	 */
	public void setResizeOptionsImageURI(
			@Nullable final Uri uri, final ResizeOptions resizeOptions) {
		ImageRequest imageRequest = null;
		if (uri == null) {
			LOGGER.d("fresco_wuba", "WubaDraweeView:setResizeOptionsImageURI == uri is null");
		} else {
			// The caller's options are passed through unchanged, null included.
			imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOptions).build();
		}
		setControllerWithParams(imageRequest, null);
	}

	/**
	 * 根据图片宽高比自动选择缩放方式：宽大于高且宽高比大于4/3时CENTER_CROP，否则FIT_CENTER
	 * @param uri 要显示的图片
	 * @param resizeOptionsType ResizeOptions的类型，小于等于0时不设置
	 */
	public void setAutoScaleImageURI(@Nullable final Uri uri, final int resizeOptionsType) {
		ImageRequest imageRequest = null;
		if (uri == null) {
			LOGGER.d("fresco_wuba", "WubaDraweeView:setAutoScaleImageURI == uri is null");
		} else {
			ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
			// As in the other helpers, 0 or below means no resizing. Unlike setNoFrequentImageURI,
			// no cache choice is set.
			if (resizeOptionsType > 0) {
				builder.setResizeOptions(WubaResizeOptionsUtil.getNewResizeOptionsByType(resizeOptionsType));
			}
			imageRequest = builder.build();
		}


		// The scale type is chosen once the final image arrives, from the width and height in its
		// ImageInfo. For example, 800x400 gives 2.0, which is above 4/3, so CENTER_CROP. 400x300
		// gives exactly 4/3, which is not above it, so FIT_CENTER. A missing ImageInfo leaves 0x0
		// and also falls to FIT_CENTER.
		BaseControllerListener baseControllerListener = new BaseControllerListener<ImageInfo>(){
			@Override
			public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
				super.onFinalImageSet(id, imageInfo, animatable);
				int width = 0;
				int height = 0;
				float scale = 0;
				try {
					if (imageInfo != null) {
						width = imageInfo.getWidth();
						height = imageInfo.getHeight();
					}
					// A zero height keeps scale at 0, which skips the division and always yields
					// FIT_CENTER.
					if (height != 0) {
						scale = (float) width / (float) height;
					}
				} catch(Exception e) {
					LOGGER.e("WubaDraweeView", "setAutoScaleImageURI:onFinalImageSet", e);
				}
				if (width > height && scale > 4f/3f) {
					getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
				} else {
					getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
				}									
			}
			@Override
			public void onFailure(String id, Throwable throwable) {
				super.onFailure(id, throwable);
			}
		};
		
		setControllerWithParams(imageRequest, baseControllerListener);
	}
	
	/**
	 * 使用方法等同于setAutoScaleImageURI(final Uri uri, final int resizeOptionsType)，类型默认为3
	 * @param uri 要显示的图片
	 */
	public void setAutoScaleImageURI(@Nullable final Uri uri) {
		setAutoScaleImageURI(uri, 3);
	}

	/**
	 * 根据指定的URL展现图片<br>
	 * @param url
	 */
	public void setImageURL(@Nullable final String url) {
		// An empty or null url is only logged. Whatever UriUtil.parseUri returns for it is still
		// passed on to setImageURI.
		if (TextUtils.isEmpty(url)) {
			LOGGER.d("fresco_wuba", "WubaDraweeView : setImageURL url is null or \"\"");
		}
		final Uri uri = UriUtil.parseUri(url);
		setImageURI(uri);
	}

	/**
	 * 使用mSimpleDraweeControllerBuilder设置控制器<br>
	 * @param imageRequest (may be null)
	 * @param baseControllerListener (not required)
	 */
	private void setControllerWithParams(final ImageRequest imageRequest, final BaseControllerListener baseControllerListener) {
		// This is the single builder instance kept by the parent view and reused for every load.
		// Both the request and the listener are therefore set explicitly on each call, null
		// included, so values from an earlier call do not carry over.
		PipelineDraweeControllerBuilder mSimpleDraweeControllerBuilder = getControllerBuilder();
		//指定要显示的图片
		if (imageRequest != null) {
			mSimpleDraweeControllerBuilder.setImageRequest(imageRequest);
		} else {
			mSimpleDraweeControllerBuilder.setImageRequest(null);
		}
		//设置回调监听
		if (baseControllerListener != null) {
			mSimpleDraweeControllerBuilder.setControllerListener(baseControllerListener);
		} else {
			mSimpleDraweeControllerBuilder.setControllerListener(null);
		}
		//设置控制器,从外部传入旧的DraweeController，如果可能，Drawee会进行控制器的复用工作
		final DraweeController draweeController = mSimpleDraweeControllerBuilder.setOldController(getController()).build();
		setController(draweeController);
	}

	/**
	 * 设置默认图
	 *
	 * @param defaultResId
	 */
	private void setImageDefautId(Integer defaultResId) {
		try {
			// Null, zero or negative ids leave the hierarchy unchanged. The same resource serves
			// as both placeholder and failure image, and a lookup error such as a missing resource
			// is logged rather than thrown.
			if (null != defaultResId && defaultResId > 0) {
				//原意 : 用来抽象Drawee层次结构的表面上定义API的手段，用来控制加载中， 加载失败，占位图
				GenericDraweeHierarchy genericDraweeHierarchy = getHierarchy();
				// 缺省图
				genericDraweeHierarchy.setPlaceholderImage(defaultResId);
				//错误图
				Drawable drawable = this.getContext().getResources().getDrawable(defaultResId);
				genericDraweeHierarchy.setFailureImage(drawable);
			}
		}catch (Exception throwable){
			LOGGER.e("fresco_wuba", "WubaDraweeView:setImageDefautId", throwable);
		}
	}

	/**
	 * 设置图片的URI
	 *
	 * @param uri
	 */
	@Override
	public void setImageURI(@Nullable final Uri uri) {
		// Goes through the two-argument override below rather than the parent's, so the parent's
		// setUri path is not used by this class.
		setImageURI(uri, null);
	}

	/**
	 * 设置图片的URI,callerContext不使用
	 *
	 * @param uri
	 * @param callerContext caller context
	 */
	@Override
	public void setImageURI(
			@Nullable final Uri uri,
			@Nullable final Object callerContext) {
		//默认采用类型3
		setResizeOptionsTypeImageURI(uri, 3);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// After each draw, a hidden top-level drawable is made visible again. The second true asks
		// the drawable to act as if newly shown, for example restarting an animation.
		super.onDraw(canvas);
		//顶层drawable不可见时重新设为可见
		final Drawable drawable = getTopLevelDrawable();
		if (drawable != null && !drawable.isVisible()) {
			drawable.setVisible(true, true);
		}
	}

}
