/*
 * Draws a translucent tip overlay for reordering images: a dashed white frame around one thumbnail
 * slot, with arrow bitmaps above and to each side, a corner bitmap inside and a centered line of
 * text below. init runs from every constructor and sizes everything from the display width and
 * dimension resources. It also creates the paints, bitmaps and matrix that onDraw reuses on each
 * pass.
 */
package com.dortefen.hybrid.publish.activity.addimage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class ImageOrderTipView extends View {

    private int mScreenWidth;
    private int mScreenHeight;

    private int margin;
    private int topOffset;
    private int bottomOffset;
    private int textMargin;
    private int mainImageHeight;
    private int thumbWidth;
    private int thumbHeight;
    private int textSize;

    private Paint borderPaint;
    private Paint bitmapPaint;
    private Paint textPaint;

    private Bitmap arrowBitmap;
    private Bitmap cornerBitmap;

    private Matrix mMatrix;
    private String tipText;

    public ImageOrderTipView(Context context) {
        super(context);
        init(context);
    }

    public ImageOrderTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageOrderTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;

        margin = resources.getDimensionPixelSize(R.dimen.DIMEN_9PX);
        bottomOffset = resources.getDimensionPixelSize(R.dimen.DIMEN_81PX);
        textMargin = resources.getDimensionPixelSize(R.dimen.DIMEN_28PX);
        textSize = resources.getDimensionPixelSize(R.dimen.DEFAULT_TEXT_SIZE_24PX);
        // The main image spans the screen width less a margin on each side, at a 0.625 height
        // ratio; with a 1080 px display and margin 9, that is (int)(1062 * 0.625) = 663.
        mainImageHeight = (int) ((mScreenWidth - 2 * margin) * 0.625f);

        topOffset = resources.getDimensionPixelSize(R.dimen.DIMEN_408PX);
        // Three thumbnails share a row with four margins: (1080 - 36) / 3 = 348 wide and (int)(348
        // * 0.625) = 217 high.
        thumbWidth = (mScreenWidth - 4 * margin) / 3;
        thumbHeight = (int) (thumbWidth * 0.625f);

        setBackgroundColor(Color.parseColor("#B2000000"));

        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setAntiAlias(true);
        DashPathEffect mEffects = new DashPathEffect(new float[]{50, 10}, 0);
        borderPaint.setPathEffect(mEffects);

        arrowBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_add_image_tip_arrow);
        cornerBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_add_image_tip_corner);

        bitmapPaint = new Paint();

        tipText = "长按图片调整顺序";
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);

        mMatrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Frames the middle slot of the thumbnail row below the main image, one thumbnail plus two
        // margins from the left edge. All coordinates come from the display size, not the view's
        // measured bounds.
        float left = thumbWidth + 2 * margin;
        float top = mainImageHeight + topOffset + 2 * margin;
        float right = left + thumbWidth;
        float bottom = top + thumbHeight;

        canvas.drawRect(left, top, right, bottom, borderPaint);

        int arrowDefaultLeft = (int) (left + thumbWidth / 2 - arrowBitmap.getWidth() / 2);
        // Centers the arrow horizontally on the frame and places it 2 * margin above the frame.
        int arrowDefaultTop = (int) (top - 2 * margin - arrowBitmap.getHeight());
        canvas.drawBitmap(arrowBitmap, arrowDefaultLeft, arrowDefaultTop, bitmapPaint);

        //arrow右移动
        float arrowRightCenterBitmapLeft = (right + 2 * margin - arrowBitmap.getWidth() / 2);
        // Subtracting the full bitmap height puts the rotation pivot (the bitmap's bottom center)
        // at the frame's vertical middle. The left arrow reuses this top.
        float arrowRightCenterBitmapTop = top + thumbHeight / 2 - arrowBitmap.getHeight();
        drawRotatedBitmap(canvas, bitmapPaint, arrowBitmap, 90, arrowRightCenterBitmapLeft, arrowRightCenterBitmapTop);

        //arrow左移动
        float arrowLeftCenterBitmapLeft = left - 2 * margin - arrowBitmap.getWidth() / 2;
        drawRotatedBitmap(canvas, bitmapPaint, arrowBitmap, -90, arrowLeftCenterBitmapLeft, arrowRightCenterBitmapTop);

        int cornerDefaultLeft = (int) (right - cornerBitmap.getWidth());
        // Aligns the corner bitmap to the frame's right edge, with its top bottomOffset above the
        // frame's bottom.
        int cornerDefaultTop = (int) (bottom - bottomOffset);
        canvas.drawBitmap(cornerBitmap, cornerDefaultLeft, cornerDefaultTop, bitmapPaint);

        //居中
        float textLeft = (mScreenWidth - textSize * tipText.length()) / 2;
        // drawText takes a baseline, so one textSize is added below the corner bitmap and
        // textMargin.
        float textBottom = cornerDefaultTop + cornerBitmap.getHeight() + textMargin + textSize;
        canvas.drawText(tipText, textLeft, textBottom, textPaint);
    }

    private int getStatusBarHeight(Resources resources) {
        int result = 0;
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Turns the bitmap about its bottom center, which lands where that point would be if the
     * bitmap were drawn unrotated at (left, top). For example, a 20x40 bitmap at (100, 50) turns
     * about (110, 90). Positive angles turn clockwise on screen.
     */
    private void drawRotatedBitmap(Canvas canvas, Paint bitmapPaint, Bitmap bitmap, float angle, float left, float top) {
        mMatrix.reset();
        int translateX = bitmap.getWidth() / 2;
        int translateY = bitmap.getHeight();
        mMatrix.postTranslate(-translateX, -translateY);
        mMatrix.postRotate(angle);
        mMatrix.postTranslate(left + translateX, top + translateY);
        canvas.drawBitmap(bitmap, mMatrix, bitmapPaint);
    }

}
