/*
 * Places sift panels in one container and, when it holds two or three, shifts them by negative
 * offsets so each new level overlaps the one below. computeOffsets derives the offsets from the
 * content width and the current child count, so a panel must be added before offsets are computed.
 * layoutView positions panels as they are pushed, and adjustPanels repositions a three-panel stack
 * when the flow returns to the first level. removeTopView drops the last child but always keeps
 * the first. setContainer must be called before any other method.
 */
package com.dortefen.sift.controllers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.star.R;
import com.dortefen.views.SiftSlidingPanelLayout;

public class ViewStack
{
    ViewGroup container;
    Context mContext;

    public ViewStack(Context ctx)
    {
        this.mContext = ctx;
    }

    private int getWidth()
    {
        // Until the container is measured, falls back to the screen width minus the padding on
        // both sides. mContext must then be an Activity, or the cast fails.
        int contentWidth = container.getWidth();
        if (contentWidth == 0)
        {
            // 容器尚未测量时，按屏幕宽度减去两侧边距计算
            contentWidth = DeviceInfoUtils.getScreenWidth((Activity)mContext)
                    - (mContext.getResources().getDimensionPixelSize(R.dimen.sift_controller_padding) * 2);
        }
        return contentWidth;
    }

    private int[] computeOffsets(boolean forAnim)
    {
        int contentWidth = getWidth();
        int[] offsets = null;

        // Only two or three children yield offsets, and any other count returns null.
        int size = getChildCount();

        if (forAnim)
        {
            // For a content width of 1000, two children give [-444] and three give [-240, -600].
            // Without animation, three children give [-444, -1000].
            if (size == 2)// 第一页面板放置到第二面板图层上时
            {
                offsets = new int[1];
                offsets[0] = -(int) (contentWidth * 0.4444444444444444);
            } else if (size == 3)
            {
                offsets = new int[2];
                offsets[0] = -(int) (contentWidth * 0.24);
                offsets[1] = -(int) (contentWidth * 0.6);
            }

        } else
        {
            if (size == 3)
            {
                offsets = new int[2];
                offsets[0] = -(int) (contentWidth * 0.4444444444444444);
                offsets[1] = -contentWidth;
            }
        }
        return offsets;
    }

    private void addToContainer(View panel)
    {
        container.addView(panel);
    }

    private void layoutView(View panel, boolean fromRoot)
    {
        // Added first, so the count below includes this panel.
        container.addView(panel);

        // 更新各个图层滑动位置
        int size = getChildCount();
        
        int width = getWidth();
        if (size == 2)// 第一页面板放置到第二面板图层上时
        {
            int[] offsets = computeOffsets(true);
            
            // The panel must be a ViewGroup whose first child is also a ViewGroup. That child's
            // own first child is sized to the width minus the offset.
            View twoPanelLayout = ((ViewGroup) ((ViewGroup) panel).getChildAt(0)).getChildAt(0);
            
            // -1 is MATCH_PARENT for the height.
            twoPanelLayout.setLayoutParams(new RelativeLayout.LayoutParams(width + offsets[0],-1));
            
            if (panel instanceof SiftSlidingPanelLayout && offsets != null)
            {
                // With fromRoot, slideIn is given the full content width as well as the offset.
                // Otherwise moveTo gets the offset alone.
                if (fromRoot)
                {
                    ((SiftSlidingPanelLayout) panel).slideIn(width, offsets[0]);
                } else
                {
                    ((SiftSlidingPanelLayout) panel).moveTo(offsets[0]);
                }
            }

        } else if (size == 3)
        {

            int[] offsets = computeOffsets(true);
            // The middle panel, at index 1, takes the first offset, and the new top panel takes
            // the second.
            if (container.getChildAt(1) instanceof SiftSlidingPanelLayout && offsets != null)
            {
                if (fromRoot)
                {
                    ((SiftSlidingPanelLayout) container.getChildAt(1)).slideTo(offsets[0]);
                } else
                {
                    ((SiftSlidingPanelLayout) container.getChildAt(1)).moveTo(offsets[0]);
                }

            }
            if (container.getChildAt(1) instanceof SiftSlidingPanelLayout && offsets != null)
            {
                ViewGroup vg = ((ViewGroup) ((ViewGroup) panel).getChildAt(0));
                View twoPanelLayout = vg.getChildAt(0);
                twoPanelLayout.setLayoutParams(new RelativeLayout.LayoutParams(width + offsets[1], RelativeLayout.LayoutParams.MATCH_PARENT));

                if (fromRoot)
                {
                    ((SiftSlidingPanelLayout) panel).slideIn(width, offsets[1]);
                } else
                {
                    ((SiftSlidingPanelLayout) panel).moveTo(offsets[1]);
                }
            }
        }
    }

    /**
     * addOnly appends the panel with no sizing or offset. Otherwise displayFull becomes the
     * fromRoot flag of layoutView.
     */
    public void addView(View panel, boolean displayFull, boolean addOnly)
    {
        if (addOnly)
        {
            addToContainer(panel);
        } else
        {
            layoutView(panel, displayFull);
        }

    }

    private int getChildCount()
    {
        return container.getChildCount();
    }

    public void setContainer(ViewGroup container)
    {
        this.container = container;
    }

    public void updateIndex(int index)
    {
        adjustPanels(index);
    }

    private void adjustPanels(int index)
    {
        final int childCount = getChildCount();

        LOGGER.d("TAG", "index:" + index + ",childCount:" + childCount);
        if (index == 0)
        {
            // Only a three-panel stack is rearranged. The middle panel slides to the first static
            // offset, the top panel slides to minus the full width, and its state-change callback
            // then removes a child.
            if (childCount == 3)
            {
                int[] offsets = computeOffsets(false);
                if (offsets != null)
                {
                    ((SiftSlidingPanelLayout) container.getChildAt(1)).slideTo(offsets[0]);

                    ((SiftSlidingPanelLayout) container.getChildAt(2)).setNavigationBarWidth(container.getWidth());
                    ((SiftSlidingPanelLayout) container.getChildAt(2)).slideTo(offsets[1]);
                    ((SiftSlidingPanelLayout) container.getChildAt(2))
                            .setOnSlidingPanelStateChange(new SiftSlidingPanelLayout.OnSlidingPanelStateChange()
                            {

                                @Override
                                public void onStateChange()
                                {
                                    // childCount was captured as 3, so this removes whatever view
                                    // sits at index 2 when the callback fires.
                                    container.removeViewAt(childCount - 1);
                                }
                            });
                }
            }

        }
    }

    public boolean removeTopView()
    {
        // The first child is never removed. With fewer than two children, nothing changes and
        // false is returned.
        if (container.getChildCount() < 2)
            return false;
        container.removeViewAt(container.getChildCount() - 1);
        return true;
    }
}
