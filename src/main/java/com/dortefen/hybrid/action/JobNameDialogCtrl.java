/*
 * Shows a non-focusable message strip just above the soft keyboard, driven by page actions and by
 * layout changes of the web container. A show=true action sets the text, its color and the error
 * icon, and registers this handler as a layout-change listener on the container. The popup itself
 * appears only when a later layout change moves the container's bottom up, and it is placed that
 * far above the bottom. When the bottom moves back down, or a show=false action arrives, the popup
 * is dismissed and the listener removed. The popup is held in a static field, so all instances of
 * this class share it.
 */
package com.dortefen.hybrid.action;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.JobNameDialogBean;
import com.dortefen.hybrid.parse.PublishKeyboardAlertParser;

public class JobNameDialogCtrl extends WebActionHandler implements View.OnLayoutChangeListener {

    private Activity activity;
    /**
     * Static, so one instance can dismiss a popup shown by another; null when none is showing.
     */
    private static PopupWindow sharedPopup;
    private View contentView;
    private TextView messageText;
    private View view;
    /**
     * Largest oldBottom seen so far and never lowered; it stands for the container bottom with the
     * keyboard closed.
     */
    private int maxLayoutBottom = 0;
    private ImageView errorIcon;

    public JobNameDialogCtrl(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
        activity = hybridPageHost.getFragment().getActivity();
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        JobNameDialogBean bean = (JobNameDialogBean) actionBean;
        showMessage(bean, wubaWebView, webPageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String s) {
        return PublishKeyboardAlertParser.class;
    }

    public void showMessage(final JobNameDialogBean bean, final WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        if (bean == null) {
            return;
        }
        ActionLogBuilder.create()
                .setPageType("tz_main")
                .setActionType("tz_track")
                .setActionEventType("tz_action_use_info")
                .setCommonParamsTag("")
                .setCustomParams("tz_action_name", "JobNameDialogCtrl")
                .post();
        boolean show = bean.show;
        String message = bean.msg;
        String textColor = bean.textColor;
        boolean isShowErr = bean.isShowErr;
        if (show) {
            view = activity.findViewById(R.id.hy_web_fragment_container);
            view.addOnLayoutChangeListener(this);
            // The content view is inflated once and reused for every popup that follows.
            if (contentView == null) {
                contentView = activity.getLayoutInflater().inflate(R.layout.layout_job_toast_input, null);
                messageText = (TextView) contentView.findViewById(R.id.job_name_verify);
                errorIcon = (ImageView) contentView.findViewById(R.id.job_name_verify_image);
            }
            // If textColor cannot be parsed, the exception is caught and the text keeps its
            // previous color.
            try {
                int colorInt = Color.parseColor(textColor);
                messageText.setTextColor(colorInt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            messageText.setText(message);
            if (isShowErr) {
                errorIcon.setVisibility(View.VISIBLE);
            }else {
                errorIcon.setVisibility(View.GONE);
            }
        } else {
            dismissPopup();
            // Cleared so the layout listener's dismiss branch does not run again for a popup that
            // is already gone.
            sharedPopup = null;
            if (view != null) { // show=false may come before any show=true
                view.removeOnLayoutChangeListener(this);
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        if (maxLayoutBottom < oldBottom) {
            maxLayoutBottom = oldBottom;
        }
        //bottom比之前变小,表示软键盘弹出
        if (bottom < oldBottom) {
            // Example: maxLayoutBottom 1800 and bottom 1000 gives yOff 800, so the strip sits 800
            // px up from the bottom, on top of the keyboard.
            showAtBottom(maxLayoutBottom - bottom);
        } else {
            //软键盘收起
            if (sharedPopup != null) {
                // Acts only if a popup exists; layout growth with no popup leaves the listener
                // registered.
                dismissPopup();
                sharedPopup = null;
                if (view != null) {
                    view.removeOnLayoutChangeListener(this);
                }
            }
        }
    }

    public void showAtBottom(int yOff) {
        dismissPopup();
        try {
            // A view can have only one parent, so the content is detached from the previous popup
            // before it is placed in a new one.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sharedPopup = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        sharedPopup.setBackgroundDrawable(dw);
        sharedPopup.setContentView(contentView);
        // Not focusable, so the keyboard and input stay with the web page underneath.
        sharedPopup.setFocusable(false);
        sharedPopup.setOutsideTouchable(false);
        if (sharedPopup.isShowing()) {
            dismissPopup();
        }
        sharedPopup.showAtLocation(view, Gravity.BOTTOM, 0, yOff);
    }

    /**
     * Exceptions from dismiss are swallowed, so callers do not need to check the popup's state
     * first.
     */
    private void dismissPopup() {
        try {
            if (sharedPopup != null)
                sharedPopup.dismiss();
        } catch (Exception e) {
        }
    }
}
