/*
 * Draws a list whose top edge fades out, and tracks whether the list should auto-scroll to its
 * bottom. A touch scroll switches the state to STOP_AUTO_SCROLL. When scrolling comes to rest, a
 * delayed message restores AUTO_SCROLL_TO_BOTTOM after 5 seconds, unless another touch scroll
 * cancels it first. The class only records this state for callers of getCurrentState and never
 * moves the list itself. The fade is painted in draw by erasing the top strip of an offscreen
 * layer with a black-to-transparent gradient.
 */
package com.dortefen.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dortefen.live.R;

public class GradientListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TAG = "GradientListView";
    private static final int MSG_AUTO_SCROLL = 1;
    private static final float DEFAULT_HEIGHT = 100f;

    public enum ListViewState {
        AUTO_SCROLL_TO_BOTTOM,
        STOP_AUTO_SCROLL
    }

    /**
     * Shared by init and draw: draw resets the gradient's local matrix on every frame so that the
     * unit-length gradient spans the fade height.
     */
    private Matrix matrix;
    private Paint paint;
    private LinearGradient gradient;
    // 渐变效果高度，默认为 100px
    private int height;
    /**
     * Starts as AUTO_SCROLL_TO_BOTTOM in init, and is later written only by the scroll callback
     * and the delayed handler message.
     */
    private ListViewState state;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so the
     * restore runs on that thread; it reacts only to MSG_AUTO_SCROLL.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AUTO_SCROLL) {
                // 延迟5s后恢复自动滚动
                GradientListView.this.state = ListViewState.AUTO_SCROLL_TO_BOTTOM;
            }
        }
    };

    public GradientListView(Context context) {
        this(context, null);
    }

    public GradientListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 读取xml中的自定义属性,获取渐变高度
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{R.attr.view_height});
        // getDimension returns pixels as a float, which is truncated here; without the attribute
        // the fade is 100 px tall.
        height = (int) array.getDimension(0, DEFAULT_HEIGHT);

        init();
    }

    private void init() {
        setOnScrollListener(this);
        state = ListViewState.AUTO_SCROLL_TO_BOTTOM;
        paint = new Paint();
        matrix = new Matrix();
        // In its own space the gradient runs from y=0 to y=1, black to transparent. With DST_OUT
        // the paint removes the destination where its own alpha is high, so the black end erases
        // list content and the transparent end leaves it intact.
        LinearGradient backGradient = new LinearGradient(0, 0, 0, 1, Color.BLACK, Color.TRANSPARENT,
                Shader.TileMode.CLAMP);
        gradient = backGradient;
        paint.setShader(backGradient);
        paint.setXfermode(
                new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    // 获取当前的滚动状态
    public ListViewState getCurrentState() {
        return state;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only touch scrolling and rest are handled; a fling falls to default and changes nothing.
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                // 手触摸滑动时停止滚动
                mHandler.removeMessages(MSG_AUTO_SCROLL);
                state = ListViewState.STOP_AUTO_SCROLL;

                break;
            case SCROLL_STATE_IDLE:
                // 滚动结束后5s恢复滚动
                Message autoScrollMsg = mHandler.obtainMessage(MSG_AUTO_SCROLL);
                // Example: a drag comes to rest at time t, so the state becomes
                // AUTO_SCROLL_TO_BOTTOM at t+5000 ms unless a new touch scroll starts first. Each
                // rest posts its own message.
                mHandler.sendMessageDelayed(autoScrollMsg, 5000);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void draw(Canvas canvas) {
        // 使用离屏图层，使 DST_OUT 只作用于列表自身绘制的内容
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // The children are drawn into the layer first so that the rectangle below can erase part
        // of them.
        super.draw(canvas);
        // set linear gradient height
        matrix.setScale(1, height * 1);
        matrix.postTranslate(0, 0);
        gradient.setLocalMatrix(matrix);
        canvas.drawRect(0, 0, getWidth(), height, paint);
        // Restoring the layer composites the faded result onto the real canvas.
        canvas.restoreToCount(saveCount);
    }
}
