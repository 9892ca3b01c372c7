/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a status text and loading animation
 * while refreshing, then a result or error toast through a ToastTextView supplied from outside.
 * onStateChanged maps header states to text and animation changes. Results, errors and
 * RefreshFinish schedule hiding the header 300 ms later. showStatusText clears mResetScheduled, so
 * a new pull inside that window keeps the header visible. Toasts appear only after both
 * setToastTextView and setShow(true).
 */
package com.dortefen.star.client.center.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.dortefen.town.home.ui.ToastTextView;
import com.dortefen.town.home.ui.WbuHomeLoadingView;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.utils.DisplayUtils;

public class StarRecyclerHeaderView extends RelativeLayout implements RefreshHeader {

    private TextView mStatusTextView;
    private WbuHomeLoadingView mLoadingView;

    //延迟隐藏布局
    private boolean mResetScheduled;
    //应该显示的Toast
    private ToastTextView mToastView;
    //控制Toast是否显示
    private boolean mShowToast = false;

    public StarRecyclerHeaderView(Context context) {
        super(context);
        init(context);
    }

    public StarRecyclerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StarRecyclerHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TextView getStatusTextView(){
        return mStatusTextView;
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.star_head_view, this);
        mLoadingView = view.findViewById(R.id.homeRefreshView);
        mStatusTextView = view.findViewById(R.id.tvHeaderState);
        // The header starts hidden with its animation stopped.
        hideHeader();
    }

    public void playLoadingAnimation(){
        mLoadingView.play();
    }

    public void stopAnimation(){
        mLoadingView.stop();
    }

    public void showUpdateResult(int updateCount){
        // A positive count hides the header parts and shows the update toast with the count; -1
        // shows a fixed message in a 200dp toast; 0 or any other negative goes to showServerError.
        if (updateCount > 0) {
            mLoadingView.setVisibility(GONE);
            mStatusTextView.setVisibility(GONE);
            showUpdateToast("\u4e3a\u60a8\u66f4\u65b0" + updateCount + "\u6761\u5185\u5bb9");
        } else if (updateCount == -1) { //无消息更新（"已为您更新最新内容"）
            showToast("\u5df2\u4e3a\u60a8\u66f4\u65b0\u6700\u65b0\u5185\u5bb9", 200);
        } else {
            showServerError();
        }
        scheduleReset();
    }

    private void scheduleReset() {
        mResetScheduled = true;
        // Posted runnables are never removed, so the flag is checked when each one runs; any
        // pending one hides the header if the flag is still true then.
        postDelayed(this::onResetDelayed, 300);
    }

    private void onResetDelayed() {
        if (mResetScheduled) {
            hideHeader();
        }
    }

    public void showServerError() {
        mLoadingView.setVisibility(GONE);
        mStatusTextView.setVisibility(GONE);
        showErrorToast("\u670d\u52a1\u5668\u5f02\u5e38");
        scheduleReset();
    }

    public void showNetworkError(){
        mLoadingView.setVisibility(GONE);
        mStatusTextView.setVisibility(GONE);
        showErrorToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
        scheduleReset();
    }

    public void showNoMoreData(){
        mLoadingView.setVisibility(GONE);
        mStatusTextView.setVisibility(GONE);
        showErrorToast("\u6ca1\u6709\u66f4\u591a\u4fe1\u606f\u4e86\uff0c\u7b49\u4f1a\u518d\u770b\u5427");
        scheduleReset();
    }

    public void showLoadFailed() {
        // A failed load reuses the network-error message and timing.
        showNetworkError();
    }

    public void showStatusText(String text){
        // Cancels any pending hide so the status stays on screen.
        mResetScheduled = false;
        mLoadingView.setVisibility(VISIBLE);
        mStatusTextView.setVisibility(VISIBLE);
        mStatusTextView.setText(""+text);
    }

    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @NonNull
    public View getView() {
        return this;
    }

    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    /**
     * 定义下拉时的形态对应的操作
     * @param isDragging
     * @param percent
     * @param offset
     * @param height
     * @param maxDragHeight
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        LogUtil2.d("onStateChanged >> state = " + newState + ",isHeader = " +newState.isHeader);
        // Footer states are ignored.
        if (!newState.isHeader) {
            return;
        }
        switch (newState) {
            case PullDownToRefresh:  //下拉刷新
                // Pull-down shows text with the animation stopped, release-to-refresh changes only
                // the text, and Refreshing starts the animation.
                showStatusText("\u4e0b\u62c9\u5237\u65b0");
                stopAnimation();
                break;
            case PullDownCanceled:  // 下拉时的松开操作
                hideHeader();
                break;
            case Refreshing: // 加载中。正在刷新态
                showStatusText("\u5237\u65b0\u4e2d...");
                playLoadingAnimation();
                break;
            case RefreshFinish:  //刷新完成
                // The hide follows 300 ms later unless a new status arrives first.
                scheduleReset();
                break;
            case ReleaseToRefresh: //释放刷新
                showStatusText("\u677e\u5f00\u5237\u65b0");
                break;
            default:
                // Any other header state stops the animation but leaves the text as it is.
                LogUtil2.d("header", "loading error");
                stopAnimation();
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Returns 0, so no extra delay is requested before the layout closes the header.
        return 0;
    }

    public void showLoadingIndicator() {
        mLoadingView.setVisibility(VISIBLE);
        mStatusTextView.setVisibility(VISIBLE);
    }

    public void hideHeader(){
        mLoadingView.setVisibility(GONE);
        mStatusTextView.setVisibility(GONE);
        stopAnimation();
    }

    private void showErrorToast(String toastText) {
        // Error toasts are 50dp high and wrap their text with 10dp side padding; any toast
        // animation already running is stopped before the new one shows.
        if(mToastView != null && mShowToast) {
            // 动画关闭
            mToastView.stopAnimation();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mToastView.getLayoutParams();
            lp.height = DisplayUtils.toPx(getContext(), 50);
            lp.width = LayoutParams.WRAP_CONTENT;
            mToastView.setPadding(DisplayUtils.toPx(getContext(), 10), 0,
                    DisplayUtils.toPx(getContext(), 10), 0);
            mToastView.setBackgroundResource(R.drawable.star_home_history_toast_bg);
            mToastView.setLayoutParams(lp);
            mToastView.setText(toastText);
            mToastView.show();
        }
    }

    private void showUpdateToast(String toastText) {
        // Update-count toasts use a fixed width of 150dp.
        showToast(toastText, 150); // width 150
    }

    private void showToast(String toastText, final int width) {
        if(mToastView != null && mShowToast) {
            // 动画关闭
            mToastView.stopAnimation();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mToastView.getLayoutParams();
            // Result toasts are 33dp high with a fixed width in dp and no padding, on a different
            // background from error toasts.
            lp.height = DisplayUtils.toPx(getContext(), 33);
            lp.width = DisplayUtils.toPx(getContext(), width);
            mToastView.setPadding(0, 0, 0, 0);
            mToastView.setBackgroundResource(R.drawable.star_home_update_toast_bg);
            mToastView.setLayoutParams(lp);
            mToastView.setText(toastText);
            mToastView.show();
        }
    }

    public void setToastTextView(ToastTextView mToastView) {
        this.mToastView = mToastView;
    }

    public void setShow(boolean show) {
        // Gates every toast; status text and animation are unaffected.
        mShowToast = show;
    }

}
