/*
 * A GenericDraweeView that owns one PipelineDraweeControllerBuilder, created in init from
 * FrescoWubaCore.newDraweeControllerBuilder with the application context. Each constructor calls
 * init after the parent constructor. setImageURI builds a controller from a uri on that builder
 * and hands over the current controller for reuse. Subclasses reach the same builder through
 * getControllerBuilder.
 */
package com.dortefen.commons.picture.fresco.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.common.internal.Preconditions;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;

public class WubaSimpleDraweeView extends GenericDraweeView {

	private PipelineDraweeControllerBuilder mSimpleDraweeControllerBuilder;

	/**
	 * 使用指定的层次结构实例化WubaSimpleDraweeView。
	 */
	public WubaSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
		init(context);
	}

	/**
	 * 通过代码实例化WubaSimpleDraweeView。
	 */
	public WubaSimpleDraweeView(final Context context) {
		super(context);
		init(context);
	}

	/**
	 * 通过XML实例化WubaSimpleDraweeView。
	 */
	public WubaSimpleDraweeView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 通过XML及风格属性实例化WubaSimpleDraweeView。
	 */
	public WubaSimpleDraweeView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 通过XML及风格属性、风格资源实例化WubaSimpleDraweeView。
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public WubaSimpleDraweeView(
			final Context context,
			final AttributeSet attrs,
			final int defStyleAttr,
			final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}
	
	private void init(final Context context) {
		// In the layout editor the builder is not created, so it stays null there.
		if(this.isInEditMode()){
			return;
		}
		mSimpleDraweeControllerBuilder = FrescoWubaCore.newDraweeControllerBuilder(context.getApplicationContext());
		// Outside edit mode, a null builder fails construction at once with a NullPointerException
		// instead of failing at the first image load.
		Preconditions.checkNotNull(mSimpleDraweeControllerBuilder, "WubaSimpleDraweeView init mSimpleDraweeControllerBuilder is null");
	}
	
	/**
	 * Returns the same instance on every call. Callers change its settings, and those settings
	 * persist between loads.
	 */
	public PipelineDraweeControllerBuilder getControllerBuilder(){
		return mSimpleDraweeControllerBuilder;
	}

	@Override
	public void setImageURI(@Nullable final Uri uri) {
		setImageURI(uri, null);
	}
	
	public void setImageURI(
			@Nullable final Uri uri,
			@Nullable final Object callerContext) {
		// callerContext is set on every call, null included, so a value from an earlier load does
		// not remain on the shared builder.
		final DraweeController controller = mSimpleDraweeControllerBuilder
				.setCallerContext(callerContext)
				.setUri(uri)
				.setOldController(getController())
				.build();
		setController(controller);
	}
}
