/*
 * Builds a slide-in dialog around a subclass layout and returns what the user enters through a
 * callback. The constructor stores the context, creates the dialog, inflates the layout from
 * getLayoutId, makes a tap on the mask dismiss it, and then calls setupDialog so the subclass can
 * find its views. Subclasses then load data through bind and report results to resultCallback.
 */
package com.dortefen.hybrid.publish.inputdialog;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortefen.R;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.views.TransitionDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * T is the action bean that bind accepts, and P is the result type handed to the callback.
 */
public abstract class BaseInputDialog<T extends ActionBean, P> {

    protected Context mContext;
    protected TransitionDialog dialog;
    protected ResultCallback<P> resultCallback;
    public interface ResultCallback<R> {
        void onResult(R result);
    }
    public BaseInputDialog(Context context) {
        this.mContext = context;
        // initView calls the abstract hooks while this constructor is still running, before any
        // subclass field initializers run. A subclass field set in setupDialog must therefore not
        // have an initializer, or the initializer would overwrite it.
        initView();
    }
    public void setResultCallback(ResultCallback<P> resultCallback) {
        this.resultCallback = resultCallback;
    }
    private void initView() {
        dialog = new TransitionDialog(mContext, R.style.ShadowDialog);
        Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.renthouse_slide_dialog_in);
        Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.renthouse_slide_dialog_out);
        dialog.setTransitionAnimation(animIn, animOut);
        dialog.setContentView(getLayoutId());
        // The mask fills the area outside the content, so tapping it closes the dialog with the
        // out animation.
        dialog.findViewById(R.id.mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                dialog.dismissOut();
            }
        });
        // Swallow clicks on the content so they don't reach the mask
        dialog.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
            }
        });
        // Runs last so the subclass finds its views in a layout that is already inflated.
        setupDialog(dialog);
    }
    public abstract int getLayoutId();
    public abstract void setupDialog(TransitionDialog dialog);
    public abstract void bind(T obj);
}
