/*
 * Shows a full-width popup with a single text field and the soft keyboard when the web page asks
 * for it, and returns the trimmed text by loading a JavaScript call to the callback named in the
 * bean. showLabelDialog builds a new popup, wires its listeners and calls toggleDialog, which
 * shows the popup and forces the keyboard up. Closing follows the keyboard. A resize listener on
 * the root layout works out from height changes whether the keyboard is up, and dismisses the
 * popup once it sees the keyboard go down. hideKeyboard also dismisses the popup after 300 ms, and
 * onDismiss hides the keyboard if it was still up. firstLayout, minLayoutHeight and keyboardShown
 * are shared between these callbacks.
 */
package com.dortefen.hybrid.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.R;
import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.JobLableDialogBean;
import com.dortefen.hybrid.jobpublish.input.ResizeRelativeLayout;
import com.dortefen.hybrid.parse.PublishLabelParser;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * @Description: 添加标签弹窗
 */

public class JobLabelDialogCtrl extends WebActionHandler implements PopupWindow.OnDismissListener {

    /**
     * Replaced on every showLabelDialog call; toggleDialog, hideKeyboard and the resize listener
     * all act on whichever popup was built last.
     */
    private PopupWindow popupWindow;
    private EditText editText;
    private RelativeLayout confirmLayout;
    /**
     * Taken from the host fragment once, at construction; used for inflating, system services,
     * toasts and finding the anchor container.
     */
    private Activity activity;
    //是否重置
    private boolean firstLayout = true;
    private ResizeRelativeLayout resizeLayout;
    private TextView countText;
    /**
     * Root layout height recorded the first time it shrinks, that is, with the keyboard up; 0
     * means not yet recorded, and it is never reset for the life of this handler.
     */
    private int minLayoutHeight;
    //软键盘显示并且处于可见状态
    private boolean keyboardShown;

