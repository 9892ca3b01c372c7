/*
 * Base for dialogs whose window is sized to their inflated content. The constructor inflates the
 * layout, installs it and applies the default cancel, animation and gravity settings. show()
 * measures the content and sets the window size just before showing. Subclasses change the size by
 * overriding getContentWidth or getContentHeight, and change cancel behaviour through the two
 * default hooks.
 */
package com.dortefen.hybrid.jobpublish.work;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dortefen.hybrid.R;

public abstract class BaseDialog extends Dialog {
    protected Context mContext;
    protected View mView;
    private Window mWindow;
    private OnBackListener2 backListener;

    public BaseDialog(Context context, int layoutID) {
        super(context, R.style.Life_Dialog_BgAlpha);
        mContext = context;
        mView = View.inflate(mContext, layoutID, null);
        mWindow = getWindow();
        // init runs inside the constructor, so overridden hooks such as isCancelableDefault
        // execute before the subclass's own fields are assigned.
        init();
    }

    public void setContentLayout(int layoutID) {
        mView = View.inflate(mContext, layoutID, null);
        setContentView(mView);
    }

    public void setOnBackListener(OnBackListener2 backListener) {
        this.backListener = backListener;
    }

    @Override
    public void show() {
        applyWindowSize();
        mView.postInvalidate();
        super.show();
    }

    public void setAnimation(int resId) {
        mWindow.setWindowAnimations(resId);
    }

    public void setGravity(int gravity) {
        mWindow.setGravity(gravity);
    }

    protected int getContentWidth() {
        // A spec of 0 means unspecified with size 0, so the view reports its natural size.
        mView.measure(0, 0);
        return mView.getMeasuredWidth();
    }

    protected int getContentHeight() {
        mView.measure(0, 0);
        return mView.getMeasuredHeight();
    }

    private void init() {
        setContentView(mView);
        setCanceledOnTouchOutside(isCanceledOnTouchOutsideDefault());
        setCancelable(isCancelableDefault());
        setAnimation(android.R.style.Animation_Dialog);
        setGravity(Gravity.CENTER);
    }

    private void applyWindowSize() {
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.width = getContentWidth();
        layoutParams.height = getContentHeight();
        mWindow.setAttributes(layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on the down event: the listener runs, then the dialog is dismissed.
        // Returning true stops the default cancel handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() != KeyEvent.ACTION_UP) {
            if (backListener != null) {
                backListener.onBack();
            }
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean isCancelableDefault() {
        return true;
    }

    protected boolean isCanceledOnTouchOutsideDefault() {
        return true;
    }

    public interface OnBackListener2 {
        void onBack();
    }

}
