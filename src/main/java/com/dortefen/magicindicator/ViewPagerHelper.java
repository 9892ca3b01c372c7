/*
 * Wires a ViewPager's page-change events into a MagicIndicator. It also writes a tab-click action
 * log when page 1 or 2 is selected, and tracks whether the user is dragging.
 */
package com.dortefen.magicindicator;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;

public class ViewPagerHelper {
    private boolean dragging = false;

    public void bind(final MagicIndicator magicIndicator, final ViewPager viewPager) {
        // Each bind adds another listener, and every pager bound this way updates the same
        // dragging flag.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);

                // Only pages 2 and 1 are logged, each with its own tag; selecting any other page
                // logs nothing.
                if (position == 2) {
                    ActionLogUtils.writeActionLogNC(viewPager.getContext(), "fhistory", "tabclick");
                } else if (position == 1) {
                    ActionLogUtils.writeActionLogNC(viewPager.getContext(), "chistory", "tabclick");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LOGGER.d("ViewPagerHelper", "" + state);
                magicIndicator.onPageScrollStateChanged(state);
                // Settling and idle both clear the flag, so isDragging is true only while the user
                // is dragging the pager.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragging = true;
                } else {
                    dragging = false;
                }
            }
        });

    }

    public boolean isDragging() {
        return dragging;
    }
}
