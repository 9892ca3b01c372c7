/*
 * Draws a fixed-size square button that records a video in several fixed-length segments, one
 * click per segment. A click while idle asks the SegmentListener to start segment number
 * segmentCount; if it agrees, a SegmentTimer runs for recordSeconds while onDraw shows a progress
 * arc. When the timer ends, segmentCount goes up and the listener is told. The view then returns
 * to idle, or switches to the full state once maxSegments is reached. The host steers the rest
 * through setState, cancelCurrentSegment, removeLastSegment and reset, and the finishing state is
 * reached only through setState.
 */
package com.dortefen.zenvelor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.zenvelor.R;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Description: 自定义可分段录制按钮View
 */

public class SegmentRecordButton extends View implements View.OnClickListener {

    /**
     * Reset by resetPaint before each drawing, so the arc's shader and stroke do not carry over to
     * the bitmaps.
     */
    private Paint mPaint;
    private Paint textPaint;

    /**
     * Side length in pixels of the square view, 70dp converted in init.
     */
    private int mWidth;
    private RectF innerRect;
    private RectF ringRect;
    private RectF progressRect;
    private RectF fullRect;

    private int innerColor;
    private Bitmap idleBitmap;
    private Bitmap stopBitmap;
    private Bitmap pressedStopBitmap;
    private Bitmap normalSegmentBitmap;
    private Bitmap pressedSegmentBitmap;

    private int progressStrokeWidth;
    private int ringStrokeWidth;
    private int sweepStartColor;
    private int sweepEndColor;
    public final static int STATE_IDLE = 1;
    public final static int STATE_RECORDING = 2;
    public final static int STATE_FULL = 3;
    public final static int STATE_FINISHING = 4;
    /**
     * onDraw, dispatchTouchEvent and onClick all branch on this value.
     */
    private int state = STATE_IDLE;

    private float progressAngle = 0;
    private int recordSeconds = 20;
    /**
     * Created afresh each time a segment starts; the field keeps the latest one so it can be
     * cancelled.
     */
    private SegmentTimer segmentTimer;
    private boolean pressed;
    private SegmentListener segmentListener;

    public interface SegmentListener {

        /**
         * 开始录制某段视频
         *
         * @param index 即将录制第几段
         * @return 是否成功开始，用于UI更新
         */
        boolean startSegment(int index);

        /**
         * 某一段录制完成
         *
         * @param count 第几段
         */
        void onSegmentRecorded(int count);

        /**
         * Called on a click in the full state, after every allowed segment is recorded.
         */
        void onFullClick();

        /**
         * Called on a click in the finishing state.
         */
        void onFinishClick();
    }

    public void setSegmentRecordListener(SegmentListener segmentListener) {
        this.segmentListener = segmentListener;
    }

    public SegmentRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SegmentRecordButton(Context context) {
        this(context, null);
    }

    public SegmentRecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Text size in pixels, applied to textPaint before the label is measured in init.
     */
    private int textSize = 36;

    private String segmentText = "合并";
    private float textWidth;
    /**
     * Upper bound for segmentCount; it stays 0 until setSegmentCount is called, and with 0 the
     * first finished segment already moves the view to full.
     */
    private int maxSegments = 0;
    /**
     * Number of finished segments; it is also the zero-based index passed to startSegment for the
     * next one.
     */
    private int segmentCount = 0;

    private void init() {
        // At density 3.0 this is 210 pixels; the drawing geometry and all five bitmaps follow from
        // it.
        mWidth = dpToPx(getContext(), 70);
        mPaint = new Paint();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        textWidth = textPaint.measureText(segmentText);

        innerColor = Color.parseColor("#FF552E");
        idleBitmap = loadScaledBitmap(R.drawable.record_button_idle_icon);
        stopBitmap = loadScaledBitmap(R.drawable.record_button_stop_icon_normal);
        pressedStopBitmap = loadScaledBitmap(R.drawable.record_button_stop_icon_pressed);
        // The segment bitmaps are drawn in the full state, in a normal and a pressed version.
        normalSegmentBitmap = loadScaledBitmap(R.drawable.segment_button_normal);
        pressedSegmentBitmap = loadScaledBitmap(R.drawable.segment_button_pressed);

        sweepStartColor = Color.parseColor("#999999");
        sweepEndColor = Color.parseColor("#FFFFFF");

        ringStrokeWidth = 10;
        progressStrokeWidth = dpToPx(getContext(), 4);
        // With a 12 pixel stroke on a 210 pixel view this is (6, 6, 204, 204), which keeps the arc
        // stroke inside the view.
        progressRect = new RectF(progressStrokeWidth / 2, progressStrokeWidth / 2, mWidth - progressStrokeWidth / 2, mWidth - progressStrokeWidth / 2);
        ringRect = new RectF(ringStrokeWidth / 2, ringStrokeWidth / 2, mWidth - ringStrokeWidth / 2, mWidth - ringStrokeWidth / 2);
        innerRect = new RectF(mWidth / 3, mWidth / 3, mWidth * 2 / 3, mWidth * 2 / 3);
        fullRect = new RectF(0, 0, mWidth, mWidth);
        // The view handles its own clicks in onClick.
        setOnClickListener(this);
    }

    /**
     * 设置可录制的段数
     */
    public void setSegmentCount(int segments) {
        // Only stored here; it is compared with segmentCount when a segment finishes, so lowering
        // it below the current count changes nothing until then.
        this.maxSegments = segments;
    }

    public void setRecordTime(int time) {
        this.recordSeconds = time;
    }

