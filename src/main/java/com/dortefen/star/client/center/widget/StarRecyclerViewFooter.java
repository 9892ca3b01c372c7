/*
 * Load-more footer for a SmartRefresh layout. It starts shifted down by HIDE_OFFSET, slides up
 * when the layout enters Loading, and slides back down after loading ends. One text area switches
 * between loading, no-more-data, load-failed and service-error states. Once noMoreData is set,
 * state changes are ignored, so the footer keeps whatever it last showed until the flag is
 * cleared.
 */
package com.dortefen.star.client.center.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.views.WbuLoadingView;

public class StarRecyclerViewFooter extends RelativeLayout implements RefreshFooter {

    //隐藏布局时偏移值
    private static final int HIDE_OFFSET = 200;

    //动画持续时间
    private static final int ANIMATION_DURATION = 100;
    //加载中动画
    private WbuLoadingView loadingView;
    //加载中提示文字
    private TextView loadingText;
    //消息提示布局
    private TextView messageView;
    //是否没有其他更多的数据了
    private boolean noMoreData;
    //底部提示布局显示动画
    private Animator showAnimator;
    //底部提示布局隐藏动画
    private Animator hideAnimator;

    public StarRecyclerViewFooter(Context context) {
        super(context);
        init(context);
    }

    public StarRecyclerViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StarRecyclerViewFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's children directly to the footer.
        View view = View.inflate(getContext(), R.layout.layout_recycler_view_footer, this);
        //加载中动画
        loadingView = (WbuLoadingView) view.findViewById(R.id.loading_view);
        //加载中提示文字
        loadingText = (TextView) view.findViewById(R.id.loading_text);
        //消息提示布局
        messageView = (TextView) view.findViewById(R.id.message_view);

        //底部提示布局隐藏动画
        hideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0f, HIDE_OFFSET);
        hideAnimator.setDuration(ANIMATION_DURATION);
        //底部提示布局显示动画
        showAnimator = ObjectAnimator.ofFloat(this, "translationY", HIDE_OFFSET, 0f);
        showAnimator.setDuration(ANIMATION_DURATION);
        //默认为隐藏状态
        setTranslationY(HIDE_OFFSET);
    }

    //展示加载中布局
    public void showLoading(String initText) {
        loadingView.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        loadingText.setText(initText);
    }

    //展示没有更多消息了
    public void showNoMoreData() {
        loadingView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("没有更多信息了，逛逛别的吧");
        loadingText.setVisibility(View.GONE);
    }

    //展示加载失败
    public void showLoadFailed() {
        loadingView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("加载失败");
        loadingText.setVisibility(View.GONE);
    }

    //展示服务异常
    public void showServiceError() {
        loadingView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("服务异常");
        loadingText.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Keeps the footer fixed over the content; its showing and hiding come only from its own
        // translationY animators.
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // While no more data is flagged, no state change animates or changes the text.
        if (noMoreData) {
            return;
        }
        // Non-footer states, such as those from a pull-down refresh, are ignored.
        if (newState.isFooter) {
            switch (newState) {
                case Loading://上拉开始执行加载任务
                    if (showAnimator != null) {
                        showAnimator.start();
                    }
                    showLoading("加载中...");
                    loadingView.play();
                    break;
                case LoadFinish://加载任务结束
                    loadingView.stop();
                    // The 200 ms delay keeps the finished footer on screen briefly before it
                    // slides away.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //执行隐藏动画
                            if (hideAnimator != null) {
                                hideAnimator.start();
                            }
                        }
                    }, 200);
                    break;
                default:
                    // Any other footer state hides the footer at once and stops the loading
                    // animation.
                    if (hideAnimator != null) {
                        hideAnimator.start();
                    }
                    LogUtil2.d("header", "other state = " + newState);
                    loadingView.stop();
                    break;
            }
        }
    }

    //设置没有数据
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Acts only when the flag changes. Clearing it leaves the no-more-data text in place until
        // the next Loading state calls showLoading.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                showNoMoreData();
            }
        }
        return true;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Returns 0, so no extra finish delay is requested from the layout.
        return 0;
    }
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }
    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }
    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }
    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }
}
