/*
 * Shows a full-width dialog at the bottom of the screen with lower and upper number fields, typed
 * through a custom keyboard. show() resets the views, patterns and values, applies the bean's
 * labels, hints, units, defaults and regex rules, then focuses the lower field. Each keyboard edit
 * clears any error and goes, by focusedField, to inputMin or inputMax, which keep the text only if
 * it is a plain non-negative decimal matching that field's rule. Done calls confirm(), which fills
 * empty bounds with defaults, runs the validators and, if they pass, reports both strings before
 * dismissing. Every dismissal then calls onRangeCleared.
 */
package com.dortefen.android.hybrid.action.datarange;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.hybrid.CustomKeyboardHelper;
import com.dortefen.android.hybrid.DensityUtil;
import com.dortefen.android.hybrid.R;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数值范围输入对话框
 *
 */
public class DataRangeDialog {

    private Dialog dialog;
    private Context context;
    private LayoutInflater inflater;
    private View contentView;

    /* 键盘控制器 */
    private CustomKeyboardHelper keyboard;
    private OnRangeListener listener;
    private DataRangeBean rangeBean;

    /* 文本内容控件 */
    private TextView messageView;
    private TextView minLabel;
    private TextView maxLabel;
    private TextView minUnit;
    private TextView maxUnit;

    /* 切换tab */
    private RelativeLayout minTab;
    private RelativeLayout maxTab;

    /* 输入框 */
    private EditText minInput;
    private EditText maxInput;
    private View minIndicator;
    private View maxIndicator;

    /**
     * onKeyInput acts only on 1 and 2; any other value drops the input.
     */
    private int focusedField = 1; // 当前聚焦的输入框：1 最小值，2 最大值
    /**
     * Compiled from the bean's rule strings in applyConfig; null means any valid number is
     * accepted for that field.
     */
    private Pattern minPattern;
    private Pattern maxPattern;
    /**
     * Matches a single zero before a nonzero digit, such as "05" or "07.5", which stripLeadingZero
     * turns into "5" and "7.5".
     */
    private Pattern leadingZeroPattern = Pattern.compile("^(0)[1-9]\\d*(\\.\\d*)?$");
    // 匹配整数部分多个0，不允许为0
    private Pattern leadingZerosPattern = Pattern.compile("^(00)\\d*(\\.\\d*)?$");
    /**
     * Digits, then an optional dot and optional fraction: "12", "12." and "12.5" match; ".5", "-1"
     * and "" do not.
     */
    private Pattern numberPattern = Pattern.compile("^\\d+(\\.\\d*)?$");
    /**
     * The accepted text of each field; the refresh methods turn null into "", and empty means the
     * bound was left blank.
     */
    private String minValue;
    private String maxValue;
    /**
     * Message colours: hintColor for the normal title, errorColor for validator warnings.
     */
    private int hintColor = Color.parseColor("#666666");
    private int errorColor = Color.parseColor("#FF552E");
    /* 输入框最大宽度 */
    private int maxWidth;

