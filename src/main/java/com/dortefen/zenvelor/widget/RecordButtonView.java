/*
 * Draws a fixed-size square record button and runs it as a three-state machine: idle, recording
 * and stopped. Clicks go through onClick, which asks the RecordListener to start, stop or finish,
 * and the state changes only when the listener agrees. While recording, a RecordTimer counts down
 * recordSeconds, and each tick turns the remaining time into progressAngle, which onDraw renders
 * as a clockwise arc. dispatchTouchEvent sets the pressed flag that the stopped state uses to pick
 * its bitmap. The host can use setState, reset and onDetachedFromWindow to move the state back or
 * stop the timer.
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
 * Description: 自定义录制按钮View
 */

public class RecordButtonView extends View implements View.OnClickListener {

    /**
     * Shared by every draw helper; resetPaint clears it first, so a shader or stroke set for the
     * arc does not leak into the next drawing.
     */
    private Paint mPaint;

    /**
     * Side length in pixels of the square view, 60dp converted in init; measuring, bitmap scaling
     * and all rectangles derive from it.
     */
    private int mWidth;
    private RectF innerRect;
    private RectF ringRect;
    /**
     * Bounds for the progress arc, inset by half the stroke width so the stroke stays inside the
     * view.
     */
    private RectF progressRect;

    private int innerColor;
    private Bitmap idleBitmap;
    private Bitmap stopBitmap;
    private Bitmap pressedBitmap;

    private int progressStrokeWidth;
    private int ringStrokeWidth;
    private int sweepStartColor;
    private int sweepEndColor;
    public final static int STATE_IDLE = 1;
    public final static int STATE_RECORDING = 2;
    public final static int STATE_STOPPED = 3;
    /**
     * One of the STATE_ constants; onDraw, dispatchTouchEvent and onClick all branch on it.
     */
    private int state = STATE_IDLE;

    /**
     * Arc sweep in degrees, from 0 to 360; updateProgress writes it and onDraw reads it in the
     * recording state.
     */
    private float progressAngle = 0;
    /**
     * Length of one recording in seconds; it sets both the timer duration and the denominator in
     * updateProgress.
     */
    private int recordSeconds = 20;
    private RecordTimer recordTimer;
    private boolean pressed;
    private RecordListener recordListener;

    public interface RecordListener {

        /**
         * Called when the idle button is clicked; returning false keeps the view idle and starts
         * no timer.
         */
        boolean startRecord();

        /**
         * 录制完成后回调
         *
         * @param canceled false 手动停止 true 录制时间到自动停止
         * @return 是否成功停止
         */
        boolean stopRecord(boolean canceled);

        /**
         * Called on a click in the stopped state; this view does not use the returned value.
         */
        boolean onFinishClick();
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * Every constructor ends here, so init runs once per instance whichever constructor is used.
     */
    public RecordButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RecordButtonView(Context context) {
        this(context, null);
    }

    public RecordButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // At density 3.0 this gives 180 pixels; see dpToPx for the rounding.
        mWidth = dpToPx(getContext(), 60);
        mPaint = new Paint();

        innerColor = Color.parseColor("#FF552E");
        // The bitmaps are loaded after mWidth is set because loadScaledBitmap reads mWidth.
        idleBitmap = loadScaledBitmap(R.drawable.record_button_idle_icon);
        stopBitmap = loadScaledBitmap(R.drawable.record_button_stop_icon_normal);
        pressedBitmap = loadScaledBitmap(R.drawable.record_button_stop_icon_pressed);

        sweepStartColor = Color.parseColor("#999999");
        sweepEndColor = Color.parseColor("#FFFFFF");

        ringStrokeWidth = 10;
        progressStrokeWidth = dpToPx(getContext(), 4);
        // With a 12 pixel stroke on a 180 pixel view this is (6, 6, 174, 174), which keeps the
        // whole stroke inside the bounds.
        progressRect = new RectF(progressStrokeWidth / 2, progressStrokeWidth / 2, mWidth - progressStrokeWidth / 2, mWidth - progressStrokeWidth / 2);
        ringRect = new RectF(ringStrokeWidth / 2, ringStrokeWidth / 2, mWidth - ringStrokeWidth / 2, mWidth - ringStrokeWidth / 2);
        // The middle third of the view, for example 60 to 120 on a 180 pixel view, holds the
        // filled square drawn while recording.
        innerRect = new RectF(mWidth / 3, mWidth / 3, mWidth * 2 / 3, mWidth * 2 / 3);
        // The view is its own click listener, so every click goes through onClick.
        setOnClickListener(this);
    }