    public JobLabelDialogCtrl(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
        activity = hybridPageHost.getFragment().getActivity();
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        // The cast relies on PublishLabelParser, returned below, producing a JobLableDialogBean.
        JobLableDialogBean bean = (JobLableDialogBean) actionBean;
        showLabelDialog(bean, wubaWebView, webPageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String s) {
        // The same parser is returned whatever action name is passed in.
        return PublishLabelParser.class;
    }

    public void showLabelDialog(final JobLableDialogBean bean, final WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        if (bean == null) {
            return;
        }
        // A usage log is posted on every call with a non-null bean, before any view is built.
        ActionLogBuilder.create()
                .setPageType("tz_main")
                .setActionType("tz_track")
                .setActionEventType("tz_action_use_info")
                .setCommonParamsTag("")
                .setCustomParams("tz_action_name", "JobLableDialogCtrl")
                .post();
        String placeholder = bean.placeholder;
        final String maxCount = bean.maxCount;
        final String minCount = bean.minCount;
        final String callbackName = bean.callback;
        View rootView = activity.getLayoutInflater().inflate(R.layout.dialog_edit, null);
        // The popup is focusable so the EditText inside it can take keyboard input.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Resize mode makes the popup's layout shrink when the keyboard opens, and the resize
        // listener depends on this.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.hy_popwindow_anim_style);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(this);
        resizeLayout = (ResizeRelativeLayout) rootView.findViewById(R.id.edit_resize_layout);
        countText = (TextView) rootView.findViewById(R.id.hy_job_quick_input_count);
        editText = (EditText) rootView.findViewById(R.id.edit_view);
        confirmLayout = (RelativeLayout) rootView.findViewById(R.id.edit_confirm);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the hint counter's text color changes: dark when there is text, grey when
                // the field is empty. The background resource is the same in both branches.
                if (s != null && s.length() != 0) {
                    countText.setBackgroundResource(R.drawable.hy_icon_quick_input_tag_bg);
                    countText.setTextColor(Color.parseColor("#333333"));
                } else {
                    countText.setBackgroundResource(R.drawable.hy_icon_quick_input_tag_bg);
                    countText.setTextColor(Color.parseColor("#999999"));
                }
            }
        });
        editText.setHint(placeholder);
        // A non-empty maxCount must be a decimal integer, or Integer.parseInt throws and the popup
        // is never shown. For example, "20" caps typing at 20 characters. setFilters replaces any
        // filters already on the field.
        if (!TextUtils.isEmpty(maxCount)) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(Integer.parseInt(maxCount));
            editText.setFilters(filters);
        }
        //点击外部，关闭软键盘
        resizeLayout.setOnClickListener(new View.OnClickListener() {

            // Taps on the root layout, outside the field and the confirm button, hide the
            // keyboard, and through hideKeyboard they also dismiss the popup.
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                hideKeyboard();
            }
        });
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                ActionLogUtils.writeActionLogNC(activity, "jlpost", "advantageaddsure");
                // Trimming means input of spaces only counts as empty.
                String value = editText.getText().toString().trim();
                // Input that is blank after trimming, or shorter than a numeric minCount, is
                // rejected.
                if (value.isEmpty() || (!TextUtils.isEmpty(minCount) && TextUtils.isDigitsOnly(minCount)
                        && value.length() < Integer.parseInt(minCount))) {
                    // Example: minCount "2" and value "a" gives length 1 < 2, so the toast appears
                    // and nothing is sent. A minCount that is not all digits is ignored, and only
                    // emptiness is checked.
                    Toast.makeText(activity, "至少输入" + minCount + "个字", Toast.LENGTH_SHORT).show();
                } else {
                    // 转义后作为 JS 单引号字符串参数传入
                    String escaped = value.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    // The escaping keeps the value inside the single-quoted argument: it's becomes
                    // it\'s, giving javascript:cb('it\'s'). The callback name itself goes in
                    // unescaped.
                    String js = String.format("javascript:%s('%s')", callbackName, escaped);
                    wubaWebView.loadDirect(js);
                    // After the callback is sent, hideKeyboard also dismisses the popup 300 ms
                    // later.
                    hideKeyboard();
                }
            }
        });
        // The listener is attached before showing, so the resize caused by the keyboard opening is
        // seen.
        setupResizeListener(rootView);
        toggleDialog();
    }

    /**
     * showLabelDialog calls this right after building a new, unshown popup, so from there the show
     * branch runs.
     */
    private void toggleDialog() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            hideKeyboard();
        } else {
            // Reset before showing, so the first resize after showing is never taken as the
            // keyboard closing.
            this.firstLayout = true;
            popupWindow.showAtLocation((View) activity.findViewById(R.id.hy_web_fragment_container), Gravity.CENTER, 0, 0);
            showKeyboard();
        }
    }

    /**
     * 弹出键盘
     */
    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED toggles the keyboard on even though the field has not been tapped.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the keyboard attached to the popup is the one hidden.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (resizeLayout != null) {
            // The delayed dismiss checks isShowing when it runs, so a popup that has already been
            // dismissed is left alone.
            resizeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }, 300);
        }
    }

    private void setupResizeListener(View contentView) {
        ResizeRelativeLayout layout = (ResizeRelativeLayout) contentView.findViewById(R.id.edit_resize_layout);
        layout.setOnResizeRelativeListener(new ResizeRelativeLayout.OnResizeRelativeListener() {

            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // Recomputed from scratch on every resize event.
                keyboardShown = false;
                //记录软键盘弹起后的布局高度
                if (h < oldh && oldh > 0 && minLayoutHeight == 0) {
                    // Example: the first shrink from 1800 to 1000 records 1000; later shrinks do
                    // not overwrite it.
                    minLayoutHeight = h;
                }
                //高度变小，或不超过记录的高度时，视为软键盘弹出
                if (h < oldh) {
                    // Any drop in height counts as the keyboard opening.
                    keyboardShown = true;
                } else if (h <= minLayoutHeight && minLayoutHeight != 0) {
                    // No shrink, but the height is at or below the recorded one. For example, 1000
                    // <= 1000 still counts as shown, while growing back to 1800 counts as hidden.
                    keyboardShown = true;
                }
                //keyboardShown==false，表明键盘已收起
                if (keyboardShown==false && !firstLayout) {
                    // The popup closes once the keyboard is taken to be down, except on the first
                    // event after showing.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                // Cleared after the first event, so later events can dismiss the popup.
                firstLayout = false;
            }
        });
    }

    @Override
    public void onDismiss() {
        // If the popup closes while the keyboard is up, the keyboard is hidden too; the delayed
        // dismiss then finds the popup not showing and does nothing.
        if (keyboardShown) {
            hideKeyboard();
        }
    }
}
