/*
 * Builds a PopupWindow at the bottom of the screen: a top bar with cancel, title and confirm texts
 * above a body the subclass supplies through createBodyView. The setters only store values, and
 * show reads them when it builds a new view tree and window on each call, so changes apply from
 * the next show. Cancel and confirm first dismiss the window and then run the onCancel or
 * onConfirm hook, which subclasses override.
 */
package com.dortefen.views.picker.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.views.picker.util.ConvertUtils;

/**
 * A bottom popup of the pickers: a top bar with cancel, title and confirm, above the body the
 * subclass builds. Cancel and confirm close the popup after onCancel / onConfirm.
 *
 * @param <V> the body view type
 */
public abstract class ConfirmPopup<V extends View> {
    /**
     * Hosts every view built here and supplies the window the popup is shown on.
     */
    protected final Activity activity;
    /**
     * Replaced on each show; null until the first one.
     */
    private PopupWindow popupWindow;
    private boolean cancelVisible = true;
    private boolean submitVisible = true;
    private String cancelText = "取消";
    private String submitText = "确定";
    private CharSequence titleText = "";
    private int cancelTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    private int titleTextColor = Color.BLACK;
    private int topBackgroundColor = Color.WHITE;
    /**
     * Zero keeps the PopupWindow's default animation.
     */
    private int animationStyle;

    public ConfirmPopup(Activity activity) {
        this.activity = activity;
    }

    /** The body under the top bar. */
    protected abstract V createBodyView();

    public void setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
    }

    public void setSubmitVisible(boolean submitVisible) {
        this.submitVisible = submitVisible;
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    public void setTitleTextColor(int color) {
        this.titleTextColor = color;
    }

    public void setTopBackgroundColor(int color) {
        this.topBackgroundColor = color;
    }

    public void setTitleText(CharSequence titleText) {
        // Null becomes empty, so the title view always gets text.
        this.titleText = titleText == null ? "" : titleText;
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    /**
     * Runs after the window has already been dismissed; does nothing unless overridden.
     */
    protected void onCancel() {
    }

    protected void onConfirm() {
    }

    private View createTopBar() {
        RelativeLayout bar = new RelativeLayout(activity);
        bar.setBackgroundColor(topBackgroundColor);
        // The bar is 44dp tall, and the cancel and confirm texts have 15dp side padding.
        int height = ConvertUtils.dp2px(activity, 44);
        bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        int padding = ConvertUtils.dp2px(activity, 15);

        TextView cancel = new TextView(activity);
        cancel.setText(cancelText);
        cancel.setTextColor(cancelTextColor);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(padding, 0, padding, 0);
        // GONE rather than INVISIBLE, so a hidden button takes no room; the title stays centred
        // either way because it is centred on the parent.
        cancel.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the hook already sees isShowing as false.
                dismiss();
                onCancel();
            }
        });
        RelativeLayout.LayoutParams lpCancel = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpCancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(cancel, lpCancel);

        TextView title = new TextView(activity);
        title.setText(titleText);
        title.setTextColor(titleTextColor);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Centred on the whole bar, not between the two buttons; a long title is cut to one line
        // with an ellipsis at the end.
        lpTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, lpTitle);

        TextView submit = new TextView(activity);
        submit.setText(submitText);
        submit.setTextColor(submitTextColor);
        submit.setGravity(Gravity.CENTER);
        submit.setPadding(padding, 0, padding, 0);
        submit.setVisibility(submitVisible ? View.VISIBLE : View.GONE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onConfirm();
            }
        });
        RelativeLayout.LayoutParams lpSubmit = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpSubmit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(submit, lpSubmit);
        return bar;
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(createTopBar());
        // The body is added to a new root on each show, and a view that already has a parent
        // cannot be added again, so createBodyView has to build a new view each time.
        root.addView(createBodyView());
        // Focusable, so the popup takes key events such as back while it is open.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that outside touches, enabled on the next line, dismiss
        // the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        if (animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        // Full width and as tall as its content, anchored to the decor view at the bottom with no
        // offset.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * False before the first show as well as after a dismiss.
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        // Does nothing when nothing is showing.
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }
}
