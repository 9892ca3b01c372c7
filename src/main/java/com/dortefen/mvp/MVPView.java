/*
 * ViewGroup that wraps one inflated layout and forwards lifecycle calls, which its owner must make
 * by hand, to a BeanPresenter. Each constructor inflates the root layout as the only child, sized
 * by the given width and height. onCreate creates the presenter; onStart attaches this view to it
 * and onStop detaches it. bindData, onActivityResult and onDestroy are passed straight through.
 * Measuring and layout consider only the first child.
 */
package com.dortefen.mvp;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 基于ViewGroup的MVP基类, 没有{@link android.app.Activity}生命周期, 需要手动调用
 * @see MVPActivity
 */
@Deprecated
public abstract class MVPView<View extends AttachableView, Bean, Present extends BeanPresenter<View, Bean>> extends ViewGroup {

    private Present presenter;

    public MVPView(Context context, int width, int height) {
        super(context);
        // This runs while the object is still being built, so getRootViewResId and
        // onRootViewInflated are called before subclass field initializers and must not rely on
        // subclass fields.
        inflateRoot(context, getRootViewResId(), width, height);
    }

    public MVPView(Context context, @Nullable AttributeSet attrs, int width, int height) {
        super(context, attrs);
        inflateRoot(context, getRootViewResId(), width, height);
    }

    public MVPView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int width, int height) {
        super(context, attrs, defStyleAttr);
        inflateRoot(context, getRootViewResId(), width, height);
    }


    /**
     * Call this before bindData, onStart, onActivityResult, onStop or onDestroy, because those
     * methods use presenter without checking it for null.
     */
    public void onCreate() {
        if(presenter == null){
            presenter = createPresenter();
        }
        presenter.onCreate();
    }

    public void bindData(Bean bean, int position, int totalPosition){
        presenter.bindData(bean, position, totalPosition);
    }

    public void onStart() {
        presenter.attachView((View) this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    public void onStop() {
        presenter.detachView();
    }

    public void onDestroy() {
        presenter.onDestroy();
    }

    @NonNull
    protected Present getPresenter() {
        if (presenter == null) {
            throw new RuntimeException("The Present cannot be null");
        }
        return presenter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        // Only the first child counts. A visible child is measured against the parent specs using
        // its own layout params, and this view takes its size, so a child measured at 300x120
        // makes this view 300x120. A GONE child leaves the size at 0x0.
        if (getChildCount() == 0) {
            return;
        }

        android.view.View child = getChildAt(0);
        if (android.view.View.GONE != child.getVisibility()) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width += child.getMeasuredWidth();
            height += child.getMeasuredHeight();
        }

        setMeasuredDimension(width,height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        android.view.View child = getChildAt(0);
        int right = child.getMeasuredWidth();
        int bottom = child.getMeasuredHeight();
        // The child is pinned to the top-left corner at its measured size, and the l, t, r, b
        // bounds are not used.
        child.layout(0, 0, right, bottom);
    }

    private void inflateRoot(Context context, int rootViewResId, int width, int height) {
        // With a null root, the layout's own layout_ attributes are dropped, so the width and
        // height passed in here become the child's layout params.
        android.view.View rootView = LayoutInflater.from(context).inflate(rootViewResId, null);
        MarginLayoutParams lp = new MarginLayoutParams(width, height);
        addView(rootView, lp);
        onRootViewInflated(rootView);
    }

    protected abstract void onRootViewInflated(android.view.View rootView);

    protected abstract Present createPresenter();

    protected abstract int getRootViewResId();
}
