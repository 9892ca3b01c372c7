/*
 * Draws one inactive dot per view of the attached ViewFlow in a row, then an active dot over the
 * current position. The ViewFlow drives it through onViewSwitched and onFlowScrolled. setViewFlow
 * must come before onFlowScrolled, which dereferences viewFlow. Dot radius and spacing are 4
 * pixels unless set from XML attributes, and they decide both drawing and measured size.
 */
package com.dortefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View implements ViewFlowScrollListener {

    /**
     * Radius and spacing are pixels. Spacing is the gap between neighbouring dot edges, so centres
     * lie 2*radius+spacing apart.
     */
    private int radius = 4;
    private final Paint inactivePaint = new Paint(
            Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int scrollOffset = 0;
    private int flowWidth = 0;
    private int currentPos = 0;
    private int spacing = radius;
    private ViewFlow viewFlow;

    public CircleFlowIndicator(Context context) {
        super(context);
        setupPaints(Color.WHITE, Color.WHITE);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices into this attribute array: 1 is the active fill colour, 4 is the inactive
        // colour, 2 is the radius and 3 is the spacing. Index 0 is not read.
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, new int[]{2130968715, 2130968866, 2130969139, 2130969207, 2130969288});
        int fillColor = typedArray.getColor(1, Color.WHITE), strokeColor = typedArray
                .getColor(4, Color.WHITE);
        // These fallbacks are raw pixels, not dp.
        radius = typedArray.getDimensionPixelSize(2, 4);
        spacing = typedArray.getDimensionPixelSize(3, 4);
        setupPaints(fillColor, strokeColor);
    }

    /**
     * Both paints fill. The "stroke" colour is simply the fill colour of inactive dots.
     */
    private void setupPaints(int fillColor, int strokeColor) {
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(strokeColor);

        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(fillColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without a ViewFlow or with zero views.
        int count = viewFlow !=null? viewFlow.getViewsCount():0;
        if (count == 0) {
            return;
        }
        float circleX;
        for (int j = 0; j < count; j++) {
            // With radius 4, spacing 4 and no padding, the centres fall at 4, 16, 28 and so on.
            circleX = (float) getPaddingLeft() + radius + (radius * 2 + spacing) * j;
            canvas.drawCircle(circleX, (float) getPaddingTop() + radius, radius, inactivePaint);
        }
        // While flowWidth is 0 (the flow was unlaid out at setViewFlow and has not scrolled yet),
        // the active dot stays on the first slot. Otherwise position 2 with radius 4 and spacing 4
        // gives an offset of 24 and a centre at 28. It is drawn last, so it covers the inactive
        // dot there.
        float cx = (flowWidth == 0 ? 0 : currentPos * (2 * radius + spacing));
        circleX = (float) getPaddingLeft() + radius + cx;
        canvas.drawCircle(circleX, (float) getPaddingTop() + radius, radius, activePaint);
    }

    /**
     * Only the index is kept; the active dot jumps to it on the next draw.
     */
    @Override
    public void onViewSwitched(View view, int position) {
        currentPos = position;
        invalidate();
    }

    /**
     * Expects a non-null flow. Its width may still be 0 if it has not been laid out yet.
     */
    @Override
    public void setViewFlow(ViewFlow view) {
        this.viewFlow = view;
        flowWidth = viewFlow.getWidth();
        invalidate();
    }

    /**
     * Refreshes flowWidth, which lets the active dot leave the first slot once the flow has a
     * width.
     */
    @Override
    public void onFlowScrolled(int offset, int popSize, int width, int height) {
        scrollOffset = offset;
        flowWidth = viewFlow.getWidth();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    /**
     * Without a ViewFlow the width is sized for 3 dots. With radius 4, spacing 4 and no padding
     * that is 24 + 8 + 1 = 33 pixels; AT_MOST then caps it at the spec size.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // User choose the dimension
            result = specSize;
        } else {
            // set the dimension by count and views dimension
           int count= viewFlow !=null? viewFlow.getViewsCount():3;
            result = getPaddingLeft() + getPaddingRight() + (count * 2 *radius) + (count - 1) * spacing + 1;
            // Respect AT_MOST value if that was what is called for by
            // measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * A single row is 2*radius plus vertical padding plus 1, so radius 4 with no padding measures
     * 9 pixels.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // User choose the dimension
            result = specSize;
        } else {
            // set the dimension by count and views dimension
            result = radius * 2 + getPaddingTop() + getPaddingBottom() + 1;
            // Respect AT_MOST value if that was what is called for by
            // measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * The fill colour drives the active dot and the stroke colour the inactive ones; each setter
     * redraws at once.
     */
    public void setFillColor(int fillColor) {
        activePaint.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        inactivePaint.setColor(strokeColor);
        invalidate();
    }
}
