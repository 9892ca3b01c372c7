/*
 * Base drawee view that makes sure Fresco is initialized and gets its own pipeline controller
 * builder when constructed, then uses that builder for every Uri load. Each constructor calls init
 * after the superclass setup. In the layout editor preview init returns early, so the builder
 * stays null there. Subclasses reach the builder through getControllerBuilder.
 */
package com.dortefen.share.utils.fresco;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.common.internal.Preconditions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;

/**
 * @function:  自定义简单Fresco视图，含有新建SimpleDraweeControllerBuilder
 */

public class WubaSimpleDraweeView extends GenericDraweeView {

    /**
     * Set once in init and reused for every controller this view builds.
     */
    private PipelineDraweeControllerBuilder mSimpleDraweeControllerBuilder;

    public WubaSimpleDraweeView(Context context) {
        super(context);
        init(context);
    }

    public WubaSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WubaSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WubaSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        // Initializes Fresco on first use with the given context if the application has not
        // already done so.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context);
        }
        mSimpleDraweeControllerBuilder = Fresco.getDraweeControllerBuilderSupplier().get();
        // Fails at once with a NullPointerException if the supplier returns no builder, rather
        // than later on the first load.
        Preconditions.checkNotNull(mSimpleDraweeControllerBuilder,
                "WubaSimpleDraweeView init mSimpleDraweeControllerBuilder is null");
    }

    public PipelineDraweeControllerBuilder getControllerBuilder() {
        return mSimpleDraweeControllerBuilder;
    }


    //加载网络或本地图片
    @Override
    public void setImageURI(Uri uri) {
        setImageURI(uri, null);
    }

    /**
     * Each call sets the Uri and caller context on the same builder and passes the current
     * controller so it can be reused.
     */
    public void setImageURI(Uri uri, @Nullable Object callerContext) {
        DraweeController controller = mSimpleDraweeControllerBuilder
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .build();
        setController(controller);
    }

}
