/*
 * Shows a full-screen numeric form with one field per InputBean item, filled through a
 * CustomKeyboardHelper bound to a KeyboardView. show resets the per-bean arrays, inflates the
 * dialog and calls buildItems, which creates the field views, binds the keyboard to the selected
 * field and wires the touch, close and keyboard callbacks. selectedIndex and currentText track the
 * active field and its text. Each keystroke writes that text into the item's resultStr, so the
 * bean itself carries the results. Leaving a field, closing or pressing done first checks the
 * text, and a failed check keeps the dialog on that field.
 */
package com.dortefen.android.hybrid.action.input;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.hybrid.CustomKeyboardHelper;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.widget.AnimatedDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

/**
 * 输入弹窗
 */
public class InputDialog implements AnimatedDialog.AnimationCallback {
    private final InputListener listener;
    private Context context;
    private InputBean bean;
    private AnimatedDialog dialog;
    private LinearLayout touchGuard;
    /**
     * inputs, underlines, itemLayouts, tipViews, indicators and unitLabels are parallel arrays,
     * indexed like items and sized in resetState for the current bean.
     */
    private EditText[] inputs;

    /**
     * Index of the active field in items and in every view array. Click handlers read it as the
     * previous field until a switch ends.
     */
    private int selectedIndex;
    private int itemCount;
    private View[] underlines;
    private TextView titleView;
    private ImageView errorIcon;
    /**
     * Text of the active field as last accepted from the keyboard; validateInput may rewrite it to
     * its trimmed form.
     */
    private String currentText;
    private RelativeLayout[] itemLayouts;
    private TextView[] tipViews;
    private View indicatorView;
    private ImageView[] indicators;
    /**
     * Screen width split evenly across the fields; each field and the sliding indicator take this
     * width.
     */
    private int itemWidth = 0;
    private CustomKeyboardHelper keyboard;
    private TextView[] unitLabels;
    private List<InputBean.InputItem> items;
    private LinearLayout itemContainer;

