package com.dortefen.android.web.webview.internal;

import android.content.Context;
import android.view.View;

/**
 *  1 implements IRequestProgress
 *  2 getTextView is left to subclasses to get the textview of the progress
 *  3 final getView method to get View of the progress
 *  4 final getVisibility method to get the visibility of the progress
 *  5 final setVisibility method to update the visibility of the progress
 *  6 setProgress does nothing by default
 */

 public abstract class WebProgressView implements IRequestProgress {

    /**
     * Must be non-null: the visibility methods dereference it.
     */
    private View view;

    public WebProgressView(View progressView) {
        this.view = progressView;
    }

    /**
     * The context is not kept.
     */
    public WebProgressView(Context context, View progressView) {
        this.view = progressView;
    }

    @Override
    public final View getView() {
        return view;
    }

    @Override
    public final int getVisibility() {
        return view.getVisibility();
    }

    /**
     * The view always ends with the value passed in, since the final call overrides whatever the
     * switch set.
     */
    @Override
    public final void setVisibility(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                view.setVisibility(View.VISIBLE);
                break;
            case View.GONE:
                view.setVisibility(View.GONE);
                break;
            case View.INVISIBLE:
                view.setVisibility(View.GONE);
                break;
        }
        view.setVisibility(visibility);
    }

    /**
     * No-op by default; subclasses override it to show numeric progress.
     */
    @Override
    public  void setProgress(int progress) {
    }

}
