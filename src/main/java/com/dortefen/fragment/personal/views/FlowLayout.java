/*
 * Arranges children left to right and wraps to a new row when the next child would pass the
 * available width, with configurable gaps between columns and rows. onMeasure measures every child
 * and sums the row heights to size the layout when a dimension is not exact. onLayout regroups the
 * children into lines and lineHeights, then places each row below the previous one. The two passes
 * make the wrapping decision separately, against the measure-spec width and against getWidth(), so
 * any change to the rule has to be made in both.
 */
package com.dortefen.fragment.personal.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    // 横向间距
    private int horizontalSpace = 0;
    // 纵向间距
    private int verticalSpace = 0;

    /**
     * 记录所有的行，一行一行的存储，用于layout
     */
    private List<List<View>> lines = new ArrayList<>();

    /**
     * 记录每一行的最大的高度，用于layout
     */
    private List<Integer> lineHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Indices into this attribute array are positional: index 3 supplies the vertical gap and
        // index 0 the horizontal gap, each falling back to the current zero default when absent;
        // entries 1 and 2 are not read here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                new int[]{2130968902, 2130968939, 2130969013, 2130969399}, defStyleAttr, 0);
        verticalSpace = (int) typedArray.getDimension(3, verticalSpace);
        horizontalSpace = (int) typedArray.getDimension(0, horizontalSpace);
        typedArray.recycle();
    }

    /**
     * 纵向间距，单位px
     *
     * @param verticalSpace
     */
    public void setVerticalSpace(int verticalSpace) {
        // Takes effect at the next measure and layout pass; this setter does not request one
        // itself.
        this.verticalSpace = verticalSpace;
    }

    /**
     * 横向间距，单位px
     *
     * @param horizontalSpace
     */
    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a provisional size, which setMeasuredDimension below replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int totalHeight = 0;
        int totalWidth = 0;
        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            // 注意：一定要为viewgroup里面的view测量大小
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            // A row's first child is taken without a leading gap, so a child wider than the whole
            // width still gets a row of its own.
            if (lineWidth == 0) {
                // 当前行的第一个
                lineWidth = childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            } else if (lineWidth + childWidth + horizontalSpace <= sizeWidth) {
                lineWidth += (childWidth + horizontalSpace);
                lineHeight = Math.max(lineHeight, childHeight);
            } else {
                // 换行
                totalWidth = Math.max(totalWidth, lineWidth);
                // Closing a row adds its tallest child plus one vertical gap; the last row's
                // height is added below without a trailing gap.
                totalHeight += (lineHeight + verticalSpace);
                lineWidth = childWidth;
                lineHeight = childHeight;
            }

            // Runs only for the final child, so with no children both totals stay 0.
            if (i == cCount - 1) {
                totalWidth = Math.max(totalWidth, lineWidth);
                totalHeight += lineHeight;
            }
        }

        // EXACTLY uses the parent's size; AT_MOST and UNSPECIFIED use the content size summed
        // above.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : totalWidth,
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : totalHeight);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Clearing first keeps rows from piling up across repeated layout passes.
        lines.clear();
        lineHeights.clear();

        // line 每一行的所有view
        // lineWidth  当前行的所有view的宽度总和
        int width = getWidth();
        int lineWidth = 0;
        int childCount = getChildCount();
        int curViewHeight = 0;
        int lastViewHeight = 0;
        List<View> line = new ArrayList<>();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            // curViewHeight tracks the tallest child in the current row, while lastViewHeight lags
            // one child behind, so when a child wraps, the finished row's height does not include
            // the wrapping child.
            curViewHeight = Math.max(curViewHeight, child.getMeasuredHeight());

            if (lineWidth == 0) {
                // 当前行的第一个View，先添加进去
                line.add(child);
                lineWidth += childWidth;
            } else if (lineWidth + horizontalSpace + childWidth > width) {
                // 换行
                //  记录之前的lineHeight
                lineHeights.add(lastViewHeight);
                curViewHeight = child.getMeasuredHeight();
                //  记录之前的line
                if (line.size() == 0) {
                    // 当前行为空时，该view单独成行
                    line.add(child);
                    lines.add(line);
                    //  清空重新计数
                    line = new ArrayList<>();
                    lineWidth = 0;
                } else {
                    // The finished row is stored, and the wrapping child starts the next one with
                    // its own width.
                    lines.add(line);
                    line = new ArrayList<>();
                    lineWidth = 0;

                    line.add(child);
                    lineWidth += childWidth;
                }
            } else {
                line.add(child);
                lineWidth += (childWidth + horizontalSpace);
            }

            lastViewHeight = curViewHeight;
        }

        // 最后一行
        lineHeights.add(lastViewHeight);
        lines.add(line);

        // 然后遍历所有line按照规则开始摆放
        int lineSize = lines.size();
        int top = 0;
        int left = 0;
        for (int i = 0; i < lineSize; i++) {
            List<View> lineViews = lines.get(i);

            int lineHeight = lineHeights.get(i);

            left = 0;

            int viewSize = lineViews.size();
            for (int j = 0; j < viewSize; j++) {
                View child = lineViews.get(j);

                // GONE children get no position, but they still took part in the row grouping and
                // row heights above.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                // Each child is pinned to its row's top, so shorter children line up along the top
                // edge.
                int lc = left;
                int tc = top;
                int rc = (lc + child.getMeasuredWidth());
                int bc = (tc + child.getMeasuredHeight());

                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + horizontalSpace;
            }

            // Moves down by the recorded row height plus one vertical gap, the same amount
            // onMeasure summed per row.
            top += lineHeight + verticalSpace;
        }

    }
}
