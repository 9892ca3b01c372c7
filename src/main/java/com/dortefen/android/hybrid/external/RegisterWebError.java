/*
 * Supplies a custom error view together with the resource ids of that view and of its retry
 * button.
 */
package com.dortefen.android.hybrid.external;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;

/**
 * 自定义网页空态页面
 */
public interface RegisterWebError {

    @IdRes int getErrorViewId();

    @IdRes int getRetryButtonId();

    /**
     * @param context ApplicationContext
     * @return View
     */
    View createErrorView(Context context);

}