    /**
     * 按照View的宽度，重新缩放Bitmap
     */
    private Bitmap loadScaledBitmap(int id) {
        Bitmap src = BitmapFactory.decodeResource(getResources(), id);

        Matrix matrix = new Matrix();
        // Both axes use the width ratio, so the aspect ratio is kept: a 120 pixel wide source on a
        // 180 pixel view scales by 1.5 each way.
        matrix.postScale((float) mWidth / src.getWidth(), (float) mWidth / src.getWidth());
        // The final true asks for filtered scaling, which smooths edges when enlarging.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public void setRecordTime(int time) {
        this.recordSeconds = time;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is always an mWidth square whatever the
        // parent offers.
        setMeasuredDimension(mWidth, mWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The state alone picks what is drawn; a value outside the three constants draws nothing.
        switch (state) {
            case STATE_IDLE:
                drawIdle(canvas);
                break;
            case STATE_RECORDING:
                drawProgress(canvas, progressAngle);
                break;
            case STATE_STOPPED:
                drawStopState(canvas);
                break;
        }
    }

    private void resetPaint() {
        // Clearing every setting and turning antialiasing back on gives each drawing a known
        // starting point.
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
            canvas.drawBitmap(pressedBitmap, 0, 0, mPaint);
        } else {
            canvas.drawBitmap(stopBitmap, 0, 0, mPaint);
        }
    }

    private void drawProgress(Canvas canvas, float sweepAngle) {
        resetPaint();
        // Rotating by -90 degrees about the centre moves the arc's 0 degree start from three
        // o'clock to twelve o'clock, so progress grows clockwise from the top.
        canvas.rotate(-90, mWidth / 2, mWidth / 2);
        mPaint.setStrokeWidth(progressStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        // Grey fades to white around the centre, so the arc brightens as it grows.
        mPaint.setShader(new SweepGradient(mWidth / 2, mWidth / 2, sweepStartColor, sweepEndColor));
        // useCenter is false, so only the ring segment is stroked, not a pie wedge.
        canvas.drawArc(progressRect, 0, sweepAngle, false, mPaint);

        // The paint is reset again so the inner square gets a plain fill, with no leftover shader
        // or stroke.
        resetPaint();
        mPaint.setColor(innerColor);
        mPaint.setStyle(Paint.Style.FILL);
        // The rotation still applies, but a square centred on the pivot looks the same after a 90
        // degree turn.
        canvas.drawRoundRect(innerRect, 3, 3, mPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // pressed is updated for every state, but only the stopped state draws it.
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }
        // Only the stopped state has a pressed bitmap, so other states skip the redraw.
        if (state == STATE_STOPPED) {
            invalidate();
        }
        // Calling super keeps the normal touch handling, which turns a tap into onClick.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // Without a listener clicks do nothing, so the state never leaves idle.
        if (recordListener == null) {
            return;
        }
        if (state == STATE_IDLE) {
            boolean success = recordListener.startRecord();
            if (success) {
                setState(STATE_RECORDING);
                // The arc is cleared before the first tick; invalidate only schedules a draw, so
                // the reset is in place before the view is redrawn.
                progressAngle = 0;
                // The interval gives about one tick per degree: 20 seconds gives 20000 / 360 = 55
                // ms in integer division.
                recordTimer = new RecordTimer(recordSeconds * 1000, recordSeconds * 1000 / 360);
                recordTimer.start();
            }
        } else if (state == STATE_RECORDING) {
            stopRecording(false);
        } else if (state == STATE_STOPPED) {
            recordListener.onFinishClick();
        }
    }

    /**
     * Shared by the manual stop (canceled false) and the timer finishing (canceled true); when the
     * listener returns false, the timer and state stay as they were.
     */
    private void stopRecording(boolean canceled) {
        boolean success = recordListener.stopRecord(canceled);
        if (success) {
            if (recordTimer != null) {
                // Cancelling stops further ticks after a manual stop; when reached from onFinish,
                // the countdown has already ended.
                recordTimer.cancel();
            }
            setState(STATE_STOPPED);
        }
    }

    /**
     * CountDownTimer delivers its callbacks on the thread that created it, here the UI thread from
     * onClick, so invalidate and the listener calls run there.
     */
    private class RecordTimer extends CountDownTimer {

        RecordTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateProgress(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // The final update sets the arc to a full 360 degrees before the stop is requested.
            updateProgress(0);
            stopRecording(true);
        }
    }

    private void updateProgress(long millisUntilFinished) {
        // For 20 seconds, 15000 ms left gives (1 - 0.75) * 360 = 90 degrees, and 0 ms left gives
        // 360; the 1000f keeps the division in floating point.
        progressAngle = (1f - millisUntilFinished / (recordSeconds * 1000f)) * 360;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown so no tick or automatic stop reaches the listener after the view
        // leaves the window.
        if (recordTimer != null) {
            recordTimer.cancel();
        }
    }

    /**
     * Public so the host can force a state; it redraws but does not start or stop the timer.
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public int getState() {
        return this.state;
    }

    /**
     * Cancels any running countdown without calling the listener and returns to the idle drawing.
     */
    public void reset() {
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        setState(STATE_IDLE);
    }

    private int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 60dp at density 3.0 gives 180.5,
        // cast to 180, and at density 2.625 it gives 158.
        return (int) (dpValue * scale + 0.5f);
    }
}
