/*
 * Draws an on/off switch from three bitmaps; it can be tapped to toggle or dragged. onTouch
 * updates touchX, sliding and checked, then invalidates. onDraw derives the thumb position slideX
 * from those fields and fades in the "on" bitmap in proportion to how far the thumb has travelled.
 * The view's size comes from the on bitmap. The listener is called only when a touch changes
 * checked, never by setSwitchState.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义滑动开关按钮
 */
public class SlipSwitchButton extends View implements View.OnTouchListener {

    private boolean sliding = false;// 是否正在滑动
    private boolean checked = false;// 是否打开了开关
    private boolean pressed = false;// 是否按下
    private boolean hasListener = false; // 标识是否实现回调事件
    private float touchX; // 记录当前按下的点
    private float downX; // 第一次按下的点
    private float slideX; // 滑动块的X坐标
    /**
     * Horizontal pixels the finger must move from downX before a move counts as a drag.
     */
    private float touchSlop = 10; // 最小滑动距离
    private boolean previousState;// 按下之前的开关状态
    private Bitmap backgroundBitmap;// 开关的背景图片
    private Bitmap slideBitmap;// 滑动块图片
    private Bitmap onBitmap;// 开关打开后变化的部分
    Paint paint = new Paint();
    private OnSwitchListener switchListener; // 自定义事件监听器
    private Rect onRect; // 开关打开时候背景矩形
    private Rect offRect; // 开关闭合时候背景矩形
    /**
     * The thumb's travel distance, on-bitmap width minus thumb width; onDraw divides by it to get
     * the fade amount.
     */
    private int slideRange; // 滑块的滑动范围
    /************************************************** initialization Begin ***********************************************/
    public SlipSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlipSwitchButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        // 为SlipSwitchButton设置监听事件
        setOnTouchListener(this);
 
        // The bitmaps must be loaded here because onMeasure, onDraw and onTouch all dereference
        // them.
        loadBitmaps(R.drawable.green, R.drawable.gray, R.drawable.button_drag);
 
    }

    /**
     * 加载各个图片
     */
    protected void loadBitmaps(int on, int off, int slide) {

        onBitmap = ((BitmapDrawable) getResources().getDrawable(on))//
        .getBitmap();
            backgroundBitmap = ((BitmapDrawable) getResources().getDrawable(off))//
            .getBitmap();

            slideBitmap = ((BitmapDrawable) getResources().getDrawable(slide))//
            .getBitmap();

        // Only the left edges of onRect and offRect are read: they are the resting thumb x when
        // checked (right end of the background) and when unchecked (0).
        onRect = new Rect(backgroundBitmap.getWidth() - slideBitmap.getWidth(), 0, //
                backgroundBitmap.getWidth(), slideBitmap.getHeight());
        offRect = new Rect(0, 0, slideBitmap.getWidth(), slideBitmap.getHeight());
        slideRange = onBitmap.getWidth() - slideBitmap.getWidth();
    }

    /**
     * 设置开关的状态，根据传入的参数来确定开关的状态
     */
    public void setSwitchState(boolean checkState) {
        checked = checkState;
        // postInvalidate lets this be called off the UI thread; the listener is not notified.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAlpha(255);
        canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
        if (sliding) {
            // While dragging, the thumb is centred on the finger. With a 40px thumb, touchX 100
            // gives slideX 80; a finger past the on bitmap's right edge pins the thumb to the
            // right end.
            if (touchX > onBitmap.getWidth()) {
                slideX = (float) onBitmap.getWidth() - slideBitmap.getWidth();
            } else {
                slideX = touchX - slideBitmap.getWidth() / 2.0F;
            }
        } else {
            if (checked) {
                slideX = onRect.left;
            } else {
                slideX = offRect.left;
            }
        }
        // The else-if condition reduces to slideX exceeding the track end. With a 120px on bitmap
        // and a 40px thumb, touchX 110 gives 90, which is clamped to 80, and touchX 10 gives -10,
        // which is clamped to 0.
        if (slideX < 0) {  // 避免滑动块滑出边界
            slideX = 0;
        } else if (!(slideX <= onBitmap.getWidth() - slideBitmap.getWidth())
                && (slideX > onBitmap.getWidth() - slideBitmap.getWidth())) {
            slideX = onBitmap.getWidth() - slideBitmap.getWidth();
        }

        // The fade goes from 0 to 1 across the track: slideX 40 of 80 draws the on bitmap at alpha
        // 127, and slideX 0 skips it entirely.
        float transparent = slideX / slideRange;
        if (transparent > 0) {
            paint.setAlpha((int) (transparent * 255));
        canvas.drawBitmap(onBitmap, 0, 0, paint);
        }
        paint.setAlpha(255);
        canvas.drawBitmap(slideBitmap, slideX, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is always exactly the size of the on bitmap.
        setMeasuredDimension(onBitmap.getWidth(), onBitmap.getHeight());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A down outside the on bitmap's bounds returns before pressed or touchX change and
            // before the invalidate.
            if (event.getX() > onBitmap.getWidth() || event.getY() > onBitmap.getHeight()) {
                return false;
            }
            pressed = true;
            touchX = event.getX();
            downX = touchX;
            break;
        case MotionEvent.ACTION_MOVE:
             // Once movement exceeds touchSlop, sliding stays true until up or cancel, even if the
             // finger returns near downX.
             if (Math.abs(event.getX() - downX) > touchSlop) {
             sliding = true;
             pressed = false;
             touchX = event.getX();
             } else {
                    pressed = true;
             }
            break;
        case MotionEvent.ACTION_UP:
            previousState = checked;
            pressed = false;
            touchX = event.getX();
            if (sliding) {
                // After a drag, the release point decides the state: with a 120px width, release
                // at x>=60 turns it on. A release without sliding toggles the state instead.
                if (event.getX() >= (onBitmap.getWidth() / 2)) {
                    checked = true;
                } else {
                    checked = false;
                }
            } else {
                checked = !checked;
            }
            sliding = false;
            if (hasListener && previousState != checked) {
                switchListener.onSwitchChanged(checked);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            pressed = false;
            sliding = false;
            previousState = checked;
            // On cancel, the last recorded touchX decides the state even without a drag; after a
            // plain down that is the down point.
            if (touchX >= (onBitmap.getWidth() / 2)) {
                checked = true;
            } else {
                checked = false;
            }
            if (hasListener && previousState != checked) {
                switchListener.onSwitchChanged(checked);
            }
            break;
        }
        // Every event that gets here triggers a redraw and is consumed.
        invalidate();
        return true;
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        switchListener = onSwitchListener;
        hasListener = true;
    }

    public interface OnSwitchListener {
        void onSwitchChanged(boolean checked);
    }
}
