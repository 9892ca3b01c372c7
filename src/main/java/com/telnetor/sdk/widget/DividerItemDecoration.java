/*
 * Reserves a gap after each RecyclerView item and paints a drawable divider in it, below items for
 * VERTICAL_LIST or to their right for HORIZONTAL_LIST. getItemOffsets sizes the gap from the
 * drawable's intrinsic size, and onDraw, which runs before the items are drawn, picks drawVertical
 * or drawHorizontal from mOrientation. Both constructors call setOrientation first to check the
 * value.
 */
package com.telnetor.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;
    private Drawable mDivider;
    public static final int VERTICAL_LIST = 1;
    private int mOrientation;

    /**
     * The drawable is chosen by orientation: the full-line divider for vertical lists, the
     * content-line one otherwise. An invalid orientation throws before any drawable is loaded.
     */
    public DividerItemDecoration(Context context, int orientation){
        setOrientation(orientation);
        int resId = orientation == VERTICAL_LIST ? com.telnetor.sdk.R.drawable.w58_line_divider_full_line
                : com.telnetor.sdk.R.drawable.w58_line_divider_content_line;
        mDivider = ContextCompat.getDrawable(context, resId);
    }
    public DividerItemDecoration(Context context, int orientation, @DrawableRes int drawableId) {
        setOrientation(orientation);
        mDivider = ContextCompat.getDrawable(context, drawableId);
    }
    /**
     * 横向布局时的分割线
     */
    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // The divider spans the parent's height inside its padding and starts past each child's
        // right edge and right margin.
        final int top = parent.getPaddingTop();//顶部边距
        final int bottom = parent.getHeight() - parent.getPaddingBottom();//底部边距
        final int childCount = parent.getChildCount();//item个数
        //每一个item都需要绘制
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;//左边边距
            //右边边距（目前分割线的宽度=分割线图片的高度）
            final int right = left + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);//绘制分割线的矩形
            mDivider.draw(canvas);//绘制
        }
    }

    /**
     * 纵向布局时的分割线
     */
    public void drawVertical(Canvas canvas, RecyclerView parent) {
        // For example, a child ending at 200px with a 4px bottom margin and a 2px-tall drawable
        // gets a divider from y 204 to 206, spanning the parent's width inside its padding.
        final int left = parent.getPaddingLeft();//左边边距
        final int right = parent.getWidth() - parent.getPaddingRight();//右边边距
        final int childCount = parent.getChildCount();//item个数
        //每一个item都需要绘制
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;//顶部边距
            //底部边距（目前分割线的高度=分割线图片的高度）
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);//绘制分割线的矩形
            mDivider.draw(canvas);//绘制
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last included, gets the gap.
        if (mOrientation == VERTICAL_LIST) {//分别设置不同方向时的间隔
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {//分别绘制不同方向的分割线
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 设置方向
     */
    public void setOrientation(int orientation) {
        // Only 0 and 1 pass; anything else throws IllegalArgumentException.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }
}
