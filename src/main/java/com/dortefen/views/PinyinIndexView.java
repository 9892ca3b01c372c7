/*
 * Draws letters stacked in equal cells over the view's height and maps touches back to a cell.
 * When a touch starts the listener hears onIndexTouched, then onItemSelected each time the finger
 * enters a different cell; with no letters set nothing is drawn and touches are not consumed.
 */
package com.dortefen.views;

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
 * The letter column beside a pinyin-sorted list: touching or sliding over a letter reports it,
 * so the list can jump to its section.
 */
public class PinyinIndexView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int positionOfLetters, String letter);

        /** Called once when a touch on the column starts. */
        void onIndexTouched();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mLetters = new ArrayList<>();
    private OnItemSelectedListener mListener;
    private int mLastIndex = -1;

    public PinyinIndexView(Context context) {
        this(context, null);
    }

    public PinyinIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(List<String> letters) {
        // The list is copied, so later changes to the caller's list are not seen until setLetters
        // is called again.
        mLetters = letters == null ? new ArrayList<String>() : new ArrayList<>(letters);
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.isEmpty()) {
            return;
        }
        float cell = (float) getHeight() / mLetters.size();
        for (int i = 0; i < mLetters.size(); i++) {
            // Subtracting the mean of ascent and descent puts the glyphs' vertical middle, not
            // their baseline, on the cell centre.
            canvas.drawText(mLetters.get(i), getWidth() / 2f, cell * i + cell / 2f - (mPaint.ascent() + mPaint.descent()) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.isEmpty()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Reset per gesture, so the first cell touched is always reported even if it equals
            // the last one.
            mLastIndex = -1;
            if (mListener != null) {
                mListener.onIndexTouched();
            }
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // The y position is scaled to a cell: height 520 with 26 letters and y 100 gives
            // 100/520*26 = 5; fingers above or below the view are clamped to the first or last
            // letter.
            int index = (int) (event.getY() / getHeight() * mLetters.size());
            index = Math.max(0, Math.min(mLetters.size() - 1, index));
            if (index != mLastIndex) {
                mLastIndex = index;
                if (mListener != null) {
                    mListener.onItemSelected(index, mLetters.get(index));
                }
            }
        }
        // Returning true keeps MOVE events coming to this view for the rest of the gesture.
        return true;
    }
}
