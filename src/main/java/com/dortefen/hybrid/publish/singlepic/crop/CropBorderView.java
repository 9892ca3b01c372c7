/*
 * Draws the crop overlay: a translucent mask over the view except for a centred square as wide as
 * the view, with a thin white outline around that square. It keeps no state between draws, and
 * CropLayout stacks it above the image.
 */
package com.dortefen.hybrid.publish.singlepic.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪框及遮罩显示界面
 */

public class CropBorderView extends View {
    private int verticalOffset;
    private Paint mPaint;
    private int mBorderColor = Color.parseColor("#FFFFFF");
    /**
     * ARGB string: the leading aa alpha makes the mask translucent black.
     */
    private int maskColor = Color.parseColor("#aa000000");
    private int borderWidth = 1;

    public CropBorderView(Context context) {
        this(context, null);
    }

    public CropBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 计算距离屏幕垂直边界 的偏移量
        verticalOffset = (getHeight() - getWidth()) / 2;

        // 绘制左边阴影
        mPaint.setColor(maskColor);
        // verticalOffset is (height - width) / 2. For a 1080 x 1920 view that is 420, so the top
        // and bottom bands each cover 420 px and leave a 1080 px square from y 420 to y 1500.
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, 0, getHeight(), mPaint);

        // 绘制右边阴影
        canvas.drawRect(getWidth(), 0, getWidth(), getHeight(), mPaint);

        // 绘制上边阴影
        canvas.drawRect(0, 0, getWidth(), verticalOffset, mPaint);

        // 绘制下边阴影
        canvas.drawRect(0, getHeight() - verticalOffset, getWidth(), getHeight(), mPaint);

        // 绘制边框
        mPaint.setColor(mBorderColor);
        mPaint.setStrokeWidth(borderWidth);
        // STROKE draws only the outline, borderWidth px wide, after the mask, so the outline sits
        // on top and the square stays clear.
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, verticalOffset, getWidth(), getHeight() - verticalOffset, mPaint);
    }
}