    public InputDialog(Context context, InputListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Hands over the same bean the dialog has been writing resultStr into.
     */
    protected void dispatchResult(InputBean bean) {
        listener.onInput(bean);
    }

    @Override
    public void onShown() {
        
    }

    @Override
    public boolean interceptBackPress() {
        return false;
    }

    /**
     * Needs a bean with at least one item and a scale within the list. With no items, the width
     * division in buildItems throws ArithmeticException.
     */
    public void show(InputBean bean) {
        this.bean = bean;
        // Runs before any view is built, because buildItems fills the arrays that this sizes.
        resetState();

        dialog = new AnimatedDialog(context, R.style.FullScreenDialog);
        Animation AnimationIn = AnimationUtils.loadAnimation(context, R.anim.anim_hybrid_down_to_up);
        Animation AnimationOut = AnimationUtils.loadAnimation(context, R.anim.anim_hybrid_up_to_down);

        dialog.setAnimations(AnimationIn, AnimationOut);

        dialog.setCallback(this);
        dialog.setContentView(R.layout.dialog_hybrid_input);

        View closeButton = dialog.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                // A non-empty but invalid value keeps the dialog open; validateInput has already
                // shown the error text.
                if (!TextUtils.isEmpty(currentText) && !validateInput(currentText)) {
                    return;
                }
                dialog.dismissWithAnimation();
                // An empty active field is stored as an empty string before the bean is
                // dispatched. The other fields are not checked.
                if (TextUtils.isEmpty(currentText)) {
                    InputBean.InputItem inputItem = InputDialog.this.bean.getItems().get(selectedIndex);
                    inputItem.resultStr = "";
                }
                dispatchResult(InputDialog.this.bean);
            }
        });

        buildItems();

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 重置所有状态数据
     */
    private void resetState() {
        items = bean.getItems();
        selectedIndex = bean.getScale();
        itemCount = items.size();
        inputs = new EditText[itemCount];
        unitLabels = new TextView[itemCount];
        itemLayouts = new RelativeLayout[itemCount];
        tipViews = new TextView[itemCount];
        indicators = new ImageView[itemCount];
        underlines = new View[itemCount];
        currentText = "";
    }

    private void buildItems() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display defaultDisplay = manager.getDefaultDisplay();
        // Integer division: a 1080 px display gives 360 px per field with 3 items, and 154 px with
        // 7 items, leaving 2 px over.
        itemWidth = defaultDisplay.getWidth() / itemCount;

        //实例化输入项容器
        itemContainer = (LinearLayout) dialog.findViewById(R.id.llInputFields);
        //标题
        titleView = (TextView) dialog.findViewById(R.id.tvTitle);
        errorIcon = (ImageView) dialog.findViewById(R.id.ivError);
        //输入项移动下划线
        indicatorView = dialog.findViewById(R.id.vIndicator);
        //输入框容器
        touchGuard = (LinearLayout) dialog.findViewById(R.id.llTouchGuard);
        // Returning true consumes every touch that reaches this listener, so it goes no further.
        touchGuard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // Must run after itemWidth is set, because it sizes the indicator from that width.
        initIndicator(selectedIndex);

        //键盘控制
        KeyboardView keyboardView = (KeyboardView) dialog.findViewById(R.id.keyboardview);
        keyboard = new CustomKeyboardHelper(context, keyboardView);
        keyboard.setInputListener(new CustomKeyboardHelper.KeyboardInputListener() {
            //根据键盘的输入作相应处理
            @Override
            public void onTextChanged(String text) {
                // applyKeyInput treats the text as the whole content of the active field.
                applyKeyInput(text);
            }

            @Override
            public void onCancel() {
                // Follows the same rules as the close button: an invalid value blocks closing, and
                // an empty one is stored as an empty string.
                if (!TextUtils.isEmpty(currentText) && !validateInput(currentText)) {
                    return;
                }
                dialog.dismissWithAnimation();

                if (TextUtils.isEmpty(currentText)) {
                    InputBean.InputItem inputItem = bean.getItems().get(selectedIndex);
                    inputItem.resultStr = "";
                }
                dispatchResult(bean);
            }

            @Override
            public void onDone() {
                if (!TextUtils.isEmpty(currentText) && !validateInput(currentText)) {
                    return;
                }

                //选择下一个可操作项目
                int nextEmpty = findNextEmpty();
                // Only fields after the current one are searched. When none is empty, the result
                // is dispatched and the dialog closes; otherwise the next empty field is selected
                // through its click handler.
                if (nextEmpty == -1) {
                    dispatchResult(bean);
                    dialog.dismissWithAnimation();
                } else {
                    selectItem(nextEmpty);
                }
            }
        });

        LayoutInflater inflater = LayoutInflater.from(context);

        //开始初始化输入项
        for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
            // Inflated without attaching, so the width can be set on its layout params before
            // addView at the end of the loop.
            View view = inflater.inflate(R.layout.layout_hybrid_input_item, itemContainer, false);
            final InputBean.InputItem item = items.get(itemIndex);

            //输入项容器
            RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.itemlayout);
            itemLayout.getLayoutParams().width = itemWidth;
            itemLayouts[itemIndex] = itemLayout;
            //标签名称
            TextView labelView = (TextView) view.findViewById(R.id.tvInputItemLabel);
            //单位
            TextView unitView = (TextView) view.findViewById(R.id.tvInputItemUnit);
            //输入提示
            TextView tipView = (TextView) view.findViewById(R.id.tvInputItemTip);
            //光标
            View cursorView = view.findViewById(R.id.vInputItemCursor);
            //输入框下方小横杠
            ImageView indicator = (ImageView) view.findViewById(R.id.ivItemIndicator);
            //单位
            if (!TextUtils.isEmpty(item.unit)) {
                unitView.setText(item.unit.toString());
            }

            //输入框
            EditText inputView = (EditText) view.findViewById(R.id.etInputItem);
            // A prefilled value shows its unit, in the active colour on the selected field and the
            // default colour elsewhere.
            if (!TextUtils.isEmpty(items.get(itemIndex).resultStr)) {
                inputView.setText(items.get(itemIndex).resultStr);
                if (selectedIndex == itemIndex) {
                    inputView.setTextColor(context.getResources().getColor(R.color.hybrid_input_item_text));
                } else {
                    inputView.setTextColor(context.getResources().getColor(R.color.hybrid_input_default_text));
                }
                unitView.setVisibility(View.VISIBLE);
            }
            //输入提示
            tipViews[itemIndex] = tipView;
            //输入框
            inputs[itemIndex] = inputView;
            //单位标签
            unitLabels[itemIndex] = unitView;
            //输入框背景下划线
            indicators[itemIndex] = indicator;
            underlines[itemIndex] = cursorView;

            //初始化每个输入框的显示效果
            if (selectedIndex == itemIndex) {
                // A prefilled selected field becomes currentText, with the cursor at its end. An
                // empty one gets the blinking underline instead.
                indicator.setVisibility(View.VISIBLE);
                unitView.setVisibility(View.VISIBLE);
                inputView.requestFocus();
                //选中输入框非空
                if (!TextUtils.isEmpty(items.get(selectedIndex).resultStr)) {
                    underlines[selectedIndex].clearAnimation();
                    underlines[selectedIndex].setVisibility(View.GONE);
                    currentText = items.get(selectedIndex).resultStr;
                    inputView.setCursorVisible(true);
                    inputView.setSelection(items.get(itemIndex).resultStr.length());
                } else {
                    //选中输入框为空
                    blinkView(underlines[selectedIndex]);
                }
            } else {
                //非选中输入框
                if (TextUtils.isEmpty(items.get(itemIndex).resultStr)) {
                    // Unselected empty fields show their tip text.
                    tipView.setVisibility(View.VISIBLE);
                }
            }

            final int index = itemIndex;
            // Returning true keeps the EditText from handling the touch itself, so every field
            // change goes through the layout's click handler.
            inputs[itemIndex].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    itemLayouts[index].performClick();
                    return true;
                }
            });

            // Acts only when a different field is tapped. The steps below rely on selectedIndex
            // still naming the old field, so it is updated last; setting it earlier would make the
            // deactivation steps hit the new field. An invalid current value blocks the switch and
            // leaves the keyboard bound to the current field.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);

                    //没选中才走
                    if (selectedIndex != index) {
                        if (currentText.length() != 0 && !validateInput(currentText)) {
                            keyboard.bindEditText(inputs[selectedIndex]);
                            return;
                        }
                        animateIndicator(selectedIndex, index);

                        //延迟切换指示器，小横杠
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on this thread's looper 300 ms later, after the 200 ms
                                // slide started by animateIndicator.
                                indicators[index].setVisibility(View.VISIBLE);
                            }
                        }, 300);

                        //显示input title
                        showItemTitle(index);

                        // The newly chosen field either takes its stored value as currentText, or
                        // starts empty with a blinking underline and its unit shown.
                        if (!TextUtils.isEmpty(items.get(index).resultStr)) {
                            underlines[index].setVisibility(View.GONE);
                            currentText = items.get(index).resultStr;
                            inputs[index].setSelection(items.get(index).resultStr.length());
                            inputs[index].setTextColor(context.getResources().getColor(R.color.hybrid_input_item_text));
                        } else {
                            currentText = "";
                            tipViews[index].setVisibility(View.GONE);
                            blinkView(underlines[index]);
                            unitLabels[index].setVisibility(View.VISIBLE);
                        }

                        // The old field is dimmed, loses focus and cursor, and stops blinking. If
                        // it is still empty, its unit is hidden and its tip shown again.
                        indicators[selectedIndex].setVisibility(View.GONE);

                        inputs[selectedIndex].setTextColor(context.getResources().getColor(R.color.hybrid_input_default_text));
                        inputs[selectedIndex].clearFocus();
                        inputs[selectedIndex].setCursorVisible(false);

                        underlines[selectedIndex].clearAnimation();
                        underlines[selectedIndex].setVisibility(View.GONE);
                        if (inputs[selectedIndex].getText().length() == 0) {
                            unitLabels[selectedIndex].setVisibility(View.GONE);
                            tipViews[selectedIndex].setVisibility(View.VISIBLE);
                        }

                        // Fields that allow decimals switch the keyboard to its alternate layout;
                        // whole-number fields use the normal one.
                        if (items.get(index).maxDecimals > 0) {
                            keyboard.setAltLayout(true);
                        } else {
                            keyboard.setAltLayout(false);
                        }

                        keyboard.bindEditText(inputs[index]);
                        inputs[index].requestFocus();
                        inputs[index].setCursorVisible(true);
                        selectedIndex = index;
                    }
                }
            });

            if (!TextUtils.isEmpty(item.label)) {
                labelView.setText(item.label.trim());
            }

            itemContainer.addView(view);
        }

        // Picks the keyboard layout for the field selected on open.
        if (items.get(selectedIndex).maxDecimals > 0) {
            keyboard.setAltLayout(true);
        } else {
            keyboard.setAltLayout(false);
        }

        //默认绑定选中项，并切换title
        keyboard.bindEditText(inputs[selectedIndex]);
        refreshTitle(selectedIndex);
    }

    private void refreshTitle(int index) {
        showItemTitle(index);
    }

    /**
     * The bar starts at the left edge and slides to the selected field. With index 2 and 360 px
     * fields it moves from 0 to 720 px; with index 0 it stays put.
     */
    private void initIndicator(int selectIndex) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.leftMargin = 0;
        indicatorView.setLayoutParams(layoutParams);
        animateIndicator(0, selectIndex);
    }

    /**
     * Equal indexes skip the animation. Otherwise translationX runs from oldIndex*itemWidth to
     * newIndex*itemWidth in 200 ms, rather than from the bar's current position.
     */
    private void animateIndicator(int oldIndex, int newIndex) {
        if (oldIndex == newIndex) {
            return;
        }

        ObjectAnimator
                .ofFloat(indicatorView, "translationX", oldIndex * itemWidth, newIndex * itemWidth)
                .setDuration(200)
                .start();
    }

    /**
     * Checks the active field against its item's limits and shows the valid or error title. It
     * writes the possibly trimmed text back to the item and the field even when the check fails.
     * With maxLength 3, minLength 1 and maxDecimals 1: 12.50 is trimmed to 12.5 and passes, 12.55
     * fails on two decimals, 1234 fails on length, and 12. fails on the trailing point.
     */
    private boolean validateInput(String text) {
        if (text == null) {
            text = "";
        }

        int maxLength = items.get(selectedIndex).maxLength;
        int minLength = items.get(selectedIndex).minLength;
        int maxDecimals = items.get(selectedIndex).maxDecimals;

        boolean valid = true;
        String decimalPartStr = "";

        //以小数点结尾视为无效
        if (text.endsWith(".")) {
            // A trailing point is rejected as it stands and kept in currentText, so the field
            // still shows it.
            valid = false;
            currentText = text;
        }

        if (valid) {
            // Trailing zeros, then a bare point, are dropped only when a point exists: 12.00
            // becomes 12.0, then 12., then 12, and currentText follows each step.
            while (text.contains(".") && (text.endsWith("0") || text.endsWith("."))) {
                text = text.substring(0, text.length() - 1);
                currentText = text;
            }
            // The text is split into the whole part, kept in text, and the decimal digits, kept in
            // decimalPartStr. The length limits below therefore apply to the whole part only.
            if (text.contains(".")) {
                int dot = text.indexOf('.');
                decimalPartStr = text.substring(dot + 1);
                text = text.substring(0, dot);
            }
        }
        // Invalid when the whole part has more digits than maxLength or fewer than minLength. An
        // empty text fails here with the default minLength of 1.
        if (valid && text.length() > maxLength || text.length() < minLength) {
            valid = false;
        }

        if (valid) {
            if (decimalPartStr.length() > maxDecimals) {
                valid = false;
            }
        }

        if (valid) {
            showValidHint(items.get(selectedIndex).title, items.get(selectedIndex).titleColor);
        } else {
            showErrorHint(items.get(selectedIndex).errorText, items.get(selectedIndex).errorColor);
        }

        // The stored result is updated whether or not the value passed.
        items.get(selectedIndex).resultStr = currentText;
        inputs[selectedIndex].setText(items.get(selectedIndex).resultStr);

        if (!TextUtils.isEmpty(currentText)) {
            inputs[selectedIndex].setSelection(currentText.length());
        }

        return valid;
    }

    private void showValidHint(String title, String color) {
        // The item's own title takes priority, and the argument is used only when that title is
        // empty.
        if (!TextUtils.isEmpty(items.get(selectedIndex).title)) {
            titleView.setText(items.get(selectedIndex).title);
        } else {
            titleView.setText(title);
        }
        errorIcon.setVisibility(View.GONE);
        // An empty colour means the default tip colour. A colour string that Color.parseColor
        // cannot read makes it throw IllegalArgumentException.
        if (TextUtils.isEmpty(color)) {
            titleView.setTextColor(context.getResources().getColor(R.color.hybrid_input_tip_text));
        } else {
            titleView.setTextColor(Color.parseColor(color));
        }
    }

    private void showErrorHint(String error, String color) {
        if (!TextUtils.isEmpty(items.get(selectedIndex).errorText)) {
            titleView.setText(items.get(selectedIndex).errorText);
        } else {
            titleView.setText(error);
        }
        // An error colour string, when given, overrides the default error colour.
        errorIcon.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(color)) {
            titleView.setTextColor(Color.parseColor(color));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.hybrid_input_error_text));
        }
    }

    /**
     * Normalizes the keyboard text for the active field, then shows it and stores it as the item's
     * resultStr. Decimal fields and whole-number fields follow different rules. Once a point is
     * typed, the decimal branch leaves the whole-part length unchecked, and validateInput checks
     * it later.
     */
    private void applyKeyInput(String text) {
        if (text == null) {
            text = "";
        }

        tipViews[selectedIndex].setVisibility(View.GONE);

        int maxLength = items.get(selectedIndex).maxLength;
        int maxDecimals = items.get(selectedIndex).maxDecimals;
        if (maxDecimals > 0) {
            // A leading point gets a zero, so .5 becomes 0.5.
            if (text.startsWith(".")) {
                text = "0" + text;
            }

            int dot = countDots(text);

            switch (dot) {
                case 0:
                    // With no point yet, longer text is cut to maxLength. A zero followed by one
                    // more digit drops that digit, so 05 stays 0.
                    if (text.length() > maxLength) {
                        currentText = text.substring(0, maxLength);
                    } else if (text.startsWith("0") && text.length() == 2) {
                        if (!text.endsWith(".")) {
                            currentText = text.substring(0, text.length() - 1);
                        }
                    } else {
                        currentText = text;
                    }
                    break;
                case 1:
                    // With one point, extra decimals are cut: with maxDecimals 2, 3.145 becomes
                    // 3.14.
                    if (text.substring(text.indexOf('.') + 1).length() > maxDecimals) {
                        currentText = text.substring(0, text.indexOf('.') + 1 + maxDecimals);
                    } else {
                        currentText = text;
                    }
                    break;
                default:
                    // A second point is refused by dropping the last character, so 1.2. goes back
                    // to 1.2.
                    if (dot > 1) {
                        currentText = text.substring(0, text.length() - 1);
                    }
            }
        } else {
            // In whole-number fields a lone 0 is cleared, and over-long text is cut to maxLength
            // (1234 becomes 123 with maxLength 3). Any other text is kept and also resets the
            // title, clearing an earlier error.
            if ("0".equals(text)) {
                currentText = "";
            } else if (text.length() > maxLength) {
                currentText = text.substring(0, maxLength);
            } else {
                currentText = text;
                showItemTitle(selectedIndex);
            }
        }

        unitLabels[selectedIndex].setVisibility(View.VISIBLE);
        inputs[selectedIndex].setTextColor(context.getResources().getColor(R.color.hybrid_input_item_text));
        inputs[selectedIndex].setText(currentText);

        // An empty result restarts the blinking underline; any text hides it.
        if (currentText.length() == 0) {
            blinkView(underlines[selectedIndex]);
        } else {
            underlines[selectedIndex].clearAnimation();
            underlines[selectedIndex].setVisibility(View.GONE);
        }

        inputs[selectedIndex].setSelection(currentText.length());

        items.get(selectedIndex).resultStr = currentText;
    }

    /**
     * Accepts only indexes from 1 to the last item. The click runs the full switch, including its
     * validation.
     */
    private void selectItem(int nextEmpty) {
        if (nextEmpty > 0 && nextEmpty < items.size()) {
            itemLayouts[nextEmpty].performClick();
            selectedIndex = nextEmpty;
        }
    }

    /**
     * Looks only after the current field. With 3 items, the first selected, the second filled and
     * the third empty, it returns 2; from the last field it returns -1.
     */
    private int findNextEmpty() {
        if (selectedIndex < items.size() - 1) {
            for (int next = selectedIndex + 1; next < items.size(); next++) {
                if (TextUtils.isEmpty(items.get(next).resultStr)) {
                    return next;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Resets the title to the item's own title in the default tip colour and hides the error icon,
     * undoing an error hint.
     */
    private void showItemTitle(int index) {
        titleView.setText(items.get(index).title);
        titleView.setTextColor(context.getResources().getColor(R.color.hybrid_input_tip_text));
        errorIcon.setVisibility(View.GONE);
    }

    /**
     * Fades from transparent to opaque over 500 ms and back, repeating forever. Callers stop it
     * with clearAnimation before hiding the view.
     */
    private void blinkView(View view) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(alphaAnimation);
        alphaAnimation.start();

    }

    /**
     * Counts every point in the text, so applyKeyInput can tell none, one or several apart.
     */
    private int countDots(String text) {
        char[] chars = text.toCharArray();
        int dot = 0;
        for (char aChar : chars) {
            if (aChar == '.') {
                dot++;
            }
        }
        return dot;
    }

    /**
     * Receives the same bean, with each item's resultStr filled in as typed.
     */
    public interface InputListener {
        void onInput(InputBean bean);
    }
}
