/*
 * A custom View that draws one line of text. When the text is too wide for the screen, it scrolls
 * two copies of it leftward with a fixed gap between them, and it draws fade rectangles at both
 * edges. setText measures the text, chooses between static and looping mode, and creates two
 * ValueAnimators. Their update callbacks ignore the animated value; they just move offsetX and
 * offsetX2 by one pixel and invalidate. onMeasure sizes the view from the text and computes
 * baselines, and onDraw places the copies using the offsets. Scrolling is driven by start(),
 * cancelAnimators() and cancel(), and it also follows window visibility while looping.
 */
package com.dortefen.live.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class MarqueeTextView extends View {

    private static String TAG = "MarqueeTextView";

    /**
     * The two text paints are configured identically, one for each copy; the two fade paints share
     * one blend mode.
     */
    private Paint textPaint, textPaint2, leftFadePaint, rightFadePaint;
    private int baselineY;
    private int baselineY2;
    private Rect textRect;
    private Rect textRect2;
    /**
     * Horizontal scroll positions in pixels for the first and second copy. Each animator update
     * lowers them by one, and the update listeners wrap them around.
     */
    private int offsetX;
    private int offsetX2;
    /**
     * Measured text width plus one pixel, truncated to an int. It is also used as both animators'
     * duration in milliseconds.
     */
    private int textWidth = 0;
    private int viewWidth;
    /**
     * Gap in pixels between the end of one copy and the start of the next.
     */
    private int SPACE = 250;
    private String mContent;
    /**
     * True only when the text does not fit the window width. It controls drawing of the second
     * copy and restarting when the window becomes visible.
     */
    private boolean looping;

    private ValueAnimator scrollAnimator;
    private ValueAnimator fadeAnimator;

    private LinearGradient leftGradient, rightGradient;

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaint = new Paint();
        textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.common_font_size_13px));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);

        textPaint2 = new Paint();
        textPaint2.setTextSize(getContext().getResources().getDimension(R.dimen.common_font_size_13px));
        textPaint2.setColor(Color.WHITE);
        textPaint2.setTextAlign(Paint.Align.LEFT);
        textPaint2.setAntiAlias(true);

        // The edge rectangles are blended over the text with LIGHTEN rather than drawn with plain
        // source-over.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);
        leftFadePaint = new Paint();
        leftFadePaint.setXfermode(xfermode);

        rightFadePaint = new Paint();
        rightFadePaint.setXfermode(xfermode);

        // Both gradients are defined in canvas coordinates from x 0 to 30 and clamp outside that
        // range. The 30 matches the width of the edge rectangles drawn in onDraw.
        leftGradient = new LinearGradient(0, 0, 30, 0, new int[]{Color.BLACK, Color.TRANSPARENT},
                null, Shader.TileMode.CLAMP);

        rightGradient = new LinearGradient(0, 0, 30, 0, new int[]{Color.parseColor("#dfdfdf"), Color.TRANSPARENT},
                null, Shader.TileMode.CLAMP);
    }

    /**
     * With no text, normal View measuring applies. Otherwise a WRAP_CONTENT width uses textWidth
     * and a WRAP_CONTENT height uses a fixed dimension resource. Any other layout value takes the
     * spec size whatever its mode, and layout params must be set.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mContent != null) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            int w = textWidth;
            int h = (int) getContext().getResources().getDimension(R.dimen.livesdk_room_landscape_msg_height);

            if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT
                    && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                setMeasuredDimension(w, h);
            } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                setMeasuredDimension(w, heightSize);
            } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                setMeasuredDimension(widthSize, h);
            } else {
                setMeasuredDimension(widthSize, heightSize);
            }

            // The text box starts at the top padding and is as tall as the font's top-to-bottom
            // extent. Both rects share this box.
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            int top = getPaddingTop();
            int bottom = top + fontMetricsInt.bottom - fontMetricsInt.top;

            int left = offsetX + getPaddingLeft();
            int right = left + textWidth;

            if (textRect == null) {
                textRect = new Rect();
            }
            if (textRect2 == null) {
                textRect2 = new Rect();
            }

            textRect.set(left, top, right, bottom);
            int textTop = textRect.top;
            int textBottom = textRect.bottom;
            // Centres the baseline in the box, then moves it down 2 px. With top = -30, bottom = 8
            // and no padding, the box is 0 to 38, and the baseline is (0 + 38 - 8 + 30) / 2 + 2 =
            // 32.
            baselineY = (textTop + textBottom - fontMetricsInt.bottom - fontMetricsInt.top)
                    / 2 + 2;

            textRect2.set(left, top, right, bottom);
            int textTop2 = textRect2.top;
            int textBottom2 = textRect2.bottom;
            baselineY2 = (textTop2 + textBottom2 - fontMetricsInt.bottom - fontMetricsInt.top) / 2
                    + 2;

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Scrolling follows window visibility while the text is looping.
        if (visibility == View.VISIBLE && looping) {
            start();
        } else {
            // Any other window visibility, or static text, cancels both animators. The offsets are
            // kept, so scrolling resumes from where it stopped.
            cancelAnimators();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
    }

    /**
     * Nothing is drawn until onMeasure has created the rects. While looping, the second copy
     * starts at offsetX2 + textWidth + SPACE, without padding. With zero offsets and textWidth 400
     * it begins at 650, one gap after the first copy ends.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mContent != null) {
            if (textRect != null && textRect2 != null) {
                textRect.left = offsetX + getPaddingLeft();
                textRect.right = textRect.left + textWidth;
                canvas.drawText(mContent, textRect.left, baselineY, textPaint);
                if (looping) {
                    textRect2.left = offsetX2 + textWidth + SPACE;
                    textRect2.right = textRect2.left + textWidth;
                    canvas.drawText(mContent, textRect2.left, baselineY2, textPaint2);
                }

                leftFadePaint.setShader(leftGradient);
                // The left fade is drawn at alpha 20 of 255. Shader and alpha are set again on
                // every frame.
                leftFadePaint.setAlpha(20);
                rightFadePaint.setShader(rightGradient);
                canvas.drawRect(0, 0, 30, getMeasuredHeight(), leftFadePaint);
                canvas.drawRect(getMeasuredWidth() - 30, 0, getMeasuredWidth(), getMeasuredHeight(),
                        rightFadePaint);
            }
        }
    }

    /**
     * text must be non-null because its length is read. The text is static when its width plus
     * horizontal padding plus the message-height dimension is below the display width. With a
     * width of 1080, padding 0 and a dimension of 120, text 900 px wide gives 1020 and stays
     * static, while text 1000 px wide gives 1120 and loops.
     */
    public void setText(String text) {
        mContent = text;
        textWidth = (int) (textPaint.measureText(mContent, 0, mContent.length()) + 1.0f);
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int windowWidth = manager.getDefaultDisplay().getWidth();
        requestLayout();
        if (textWidth + getPaddingLeft() + getPaddingRight() + (int) getContext().getResources()
                .getDimension(R.dimen.livesdk_room_landscape_msg_height) < windowWidth) {
            looping = false;
            offsetX = 0;
            offsetX2 = 0;
            requestLayout();
            cancelAnimators();
            return;
        }
        looping = true;
        // Each animator is created once, on the first looping text, and reused after that. The
        // listeners read the current textWidth, but the duration stays at the first value.
        if (scrollAnimator == null) {
            scrollAnimator = ValueAnimator.ofFloat(0f, textWidth);
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // offsetX moves 1 px left per update. Once the first copy is more than one gap
                    // past the left edge, it jumps right. With textWidth 400, going below -650
                    // resets it to 650.
                    offsetX -= 1;
                    if (offsetX < -(SPACE + textWidth)) {
                        offsetX = textWidth + SPACE;
                    }
                    invalidate();
                }
            });

            // INFINITE repeat keeps the update callbacks firing until the animator is cancelled.
            // The animated value is never read, so the value range and repeat mode do not affect
            // the motion.
            scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scrollAnimator.setRepeatMode(ValueAnimator.REVERSE);
            scrollAnimator.setTarget(this);
            scrollAnimator.setDuration(textWidth);
        }

        if (fadeAnimator == null) {
            fadeAnimator = ValueAnimator.ofFloat(getWidth(), 0f);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offsetX2 -= 1;
                    // offsetX2 wraps back to 0 after two full periods. With textWidth 400, that
                    // happens once it goes below -1300.
                    if (offsetX2 < -2 * (textWidth + SPACE)) {
                        offsetX2 = 0;
                    }
                    invalidate();
                }
            });

            fadeAnimator.setRepeatCount(ValueAnimator.INFINITE);
            fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);
            fadeAnimator.setTarget(this);
            fadeAnimator.setDuration(textWidth);
        }
        start();
    }

    /**
     * start() on a running ValueAnimator restarts it. The motion is unaffected, because only the
     * per-update decrement moves the text.
     */
    public void start() {
        if (scrollAnimator != null) {
            scrollAnimator.start();
        }

        if (fadeAnimator != null) {
            fadeAnimator.start();
        }
    }

    /**
     * Stops both animators whatever the widths, keeping the current offsets.
     */
    public void cancelAnimators() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }

        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
    }

    /**
     * Stops an animator only when the text is wider than the current measured width. Otherwise the
     * animators keep running.
     */
    public void cancel() {
        if (scrollAnimator != null && textWidth > getMeasuredWidth()) {
            scrollAnimator.cancel();
        }

        if (fadeAnimator != null && textWidth > getMeasuredWidth()) {
            fadeAnimator.cancel();
        }
    }

}
