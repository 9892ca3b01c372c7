/*
 * Shows a popup for a direct command that moves between a loading spinner, a content view with a
 * title and preview image read from a URI, a wrong-link message and a failure message. Its retry,
 * cancel and close buttons are reported to optional listeners. Each state method records the
 * current State, shows the dialog if needed, cancels any queued dismissal and toggles which
 * sub-views are visible. Showing starts a one-second bouncing scale on the root view, while
 * dismissing plays an out-animation first and leaves the real close to onAnimationEnd. Preview
 * images are fetched and decoded on a new thread and posted back through a main-looper handler.
 */
package com.dortefen.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.share.utils.WubaHandler;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 直达指令弹窗
 */
public class DirectCommandDialog extends Dialog implements View.OnClickListener, Animation.AnimationListener {
    private static final String TAG = LogUtil.makeLogTag(DirectCommandDialog.class);

    private ImageLoaderUtils mImageLoaderUtils = ImageLoaderUtils.getInstance();

    /**
     * 主线程
     */
    private WubaHandler mHandler = new WubaHandler(Looper.getMainLooper()) {
        // Counts as finished once the context is gone or is a finishing Activity; the delayed
        // dismissTask and bitmaps from the image thread both run through this handler on the main
        // thread.
        @Override
        public boolean isFinished() {
            if (getContext() == null) {
                return true;
            }
            if (getContext() instanceof Activity) {
                return ((Activity) getContext()).isFinishing();
            }
            return false;
        }
    };
    /**
     * 动画方式结束时的Runnable
     */
    private Runnable dismissTask = new Runnable() {
        // Calls the overridden dismiss, so a delayed close still goes through the out-animation
        // check.
        @Override
        public void run() {
            dismiss();
        }
    };
    /**
     * 弹窗的状态
     * 有正常 加载 失败
     */
    private State state = State.Normal;

    public State getState() {
        return state;
    }

    /**
     * 点击按钮消失时的回调
     */
    public interface ActionListener {
        void onCancel(State state, Object tag);

        void onAgain(State state, Object tag);
    }

    /**
     * 点击X消失时的回调
     */
    public interface ClickListener {
        /**
         * X 的点击事件 回调
         */
        boolean onClick();
    }

    /**
     * 物理按钮返回时的回调
     */
    public interface BackListener {
        /**
         * @return true 自行处理， false 调用dialog自身完成
         */
        boolean onBack();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private ActionListener actionListener;
    private ClickListener clickListener;
    private BackListener backListener;

    /**
     * Caller data passed back to ActionListener; it is reset to null when entering Normal, WRONG
     * or Loading but kept when entering Failed.
     */
    private Object mTag;

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    /**
     * The dialog starts in Normal, which is why showContent ignores its call unless another state
     * was entered first.
     */
    public enum State {
        Normal,
        Loading,
        Failed,
        WRONG,
    }

    private Context mContext;

    /**
     * Root view that both the pulse and the out-animation act on; dismiss and animationIsEnd look
     * it up again by the same id.
     */
    View mView;
    Animation mAnimationOut;
    View mContentView;
    View normalContent;
    ImageView previewImage;
    TextView mTitleView;
    View errorLayout;
    TextView errorTitle, errorSubtitle;
    View loadingView;
    Button mCancel, mAgain;
    ImageView closeButton;
    AnimatorSet pulseAnimator;

    /**
     * The out-animation is loaded once and reused, with this dialog as its listener so
     * onAnimationEnd can finish the close. Touches outside the window do not cancel the dialog.
     */
    public DirectCommandDialog(Context context) {
        super(context, R.style.wb_direct_command_dialog);
        mContext = context;
        mAnimationOut = AnimationUtils.loadAnimation(getContext(), R.anim.wb_direct_dialog_out_anim);
        mAnimationOut.setAnimationListener(this);
        setCanceledOnTouchOutside(false);
        init(context);
    }