    /**
     * 按照View的宽度，重新缩放Bitmap
     */
    private Bitmap loadScaledBitmap(int id) {
        Bitmap src = BitmapFactory.decodeResource(getResources(), id);

        Matrix matrix = new Matrix();
        // Scaling both axes by the width ratio keeps the source aspect ratio and makes each bitmap
        // as wide as the view.
        matrix.postScale((float) mWidth / src.getWidth(), (float) mWidth / src.getWidth());
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view is always an mWidth square.
        setMeasuredDimension(mWidth, mWidth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case STATE_IDLE:
                drawIdle(canvas);
                break;
            case STATE_RECORDING:
                // Recording draws only the arc, with no inner square.
                drawProgress(canvas, progressAngle);
                break;
            case STATE_FULL:
                drawSegmentState(canvas);
                break;
            case STATE_FINISHING:
                drawStopState(canvas);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // pressed follows the finger in every state, but only full and finishing have
                // pressed bitmaps, so only those redraw below.
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }
        if (state == STATE_FINISHING || state == STATE_FULL) {
            invalidate();
        }
        // Calling super keeps the default touch handling, which delivers the tap to onClick.
        return super.dispatchTouchEvent(event);
    }

    private void resetPaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
    }

    /**
     * 空闲状态，绘制开始录制按钮
     */
    private void drawIdle(Canvas canvas) {
        resetPaint();
        canvas.drawBitmap(idleBitmap, 0, 0, mPaint);
    }

    private void drawStopState(Canvas canvas) {
        resetPaint();
        if (pressed) {
            canvas.drawBitmap(pressedStopBitmap, 0, 0, mPaint);
        } else {
            canvas.drawBitmap(stopBitmap, 0, 0, mPaint);
        }
    }

    private void drawSegmentState(Canvas canvas) {
        resetPaint();
        if (pressed) {
            canvas.drawBitmap(pressedSegmentBitmap, 0, 0, mPaint);
        } else {
            canvas.drawBitmap(normalSegmentBitmap, 0, 0, mPaint);
        }

    }

    private void drawProgress(Canvas canvas, float sweepAngle) {
        resetPaint();
        // The -90 degree rotation makes the arc start at twelve o'clock and grow clockwise.
        canvas.rotate(-90, mWidth / 2, mWidth / 2);
        mPaint.setStrokeWidth(progressStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        // Grey fades to white around the centre, so the arc brightens as it grows.
        mPaint.setShader(new SweepGradient(mWidth / 2, mWidth / 2, sweepStartColor, sweepEndColor));
        canvas.drawArc(progressRect, 0, sweepAngle, false, mPaint);
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        // With no listener every click is ignored and the state stays as it is.
        if (segmentListener == null) {
            return;
        }
        // Only idle, full and finishing react to clicks; a tap while recording is ignored, so a
        // running segment stops early only through cancelCurrentSegment, reset or detaching.
        if (state == STATE_IDLE) {
            // segmentCount is the index of the segment about to be recorded: 0 for the first, 1
            // for the second.
            boolean success = segmentListener.startSegment(segmentCount);
            if (success) {
                setState(STATE_RECORDING);
                // The arc is cleared before the first tick; invalidate only schedules the redraw.
                progressAngle = 0;
                // About one tick per degree: 20 seconds gives 20000 / 360 = 55 ms in integer
                // division.
                segmentTimer = new SegmentTimer(recordSeconds * 1000, recordSeconds * 1000 / 360);
                segmentTimer.start();
            }
        } else if (state == STATE_FULL) {
            if (segmentListener != null) {
                segmentListener.onFullClick();
            }
        } else if (state == STATE_FINISHING) {
            segmentListener.onFinishClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the countdown so no segment is counted or reported after the view leaves the
        // window.
        if (segmentTimer != null) {
            segmentTimer.cancel();
        }
    }

    /**
     * Public so the host can set any state, including finishing; it only redraws and does not
     * touch the timer or segmentCount.
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public int getState() {
        return this.state;
    }

    /**
     * 返回当前取消第几段
     */
    public int cancelCurrentSegment() {
        // The timer is cancelled before its onFinish, so segmentCount is not incremented, and the
        // value returned is the same index that startSegment received.
        if (segmentTimer != null) {
            segmentTimer.cancel();
        }
        setState(STATE_IDLE);
        return segmentCount;
    }

    public void reset() {
        if (segmentTimer != null) {
            segmentTimer.cancel();
        }
        // Clearing the count makes the next click start again at segment index 0.
        segmentCount = 0;
        setState(STATE_IDLE);
    }

    public void removeLastSegment() {
        // At zero there is nothing to remove, and the state is left unchanged.
        if (segmentCount == 0) {
            return;
        }
        segmentCount--;
        // Returning to idle also leaves the full state, so the next click records the freed
        // segment again.
        setState(STATE_IDLE);
    }

    /**
     * Its callbacks run on the UI thread that created it in onClick, so they can change state and
     * invalidate directly.
     */
    private class SegmentTimer extends CountDownTimer {

        SegmentTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateProgress(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            updateProgress(0);
            // The count goes up before the callback, so onSegmentRecorded receives 1 after the
            // first segment.
            segmentCount++;
            if (segmentListener != null) {
                segmentListener.onSegmentRecorded(segmentCount);
            }
            // With maxSegments 3, finishing segments one and two returns to idle; the third makes
            // the count 3, which is not below 3, so the view turns full.
            if (segmentCount < maxSegments) {
                setState(STATE_IDLE);
            } else {
                setState(STATE_FULL);
            }
        }
    }

    private void updateProgress(long millisUntilFinished) {
        // For a 20 second segment, 5000 ms left gives (1 - 0.25) * 360 = 270 degrees.
        progressAngle = (1f - millisUntilFinished / (recordSeconds * 1000f)) * 360;
        invalidate();
    }

    private int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 70dp at density 3.0 gives 210.5,
        // cast to 210.
        return (int) (dpValue * scale + 0.5f);
    }
}
