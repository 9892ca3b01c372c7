/*
 * Draws a vertical wheel of strings, with the selected item in a middle row between two divider
 * lines, and turns vertical drags into changes of selection. Finger movement builds up in
 * mScrollY, which shifts the drawn rows. Each time it passes half a row, shiftRows moves mSelected
 * by one and takes a row height back off, so the offset stays within half a row. On release the
 * offset resets to zero, snapping onto the selection.
 */
package com.dortefen.views.picker.loop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: dragging moves it, releasing snaps to the item in the middle row, which
 * is the selected one. Not looped (setNotLoop) it stops at the first and last items; looped it
 * wraps around.
 */
public class LoopView extends View {
    /**
     * The measured height holds this many rows; onDraw also paints one extra row above and below
     * so items show while sliding in.
     */
    private static final int VISIBLE_ROWS = 5;

    private final Paint mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintLine = new Paint();
    /**
     * Row height in pixels, 40dp: at density 2 that is 80px, so the view asks for 400px.
     */
    private final float mRowHeight;
    private List<String> mItems = new ArrayList<>();
    private boolean mLoop = true;
    private int mSelected;
    /**
     * Drag offset in pixels from the resting position; positive values move the drawn items up,
     * bringing later items toward the middle.
     */
    private float mScrollY;
    private float mLastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRowHeight = 40 * density;
        mPaintNormal.setTextAlign(Paint.Align.CENTER);
        mPaintNormal.setTextSize(15 * density);
        mPaintNormal.setColor(0xFFBBBBBB);
        mPaintSelected.setTextAlign(Paint.Align.CENTER);
        mPaintSelected.setTextSize(17 * density);
        mPaintSelected.setColor(0xFF333333);
        mPaintLine.setColor(0xFFEBEBEB);
    }

    public void setNotLoop() {
        mLoop = false;
    }

    public void setArrayList(List<String> items) {
        mItems = items == null ? new ArrayList<String>() : new ArrayList<>(items);
        // Keeps the selection inside the new list; for an empty list min gives -1 and max lifts it
        // back to 0.
        mSelected = Math.max(0, Math.min(mSelected, mItems.size() - 1));
        invalidate();
    }

    public void setInitPosition(int position) {
        mSelected = Math.max(position, 0);
        invalidate();
    }

    public int getSelectedItem() {
        return mSelected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mRowHeight * VISIBLE_ROWS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Maps any index, negative ones included, into 0..size-1, e.g. -1 with 5 items gives 4; it is
     * only reached with a non-empty list, since size 0 would divide by zero.
     */
    private int wrap(int index) {
        int n = mItems.size();
        return ((index % n) + n) % n;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItems.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - mRowHeight / 2, getWidth(), centerY - mRowHeight / 2, mPaintLine);
        canvas.drawLine(0, centerY + mRowHeight / 2, getWidth(), centerY + mRowHeight / 2, mPaintLine);
        // With 5 visible rows this covers rows -3 to 3.
        for (int row = -VISIBLE_ROWS / 2 - 1; row <= VISIBLE_ROWS / 2 + 1; row++) {
            int index = mSelected + row;
            // Without looping, rows past either end stay blank instead of wrapping.
            if (!mLoop && (index < 0 || index >= mItems.size())) {
                continue;
            }
            String text = mItems.get(wrap(index));
            float y = centerY + row * mRowHeight - mScrollY;
            Paint paint = row == 0 ? mPaintSelected : mPaintNormal;
            // Subtracting half of ascent plus descent centres the glyphs on the row's middle
            // rather than putting the baseline there.
            canvas.drawText(text, getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollY += mLastY - event.getY();
                mLastY = event.getY();
                shiftRows();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no fling or settle animation: the partial offset is dropped and the
                // wheel jumps onto mSelected.
                mScrollY = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the selection by whole rows once the drag passes half a row. */
    private void shiftRows() {
        // With 80px rows, an offset of 50 exceeds 40, so the selection advances one index and the
        // offset becomes -30.
        while (mScrollY > mRowHeight / 2) {
            // At the last item without looping the offset is capped at half a row, so the wheel
            // cannot be dragged further.
            if (!mLoop && mSelected >= mItems.size() - 1) {
                mScrollY = Math.min(mScrollY, mRowHeight / 2);
                return;
            }
            mSelected = mLoop ? wrap(mSelected + 1) : mSelected + 1;
            mScrollY -= mRowHeight;
        }
        while (mScrollY < -mRowHeight / 2) {
            if (!mLoop && mSelected <= 0) {
                mScrollY = Math.max(mScrollY, -mRowHeight / 2);
                return;
            }
            mSelected = mLoop ? wrap(mSelected - 1) : mSelected - 1;
            mScrollY += mRowHeight;
        }
    }
}
