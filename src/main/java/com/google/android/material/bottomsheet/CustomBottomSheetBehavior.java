package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;

/**
 * A bottom sheet whose nested scrolling child can be set from outside: a sheet that holds a
 * ViewPager drags with the list of the page shown, not with the first list laid out.
 */
public class CustomBottomSheetBehavior<V extends View> extends WubaBottomSheetBehavior<V> {

    public CustomBottomSheetBehavior() {
        super();
    }

    public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The behavior of a CoordinatorLayout child, or null when it has none of this kind. */
    @SuppressWarnings("unchecked")
    public static <V extends View> CustomBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            return null;
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        return behavior instanceof CustomBottomSheetBehavior ? (CustomBottomSheetBehavior<V>) behavior : null;
    }

    public void setScrollingChild(View child) {
        nestedScrollingChildRef = child == null ? null : new WeakReference<>(child);
    }

    /**
     * The first nested-scrolling view under view, looking only into the page a ViewPager shows;
     * null when there is none.
     */
    public static View findFirstScrollingChild(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page.getLeft() == pager.getScrollX()) {
                    return findFirstScrollingChild(page);
                }
            }
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findFirstScrollingChild(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
