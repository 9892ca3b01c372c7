package com.dortefen.sift.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the filter popup's pages side by side, the first on the left: a page pushes the next
 * one when an item with children is picked, or refreshes it when it is already there.
 */
public abstract class PageContainer implements ControllerListener {
    private final Context mContext;
    private final List<PageController> mPages = new ArrayList<>();
    private ViewGroup mContainer;

    protected PageContainer(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Where the pages are laid out, a horizontal LinearLayout. */
    protected void setContainer(ViewGroup container) {
        mContainer = container;
    }

    public int getPageCount() {
        return mPages.size();
    }

    protected PageController getTopPage() {
        return mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
    }

    /**
     * Adds a page after the others and shows it.
     *
     * @param clearOthers drop the pages shown so far first
     * @param animate     unused: pages appear at once
     */
    public void pushPage(PageController page, boolean clearOthers, boolean animate) {
        if (clearOthers) {
            clearPages();
        }
        mPages.add(page);
        View view = page.getView();
        if (mContainer != null && view != null) {
            mContainer.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        page.onShow();
    }

    public boolean hasNext(PageController page) {
        int index = mPages.indexOf(page);
        return index >= 0 && index < mPages.size() - 1;
    }

    /** Gives the page after page new arguments; pages further right are dropped. */
    public void refreshNext(Bundle args, PageController page) {
        int index = mPages.indexOf(page);
        if (index < 0 || index >= mPages.size() - 1) {
            return;
        }
        while (mPages.size() > index + 2) {
            popPage();
        }
        PageController next = mPages.get(index + 1);
        next.onRefresh(args);
        next.onShow();
    }

    /** Drops the rightmost page. */
    public boolean popPage() {
        if (mPages.isEmpty()) {
            return false;
        }
        PageController top = mPages.remove(mPages.size() - 1);
        if (mContainer != null && top.mView != null) {
            mContainer.removeView(top.mView);
        }
        top.onDestroy();
        return true;
    }

    public void clearPages() {
        while (popPage()) {
            // drops every page
        }
    }
}