    private void init(Context context) {
        // The layout is added with MATCH_PARENT on both axes, and the lookups below search the
        // dialog's window for its ids.
        View contentView = LayoutInflater.from(context).inflate(R.layout.wb_direct_command_dialog, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(contentView, params);
        mView = findViewById(R.id.wb_direct_dialog);
        mContentView = findViewById(R.id.wb_direct_dialog_content);

        normalContent = findViewById(R.id.wb_direct_dialog_normal);
        previewImage = (ImageView) findViewById(R.id.wb_direct_image);
        mTitleView = (TextView) findViewById(R.id.wb_direct_title);

        errorLayout = findViewById(R.id.wb_direct_dialog_error);
        errorTitle = (TextView) findViewById(R.id.wb_direct_error_title);
        errorSubtitle = (TextView) findViewById(R.id.wb_direct_error_subtitle);

        loadingView = findViewById(R.id.wb_direct_dialog_loading);
        closeButton = (ImageView) findViewById(R.id.wb_direct_dialog_close);
        closeButton.setOnClickListener(this);
        mAgain = (Button) findViewById(R.id.wb_direct_again);
        mAgain.setOnClickListener(this);
        mCancel = (Button) findViewById(R.id.wb_direct_cancel);
        mCancel.setOnClickListener(this);
    }

    /**
     * 设置返回按钮监听
     *
     * @param backListener
     */
    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * 设置关闭按钮监听
     *
     * @param clickListener
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so the views are attached when the pulse starts;
        // startPulseAnimation skips the start while the pulse is already running.
        startPulseAnimation();
    }

    @Override
    public void onBackPressed() {
        // A BackListener that returns true consumes the key; otherwise the default back handling
        // runs.
        if (backListener != null && backListener.onBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        // While the pulse is still playing, dismissTask is queued to call dismiss again after 500
        // ms. The out-animation below still starts now unless one is already in progress, and any
        // later state method removes the queued task.
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            mHandler.postDelayed(dismissTask, 500);
        }
        if (!animationIsEnd())
            return;
        // Rewinds the reused out-animation so it plays from the start each time.
        mAnimationOut.reset();
        findViewById(R.id.wb_direct_dialog).startAnimation(mAnimationOut);
    }

    @Override
    public void onClick(View v) {
        // Every click is first reported to WmdaAgent. Without an ActionListener the retry button
        // does nothing and cancel just dismisses; without a ClickListener the close button
        // dismisses. The ClickListener's return value is not used.
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.wb_direct_again) {
            if (actionListener != null) {
                actionListener.onAgain(state, mTag);
            }
        } else if (v.getId() == R.id.wb_direct_cancel) {
            if (actionListener != null) {
                actionListener.onCancel(state, mTag);
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.wb_direct_dialog_close) {
            if (clickListener != null) {
                clickListener.onClick();
            } else {
                dismiss();
            }
        }
    }

    /**
     * 展示弹窗，显示图片和文字
     * @param uri
     */
    public void showContent(String uri) {
        // Returns at once unless stateToLoading or another state was entered earlier; a repeat
        // call while in Normal is ignored as well.
        if (state == State.Normal) {
            return;
        }
        state = State.Normal;
        mTag = null;
        if (!isShowing()) {
            show();
        }
        mHandler.removeCallbacks(dismissTask);

        loadingView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        normalContent.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        // The title keeps its previous text when the URI has no title parameter; purl names the
        // preview image, and an empty value skips loading.
        if (!TextUtils.isEmpty(UrlUtils.getUrlParam(uri, "title")))
            mTitleView.setText(UrlUtils.getUrlParam(uri, "title"));
        loadImage(UrlUtils.getUrlParam(uri, "purl"));
        mAgain.setVisibility(View.VISIBLE);
        mAgain.setText("立即查看");
    }

    /**
     * 展示弹窗的空状态 , 显示是错误链接
     */
    public void showWrongLinkState() {
        // Unlike showContent and stateToLoading, this does not check the current state, so each
        // call resets the views. The retry button is hidden and only cancel remains.
        state = State.WRONG;
        mTag = null;
        if (!isShowing()) {
            show();
        }
        mHandler.removeCallbacks(dismissTask);

        loadingView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        normalContent.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        mAgain.setVisibility(View.GONE);
        errorTitle.setText("亲，链接不正确");
        errorSubtitle.setText("去重新复制下链接吧");
        mCancel.setText("朕知道了");
    }