    public DataRangeDialog(Context context, OnRangeListener listener) {
        this.context = context;
        // Caps each input at half the screen width minus 70dp; for example, a 1080px screen at
        // density 3 gives 540 - 210 = 330px.
        this.maxWidth = (int) (DensityUtil.getScreenWidth(this.context) / 2 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, this.context.getResources().getDisplayMetrics()));
        this.listener = listener;
        dialog = new Dialog(context, R.style.DialogStyle);
        // The view is inflated once here, and show() only refills it, so the view references stay
        // the same for the life of the dialog.
        dialog.setContentView(createView());
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                notifyShow();
            }
        });
        // Fires on every dismissal, including the one after a successful Done, so the listener has
        // to tell a confirmed close from a cancelled one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyDismiss();
            }
        });
        Window window = dialog.getWindow();
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height places the dialog as a
        // panel along the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = FrameLayout.LayoutParams.MATCH_PARENT;
        attr.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attr);
    }

    /**
     * 初始化布局
     */
    private View createView() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dataranger_input_dialog, null);

        /* 自定义键盘 */
        KeyboardView kv = (KeyboardView) contentView
                .findViewById(R.id.keyboard_view);
        keyboard = new CustomKeyboardHelper(context, kv);
        // The string received is used as the field's whole new text, not a single character.
        // Cancel closes without confirming, and Done closes only when confirm() passes.
        keyboard.setInputListener(new CustomKeyboardHelper.KeyboardInputListener() {
            @Override
            public void onTextChanged(String key) {
                clearError();
                onKeyInput(key);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onDone() {
                if (confirm()) {
                    dialog.dismiss();
                }
            }
        });

        /* 初始化控件 */
        messageView = (TextView) contentView
                .findViewById(R.id.input_message);

        minLabel = (TextView) contentView
                .findViewById(R.id.min_label);
        maxLabel = (TextView) contentView
                .findViewById(R.id.max_label);
        minUnit = (TextView) contentView
                .findViewById(R.id.min_unit);
        maxUnit = (TextView) contentView
                .findViewById(R.id.max_unit);
        minTab = (RelativeLayout) contentView
                .findViewById(R.id.min_tab);
        maxTab = (RelativeLayout) contentView
                .findViewById(R.id.max_tab);

        minInput = (EditText) contentView
                .findViewById(R.id.min_input);
        maxInput = (EditText) contentView
                .findViewById(R.id.max_input);

        minInput.setMaxWidth(maxWidth);
        maxInput.setMaxWidth(maxWidth);

        // Returning true consumes the touch, so the EditText's own touch handling does not run; a
        // touch only moves focus and rebinds the custom keyboard.
        minInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusMin();
                return true;
            }
        });
        maxInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusMax();
                return true;
            }
        });

        minIndicator = contentView
                .findViewById(R.id.min_indicator);
        maxIndicator = contentView
                .findViewById(R.id.max_indicator);

        /* 注册输入框的事件 */
        minTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                focusMin();
            }
        });

        maxTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                focusMax();
            }
        });

        return contentView;
    }

    /**
     * Parses both fields as floats for validation but keeps their text for the callback. An empty
     * or unparsable lower field becomes 0 and "0". An empty or unparsable upper field becomes the
     * fixed large default below. For example, "" and "20" validate as 0 and 20 and report "0" and
     * "20". Returns false, leaving the dialog open, when a validator fails.
     */
    private boolean confirm() {
        float candidate1 = 0;
        String value1 = "0";
        if (!TextUtils.isEmpty(minValue)) {
            try {
                candidate1 = Float.valueOf(minValue);
                value1 = minValue;
            } catch (Exception e) {
            }
        }

        // Default used when the upper field is empty or cannot be parsed.
        float candidate2 = 9007199254740991f;
        String value2 = "9007199254740991f";
        if (!TextUtils.isEmpty(maxValue)) {
            try {
                candidate2 = Float.valueOf(maxValue);
                value2 = maxValue;
            } catch (Exception e) {
            }
        }

        boolean matched = validate(candidate1, candidate2);
        if (!matched) {
            return false;
        }

        if (this.listener != null) {
            this.listener.onRangeSelected(value1, value2);
        }
        return true;
    }

    //对输入的范围校验-- 预置规则
    private boolean validate(float candidate1, float candidate2) {
        // Every range passes when there is no bean, no validator list or an empty one.
        if (this.rangeBean == null || this.rangeBean.validators == null || this.rangeBean.validators.size() <= 0) {
            return true;   // 未配置校验信息
        }

        // Validators run in list order, and the first one that fails stops the loop and supplies
        // the warning; null entries and unknown names are skipped. For example, with
        // isMaxLessThanMin, 30 and 20 fail, while 20 and 20 pass unless isMaxEqualMin is also
        // listed.
        boolean pass = true;  // 是否通过校验
        int len = this.rangeBean.validators.size();
        String warning = "";  // 提示文案
        for (int i = 0; i < len; i++) {
            RangeValidator item = this.rangeBean.validators.get(i);
            if (item == null) {
                continue;
            }

            if (TextUtils.equals(item.name, "isAllZero")) {
                // Both bounds must be zero or below, so 0 and 0 fails while 0 and 5 passes.
                if (candidate1 <= 0 && candidate2 <= 0) {
                    pass = false;
                    warning = item.warning;
                    break;
                }
            } else if (TextUtils.equals(item.name, "isMaxLessThanMin")) {
                if (candidate1 > candidate2) {
                    pass = false;
                    warning = item.warning;
                    break;
                }
            } else if (TextUtils.equals(item.name, "isMaxEqualMin")) {
                // Compares the parsed floats exactly, so "5" and "5.0" are treated as equal and
                // fail.
                if (candidate1 == candidate2) {
                    pass = false;
                    warning = item.warning;
                    break;
                }
            }
        }
        if (!pass) {
            // An empty warning leaves the message as it is, but the range is still rejected.
            showError(warning);
        }

        return pass;
    }

    private void showError(String warning) {
        if (!TextUtils.isEmpty(warning)) {
            messageView.setTextColor(errorColor);
            messageView.setText(warning);
            // The Boolean tag marks the message as showing an error, so clearError knows to
            // restore it.
            messageView.setTag(true);
        }
    }

    /**
     * Runs before every keyboard edit. A false tag skips the work, while a true, missing or
     * non-Boolean tag restores the hint colour and the bean's title, or blank text. The tag is
     * then set to false, so the message is rewritten only once after each error.
     */
    private void clearError() {
        Object tag = messageView.getTag();
        boolean clean = true;

        if (tag != null && tag instanceof Boolean) {
            clean = (boolean) tag;
        }

        if (clean) {
            messageView.setTag(false);
            messageView.setText("");
            messageView.setTextColor(hintColor);

            if (this.rangeBean != null && !TextUtils.isEmpty(this.rangeBean.title)) {
                messageView.setText(this.rangeBean.title);
            }
        }
    }

    /**
     * Points the custom keyboard at the lower input and sets focusedField so later edits go to
     * minValue; the tab background and indicator mark the active side. focusMax does the same for
     * the upper side.
     */
    private void focusMin() {
        /* 注册监听 */
        focusedField = 1;
        keyboard.bindEditText(minInput);
        maxInput.clearFocus();
        minInput.requestFocus();
        minTab.setBackgroundResource(R.drawable.line);
        maxTab.setBackgroundResource(R.color.transparent);
        minIndicator.setVisibility(View.VISIBLE);
        maxIndicator.setVisibility(View.GONE);
    }

    private void focusMax() {
        focusedField = 2;
        keyboard.bindEditText(maxInput);
        minInput.clearFocus();
        maxInput.requestFocus();
        maxTab.setBackgroundResource(R.drawable.line);
        minTab.setBackgroundResource(R.color.transparent);
        minIndicator.setVisibility(View.GONE);
        maxIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * 文本内容改变
     */

    private void onKeyInput(String key) {
        if (this.focusedField == 1) {
            inputMin(key);
        } else if (this.focusedField == 2) {
            inputMax(key);
        }
    }

    /**
     * True only for text that matches numberPattern and does not start with "00": "0", "0.5" and
     * "12." pass, while "00.5", "1e3" and null fail.
     */
    private boolean isValidNumber(String text) {
        boolean valid = false;
        if (text != null) {
            Matcher matcher1 = leadingZerosPattern.matcher(text);
            Matcher matcher2 = numberPattern.matcher(text);

            if (!matcher1.matches() && matcher2.matches()) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Null text never matches. With no rule configured, any non-null text matches; otherwise the
     * whole text must match the regex. For example, a rule of \d{0,4} rejects a fifth digit.
     */
    private boolean matchesMin(String text) {
        boolean matches = false;
        if (text != null) {
            if (this.minPattern == null) {
                matches = true;
            } else {
                Matcher matcher = this.minPattern.matcher(text);
                matches = matcher.matches();
            }
        }
        return matches;
    }

    private boolean matchesMax(String text) {
        boolean matches = false;
        if (text != null) {
            if (this.maxPattern == null) {
                matches = true;
            } else {
                Matcher matcher = this.maxPattern.matcher(text);
                matches = matcher.matches();
            }
        }
        return matches;
    }

    /**
     * Removes exactly one leading zero: "05" becomes "5", while "0.5" is unchanged because the
     * pattern needs a nonzero digit after the zero.
     */
    private String stripLeadingZero(String text) {
        Matcher matcher = leadingZeroPattern.matcher(text);
        if (matcher.matches()) {
            text = text.substring(1, text.length());
        }
        return text;
    }

    /**
     * Rejected text leaves minValue unchanged, and refreshMin writes the old value back. For
     * example, typing a second dot after "1.2" leaves "1.2" on screen. Empty text clears the
     * field.
     */
    private void inputMin(String text) {
        if (!TextUtils.isEmpty(text)) {
            boolean valid = isValidNumber(text);
            if (valid) {
                if (matchesMin(text)) {
                    minValue = stripLeadingZero(text);
                }
            }
        } else {
            minValue = "";
        }

        refreshMin();
    }

    private void inputMax(String text) {
        if (!TextUtils.isEmpty(text)) {
            boolean valid = isValidNumber(text);
            if (valid) {
                if (matchesMax(text)) {
                    maxValue = stripLeadingZero(text);
                }
            }
        } else {
            maxValue = "";
        }

        //更新视图
        refreshMax();
    }

    /**
     * Shows the unit only when there is a value. The else branch turns null into "" so that
     * length() below has a string to measure; the cursor is placed at the end of the value.
     */
    private void refreshMin() {
        if (!TextUtils.isEmpty(minValue)) {
            minUnit.setVisibility(View.VISIBLE);
        } else {
            minValue = "";
            minUnit.setVisibility(View.GONE);
        }

        minInput.setText(minValue);
        minInput.setSelection(minValue.length());
    }

    private void refreshMax() {
        if (!TextUtils.isEmpty(maxValue)) {
            maxUnit.setVisibility(View.VISIBLE);
        } else {
            maxValue = "";
            maxUnit.setVisibility(View.GONE);
        }

        maxInput.setText(maxValue);
        maxInput.setSelection(maxValue.length());
    }

    /**
     * Must be called for each request. It rebinds the bean that clearError and validate read,
     * clears what the last showing left behind, then applies the new config. dialog.show() is
     * called only when the dialog is hidden, so an open dialog is refilled in place.
     */
    public void show(DataRangeBean rangeBean) {
        this.rangeBean = rangeBean;
        reset();
        applyConfig(rangeBean);

        /* 默认聚焦最小值 */
        focusMin();

        /* 显示对话框 */
        if (this.dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Restores the defaults for everything applyConfig may change, so a field the new bean leaves
     * out does not keep the previous request's label, hint, unit, pattern or value.
     */
    private void reset() {
        minValue = "";
        maxValue = "";

        minPattern = null;
        maxPattern = null;

        maxInput.setHint(R.string.dataranger_input_placeholder);
        minInput.setHint(R.string.dataranger_input_placeholder);
        refreshMin();
        refreshMax();

        /* Reset message view */
        messageView.setText("");
        messageView.setTextColor(hintColor);

        minLabel.setText(R.string.input_location_lower_limit);
        maxLabel.setText(R.string.input_location_upper_limit);
        minUnit.setText("");
        maxUnit.setText("");

        dialog.setCanceledOnTouchOutside(true);
        keyboard.setAltLayout(false);
    }

    /**
     * Only non-empty config strings replace the defaults set by reset.
     */
    private void applyConfig(DataRangeBean rangeBean) {
        if (rangeBean != null) {
            if (!TextUtils.isEmpty(rangeBean.title)){
                messageView.setText(rangeBean.title);
            }

            keyboard.setAltLayout(rangeBean.showDot);
            dialog.setCanceledOnTouchOutside(rangeBean.dismissOnTapOutside);

            if (rangeBean.minRule != null) {
                if (!TextUtils.isEmpty(rangeBean.minRule.title)) {
                    minLabel.setText(rangeBean.minRule.title);
                }

                if (!TextUtils.isEmpty(rangeBean.minRule.placeholder)) {
                    minInput.setHint(rangeBean.minRule.placeholder);
                }

                if (!TextUtils.isEmpty(rangeBean.minRule.unit)) {
                    minUnit.setText(rangeBean.minRule.unit);
                }

                // A default value is kept only if it passes isValidNumber, with one leading zero
                // removed; it is not checked against the field's rule.
                if (!TextUtils.isEmpty(rangeBean.minRule.defaultValue)) {
                    boolean valid = isValidNumber(rangeBean.minRule.defaultValue);
                    if (valid) {
                        minValue = stripLeadingZero(rangeBean.minRule.defaultValue);
                        refreshMin();
                    }
                }

                // A rule that fails to compile leaves the pattern null, so the field accepts any
                // valid number.
                if (!TextUtils.isEmpty(rangeBean.minRule.rule)) {
                    try {
                        this.minPattern = Pattern.compile(rangeBean.minRule.rule);
                    } catch (Exception e) {
                        this.minPattern = null;
                    }
                }

                TextUtils.isEmpty(rangeBean.minRule.warning);
            }

            // Same steps for the upper field, applied to the max views and maxPattern.
            if (rangeBean.maxRule != null) {
                if (!TextUtils.isEmpty(rangeBean.maxRule.title)) {
                    maxLabel.setText(rangeBean.maxRule.title);
                }

                if (!TextUtils.isEmpty(rangeBean.maxRule.placeholder)) {
                    maxInput.setHint(rangeBean.maxRule.placeholder);
                }

                if (!TextUtils.isEmpty(rangeBean.maxRule.unit)) {
                    maxUnit.setText(rangeBean.maxRule.unit);
                }

                if (!TextUtils.isEmpty(rangeBean.maxRule.defaultValue)) {
                    boolean valid = isValidNumber(rangeBean.maxRule.defaultValue);
                    if (valid) {
                        maxValue = stripLeadingZero(rangeBean.maxRule.defaultValue);
                        refreshMax();
                    }
                }

                if (!TextUtils.isEmpty(rangeBean.maxRule.rule)) {
                    try {
                        this.maxPattern = Pattern.compile(rangeBean.maxRule.rule);
                    } catch (Exception e) {
                        this.maxPattern = null;
                    }
                }

                TextUtils.isEmpty(rangeBean.maxRule.warning);
            }
        }
    }

    private void notifyShow() {
    }

    /**
     * Called on every dismissal; the receiver decides whether a cleared result should be reported.
     */
    private void notifyDismiss() {
        if (this.listener != null) {
            this.listener.onRangeCleared();
        }
    }

    /**
     * onRangeSelected receives the lower and upper text after validation passes; onRangeCleared
     * follows every dismissal, including one right after a selection.
     */
    public interface OnRangeListener {
        /**
         * 选择结束
         */
        void onRangeSelected(String candidate1, String candidate2);

        /**
         * 清除
         */
        void onRangeCleared();
    }
}
