package com.dortefen.android.hybrid.external;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntRange;

/**
 * 自定义网页进度
 */
public interface RegisterWebProgress {

    /**
     * 向容器提供进度条
     *
     * @param context ApplicationContext
     * @return ProgressBarView
     */
    View createProgressView(Context context);

    /**
     * 进度回调
     *
     * @param progress 进度
     */
    void setProgress(@IntRange(from = 0, to = 100) int progress);

}