    /**
     * 状态切换为loading状态, 此时loading 显示的还是圈圈
     */
    public void stateToLoading() {
        // Hides the whole content block and shows only the spinner; a repeat call while already
        // loading is ignored.
        if (state == State.Loading) {
            return;
        }
        state = State.Loading;
        mTag = null;
        mHandler.removeCallbacks(dismissTask);
        if (!isShowing())
            show();
        mContentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 展示失败状态
     */
    public void showFailedState() {
        // Reuses the error layout with whatever error and cancel texts it already holds, from the
        // layout or an earlier showWrongLinkState, and leaves mTag as it was.
        state = State.Failed;
        mHandler.removeCallbacks(dismissTask);
        if (!isShowing())
            show();

        loadingView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        normalContent.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        mAgain.setVisibility(View.VISIBLE);
        mAgain.setText("重新加载");
    }

    /**
     * 图片显示
     * @param url
     */
    private void loadImage(String url) {
        // An empty URL loads nothing, so the preview keeps whatever image it had.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Uri uri = Uri.parse(url);

        // Fetching and decoding run on a new thread, and the result reaches the ImageView only
        // through showBitmap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!mImageLoaderUtils.exists(uri)) {
                   mImageLoaderUtils.requestResources(uri);
                }
                // The cache is checked again after requestResources so decoding happens only if
                // the file became available; otherwise nothing is shown.
                if (mImageLoaderUtils.exists(uri)) {
                    String realPath = mImageLoaderUtils.getRealPath(uri);
                    Bitmap bitmap = decodeBitmap(realPath, false, false);
                    showBitmap(bitmap);
                }
            }
        }).start();
    }

    /**
     * 显示bitmap
     * @param bitmap
     */
    private void showBitmap(final Bitmap bitmap) {
        // The bitmap is dropped if the dialog is not showing at this check; otherwise setting it
        // is posted to the main looper, since views must be touched on the main thread.
        if (isShowing()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    previewImage.setImageBitmap(bitmap);
                }
            });
        }
    }

    // 解码生成bitmap
    private Bitmap decodeBitmap(String filePath, boolean rectangle, boolean large) {
        // The cap is 300 * 1024 when large and 50 * 1024 otherwise. loadImage passes false for
        // both flags, so it gets makeNormalBitmap with ARGB_8888 and the 50 * 1024 cap.
        int maxMemSize = large ? 300 * 1024 : 50 * 1024;
        Bitmap bitmap = rectangle ? PicUtils.makeRectangleBitmap(filePath, -1, maxMemSize)
                : PicUtils.makeNormalBitmap(filePath, -1, maxMemSize, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the out-animation ends the dialog, and it calls super.dismiss so the animation is
        // not replayed. The window closes only when the context is a non-finishing Activity and
        // the dialog is still showing; with any other context the animation ends but the dialog
        // stays open.
        if (animation == mAnimationOut) {
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing() && isShowing()) {
                super.dismiss();
            }
        }
    }

    /**
     * 动画是否结束
     * @return
     */
    private boolean animationIsEnd() {
        // True when no animation is attached to the root view or the attached one has finished;
        // dismiss uses this so a second call during the out-animation does not restart it.
        Animation animation = findViewById(R.id.wb_direct_dialog).getAnimation();
        if (animation == null) {
            return true;
        } else if (animation.hasEnded()) {
            return true;
        }
        return false;
    }

    /**
     * 动画开始
     */
    private void startPulseAnimation() {
        // Built once and reused: both axes scale together over 1000 ms, from 0.5 through
        // overshoots of 1.2, 0.85, 1.15 and so on that draw ever closer to 1.0, ending at full
        // size.
        if (pulseAnimator == null) {
            pulseAnimator = new AnimatorSet();
            pulseAnimator.play(
                    ObjectAnimator
                            .ofFloat(
                                    mView, "scaleX", 0.5f, 1.2f, 0.85f, 1.15f, 0.9f, 1.1f, 0.95f, 1.05f, 0.98f,
                                    1.02f, 1.0f)
                            .setDuration(1000))
                    .with(ObjectAnimator
                            .ofFloat(
                                    mView, "scaleY", 0.5f, 1.2f, 0.85f, 1.15f, 0.9f, 1.1f, 0.95f, 1.05f, 0.98f,
                                    1.02f, 1.0f)
                            .setDuration(1000));
            pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        if (!pulseAnimator.isStarted() && !pulseAnimator.isRunning()) {
            pulseAnimator.start();
        }
    }

}
