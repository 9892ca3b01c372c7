/*
 * Shows a dialog that slides up from the bottom with one tab per numeric field of a
 * PublishNInputBean, plus a custom number keyboard, a sliding indicator and a hint line, and hands
 * the bean back through the callback when the dialog closes. show() must come first: initData
 * sizes the per-tab view arrays, the dialog is built, and initViews fills those arrays and wires
 * the keyboard. All handlers share selectedIndex and currentValue, which are the active tab and
 * its text. onKeyInput trims each keystroke into currentValue. validateInput checks that text on
 * done, on close and on a tab switch, and stores it as the tab's defaultValue. So the bean passed
 * on holds each tab's latest text.
 */
package com.dortefen.hybrid.action;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.text.TextUtils;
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

import com.dortefen.R;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.hybrid.beans.PublishNInputBean;
import com.dortefen.utils.SecureKeyboardHelper;
import com.dortefen.views.TransitionDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class NumberInputDialogCtrl implements TransitionDialog.TransitionDialogListener {

    /**
     * Receives the same bean that was shown, with each tab's defaultValue holding the text entered
     * for it.
     */
    public interface NumberInputCallback {
        void onResult(PublishNInputBean inputBean);
    }

    /**
     * Screen width divided by the tab count. Every tab and the indicator get this width, and
     * indicator offsets are multiples of it.
     */
    private int itemWidth = 0;
    /**
     * Index of the active tab. It starts at the bean's getDataArrSel value and changes on tab
     * clicks.
     */
    private int selectedIndex;
    private List<PublishNInputBean.TabData> tabDatas;
    private Context mContext;
    /**
     * This and the other view arrays are indexed by tab position, sized in initData and filled in
     * initViews.
     */
    private EditText[] editTexts;
    private TextView[] unitViews;
    private RelativeLayout[] itemLayouts;
    private TextView[] placeholderViews;
    private ImageView[] selectedMarkers;
    /**
     * Filtered text of the active tab. It is reset to the new tab's stored value, or to an empty
     * string, on every switch.
     */
    private String currentValue;
    private View[] underlineViews;
    private LinearLayout tabContainer;
    private TextView hintText;
    private ImageView hintIcon;
    private LinearLayout overlayLayout;

    private View indicatorView;
    private int tabCount;
    private TransitionDialog dialog;
    private final NumberInputCallback callback;
    private PublishNInputBean inputBean;
    private SecureKeyboardHelper keyboardHelper;

    public NumberInputDialogCtrl(Context context, NumberInputCallback callback) {
        mContext = context;
        this.callback = callback;
    }

    protected void dispatchResult(PublishNInputBean inputBean) {
        callback.onResult(inputBean);
    }

    public void show(PublishNInputBean inputBean) {
        this.inputBean = inputBean;
        initData();
        dialog = new TransitionDialog(mContext, R.style.DialogTransition);
        Animation inAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
        Animation outAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
        dialog.setTransitionAnimation(inAnimation, outAnimation);
        dialog.setTransitionDialogListener(this);
        dialog.setContentView(R.layout.publish_number_input_dialog);
        dialog.findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Empty text may close the dialog. Non-empty text must pass validateInput, which
                // otherwise shows the error hint and leaves the dialog open.
                if (!TextUtils.isEmpty(currentValue) && !validateInput(currentValue)){
                    return;
                }

                dialog.dismissOut();

                // Stores an empty string rather than a possibly null value when the active tab
                // holds no text.
                if (TextUtils.isEmpty(currentValue)) {
                    NumberInputDialogCtrl.this.inputBean.getTabDatas().get(selectedIndex).defaultValue = "";
                }
                dispatchResult(NumberInputDialogCtrl.this.inputBean);
            }
        });
        // Must run after setContentView because it looks views up in the dialog, and after
        // initData because it fills the arrays that initData allocated.
        initViews();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The tab list must not be empty, since initViews divides the screen width by its size.
     */
    private void initData() {
        tabDatas = inputBean.getTabDatas();
        this.selectedIndex = inputBean.getDataArrSel();

        this.tabCount = tabDatas.size();
        editTexts = new EditText[tabCount];
        unitViews = new TextView[tabCount];
        itemLayouts = new RelativeLayout[tabCount];
        placeholderViews = new TextView[tabCount];
        selectedMarkers = new ImageView[tabCount];
        underlineViews = new View[tabCount];
        currentValue = "";
    }

    private void initViews() {
        // For example, a 1080 px wide screen with 3 tabs gives itemWidth 360.
        itemWidth = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / tabCount;
        tabContainer = (LinearLayout) dialog.findViewById(R.id.tabContainer);
        hintText = (TextView) dialog.findViewById(R.id.hintText);
        hintIcon = (ImageView) dialog.findViewById(R.id.hintIcon);
        indicatorView = dialog.findViewById(R.id.indicatorView);
        overlayLayout = (LinearLayout) dialog.findViewById(R.id.overlayLayout);
        // The overlay consumes every touch that reaches it, so the views underneath get no clicks.
        overlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //拦截其他项的点击事件，不响应
                return true;
            }
        });
        // Needs itemWidth, so it runs after the width is computed.
        initIndicator(selectedIndex);
        KeyboardView keyboard = dialog.findViewById(R.id.number_keyboard);
        keyboardHelper = new SecureKeyboardHelper(mContext, keyboard);
        // The keyboard reports its whole text on each change. Close and done both validate
        // non-empty text first and stop if it fails.
        keyboardHelper.setListener(new SecureKeyboardHelper.KeyboardListener() {
            @Override
            public void onTextChanged(String text) {
                onKeyInput(text);
            }

            @Override
            public void onClose() {
                if (!TextUtils.isEmpty(currentValue) && !validateInput(currentValue)) {
                    return;
                }

                dialog.dismissOut();

                if (TextUtils.isEmpty(currentValue)) {
                    inputBean.getTabDatas().get(selectedIndex).defaultValue = "";
                }
                dispatchResult(inputBean);
            }

            @Override
            public void onDone() {
                // Done moves to the next empty tab after the active one. Only when there is none
                // does it hand back the bean and dismiss.
                if (!TextUtils.isEmpty(currentValue) && !validateInput(currentValue)) {
                    return;
                }
                int nextTagIndex = findNextEmptyTab();
                if (nextTagIndex == -1) {
                    dispatchResult(inputBean);
                    dialog.dismissOut();
                } else {
                    // findNextEmptyTab only returns indexes above selectedIndex, so the result is
                    // at least 1 and passes selectTab's bounds check.
                    selectTab(nextTagIndex);
                }
            }
        });
        LayoutInflater inflater = LayoutInflater.from(mContext);

        for (int i = 0; i < tabCount; ++i) {
            //inflate
            View rootView = inflater.inflate(R.layout.dg_number_input_tab, tabContainer, false);
            PublishNInputBean.TabData tabData = tabDatas.get(i);
            RelativeLayout relIndex = rootView.findViewById(R.id.tabItem);
            // The width is set on the layout params before addView, so each tab is exactly one
            // itemWidth wide.
            relIndex.getLayoutParams().width = itemWidth;
            itemLayouts[i] = relIndex;
            TextView tvTitle = rootView.findViewById(R.id.titleText);
            TextView tvUnit = rootView.findViewById(R.id.unitText);
            TextView tvPlaceholder = rootView.findViewById(R.id.placeholderText);
            View underline = rootView.findViewById(R.id.underline);
            ImageView tabSelect = rootView.findViewById(R.id.tabSelect);
            if (!TextUtils.isEmpty(tabData.unit)) {
                tvUnit.setText(tabData.unit.toString());
            }
            EditText editText = rootView.findViewById(R.id.inputText);
            // A prefilled value shows in blue on the active tab and in black on the others, and
            // its unit is shown.
            if (!TextUtils.isEmpty(tabDatas.get(i).defaultValue)) {
                editText.setText(tabDatas.get(i).defaultValue);
                if (selectedIndex == i) {
                    editText.setTextColor(mContext.getResources().getColor(R.color.dialig_number_content_blue));
                } else {
                    editText.setTextColor(mContext.getResources().getColor(R.color.dialog_number_text_black));
                }
                tvUnit.setVisibility(View.VISIBLE);

            }
            placeholderViews[i] = tvPlaceholder;
            editTexts[i] = editText;
            unitViews[i] = tvUnit;
            selectedMarkers[i] = tabSelect;
            underlineViews[i] = underline;
            // On the active tab, a prefilled value seeds currentValue, hides the underline and
            // puts the cursor at the end. An empty tab gets the blinking underline as its cursor.
            if (selectedIndex == i) {
                tabSelect.setVisibility(View.VISIBLE);
                tvUnit.setVisibility(View.VISIBLE);
                editText.requestFocus();
                if (!TextUtils.isEmpty(tabDatas.get(selectedIndex).defaultValue)) {
                    underlineViews[selectedIndex].clearAnimation();
                    underlineViews[selectedIndex].setVisibility(View.GONE);
                    currentValue = tabDatas.get(selectedIndex).defaultValue;
                    editText.setCursorVisible(true);
                    editText.setSelection(tabDatas.get(i).defaultValue.length());
                } else {
                    startBlink(underlineViews[selectedIndex]);
                }
            } else {
                // Inactive tabs show the placeholder only while they have no value.
                if (TextUtils.isEmpty(tabDatas.get(i).defaultValue)) {
                    tvPlaceholder.setVisibility(View.VISIBLE);
                }
            }
            final int tabIndex = i;
            // Touches on the edit text are consumed and turned into a click on the tab, so every
            // tab switch goes through the click handler below.
            editTexts[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    itemLayouts[tabIndex].performClick();
                    return true;
                }
            });
            relIndex.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    if (selectedIndex == tabIndex) {
                        return;
                    }
                    // If the active tab's non-empty text fails validation, the switch is refused
                    // and the keyboard is attached to the current field again.
                    if (currentValue.length() != 0
                            && !validateInput(currentValue)) {
                        keyboardHelper.attachEditText(editTexts[selectedIndex]);
                        return;
                    }
                    moveIndicator(selectedIndex, tabIndex);
                    // The marker on the new tab appears after 300 ms, after the indicator's 200 ms
                    // slide has ended.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectedMarkers[tabIndex]
                                    .setVisibility(View.VISIBLE);
                        }
                    }, 300);
                    applyTabHint(tabIndex);
                    // Entering a filled tab seeds currentValue from its stored value. Entering an
                    // empty tab clears currentValue and starts the blinking underline.
                    if (!TextUtils.isEmpty(tabDatas.get(tabIndex).defaultValue) ) {
                        underlineViews[tabIndex].setVisibility(View.GONE);
                        currentValue = tabDatas.get(tabIndex).defaultValue;
                        editTexts[tabIndex].setSelection(tabDatas.get(tabIndex).defaultValue.length());
                        editTexts[tabIndex].setTextColor(mContext.getResources().getColor(R.color.dialig_number_content_blue));
                    }else{
                        currentValue = "";
                        placeholderViews[tabIndex]
                                .setVisibility(View.GONE);

                        startBlink(underlineViews[tabIndex]);
                        unitViews[tabIndex].setVisibility(View.VISIBLE);
                    }

                    // selectedIndex still points at the tab being left, so these steps restyle the
                    // old tab.
                    selectedMarkers[selectedIndex]
                            .setVisibility(View.GONE);
                    editTexts[selectedIndex].setTextColor(mContext.getResources().getColor(R.color.dialog_number_text_black));
                    editTexts[selectedIndex].clearFocus();
                    editTexts[selectedIndex].setCursorVisible(false);
                    underlineViews[selectedIndex].clearAnimation();
                    underlineViews[selectedIndex].setVisibility(View.GONE);


                    // An old tab left empty hides its unit and shows its placeholder again.
                    if ((editTexts[selectedIndex].getText()).length() == 0) {
                        unitViews[selectedIndex].setVisibility(View.GONE);
                        placeholderViews[selectedIndex].setVisibility(View.VISIBLE);
                    }
                    // Symbol mode is on only for tabs with maxLength above zero, the tabs where
                    // onKeyInput accepts decimal places.
                    if (tabDatas.get(tabIndex).maxLength>0) {
                        keyboardHelper.setSymbolMode(true);
                    }else{
                        keyboardHelper.setSymbolMode(false);
                    }
                    keyboardHelper.attachEditText(editTexts[tabIndex]);
                    editTexts[tabIndex].requestFocus();
                    editTexts[tabIndex].setCursorVisible(true);
                    // Updated last, because every step above uses it as the old tab.
                    selectedIndex = tabIndex;
                }
            });
            if (!TextUtils.isEmpty(tabData.title)) {
                tvTitle.setText(tabData.title.toString().trim());
            }
            tabContainer.addView(rootView);
        }

        // The same symbol-mode rule is applied to the tab that is active when the dialog opens.
        if (tabDatas.get(selectedIndex).maxLength>0) {
            keyboardHelper.setSymbolMode(true);
        }else{
            keyboardHelper.setSymbolMode(false);
        }
        keyboardHelper.attachEditText(editTexts[selectedIndex]);
        refreshHint(selectedIndex);
    }

    private void refreshHint(int selectedIndex) {
        applyTabHint(selectedIndex);
    }

    /**
     * Sizes the indicator to one tab and places it at the left edge, then slides it to pos. For
     * pos 0 moveIndicator returns at once and nothing moves.
     */
    private void initIndicator(int pos) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        params.width = itemWidth;
        params.leftMargin = 0;
        indicatorView.setLayoutParams(params);
        moveIndicator(0, pos);
    }

    /**
     * Animates translationX between tab offsets. Moving from tab 1 to tab 2 with itemWidth 360
     * slides from 360 to 720 over 200 ms.
     */
    private void moveIndicator(int from, int to) {
        if (from == to) {
            return;
        }
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(indicatorView, "translationX", from * itemWidth, to * itemWidth);
        animator.setDuration(200).start();
    }

    /**
     * Fails on a trailing dot. Otherwise it strips trailing zeros and dots after a decimal point
     * ("12.50" becomes "12.5", "3.00" becomes "3"). It then requires the integer part's length to
     * lie between step and columnCount, and the fraction's length to be at most maxLength. With
     * columnCount 4, step 1 and maxLength 2, "123.456" fails on its 3-digit fraction. The possibly
     * trimmed currentValue is always written back to the tab and the field.
     */
    private boolean validateInput(String value) {
        ActionLogUtils.writeActionLogNC(mContext,"newpost","numberinputtsure",inputBean.getFullPath(),tabDatas.get(selectedIndex).type);
        boolean result = true;
        String part1 = "";
        String part2 = "";
        if (value == null) {
            value = "";
        }
        int maxNum = tabDatas.get(selectedIndex).columnCount;
        int minNum = tabDatas.get(selectedIndex).step;
        int maxDilimter = tabDatas.get(selectedIndex).maxLength;
        if (value.endsWith(".")) {
            currentValue = value;
            result = false;
        }
        if (result) {
            // Runs only while a dot is present, so an integer such as "100" keeps its zeros.
            while (value.contains(".")
                    && (value.endsWith("0") || value.endsWith("."))) {
                value = value.substring(0, value.length() - 1);
                currentValue = value;
            }
            if (value.contains(".")) {
                part1 = value.substring(0, value.indexOf('.'));
                part2 = value.substring(value.indexOf('.') + 1);
                value = part1;
            }
        }

        // Length limits apply to the integer part alone, since value was cut to part1 above.
        if (!result || value.length() > maxNum || value.length() < minNum) {
            result = false;
        }

        if (result) {
            if (part2.length() > maxDilimter) {
                result = false;
            } else {
                result = true;
            }
        }
        if (result) {
            showValidHint(tabDatas.get(selectedIndex).dataKey,tabDatas.get(selectedIndex).hint);
        } else {
            showInvalidHint(tabDatas.get(selectedIndex).pattern,tabDatas.get(selectedIndex).valueText);
            // Failures are logged as missing when currentValue is empty and as wrong otherwise.
            if (TextUtils.isEmpty(currentValue)){
                ActionLogUtils.writeActionLogNC(mContext,"newpost","numberinputmiss",inputBean.getFullPath(),tabDatas.get(selectedIndex).type);
            }else{
                ActionLogUtils.writeActionLogNC(mContext,"newpost","numberinputwrong",inputBean.getFullPath(),tabDatas.get(selectedIndex).type);
            }
        }

        // The tab's stored value and the field are updated on success and on failure alike.
        tabDatas.get(selectedIndex).defaultValue = currentValue;
        editTexts[selectedIndex].setText(tabDatas.get(selectedIndex).defaultValue);
        if (!TextUtils.isEmpty(currentValue)){
            editTexts[selectedIndex].setSelection(currentValue.length());
        }
        return result;
    }

    /**
     * Uses the active tab's dataKey when it is non-empty and hintTitle otherwise. The colour is
     * parsed from hint when given, or is grey.
     */
    private void showValidHint(String hintTitle,String hint) {
        if (!TextUtils.isEmpty(tabDatas.get(selectedIndex).dataKey)){
            hintText.setText(tabDatas.get(selectedIndex).dataKey);
        }else{
            hintText.setText(hintTitle);
        }
        hintIcon.setVisibility(View.GONE);

        if (TextUtils.isEmpty(hint)) {
            hintText.setTextColor(mContext.getResources().getColor(R.color.dialig_number_hint_grey));
        } else {
            hintText.setTextColor(Color.parseColor(hint));
        }
    }

    /**
     * Same pattern for errors: pattern text or hintTitle, with the warning icon shown, and red as
     * the default colour.
     */
    private void showInvalidHint(String hintTitle,String hint) {
        if (!TextUtils.isEmpty(tabDatas.get(selectedIndex).pattern)){
            hintText.setText(tabDatas.get(selectedIndex).pattern);
        }else{
            hintText.setText(hintTitle);
        }
        hintIcon.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(hint)) {
            hintText.setTextColor(Color.parseColor(hint));
        }else {
            hintText.setTextColor(mContext.getResources().getColor(R.color.dialog_number_text_red));
        }

    }

    /**
     * Turns the keyboard's full text into currentValue. In decimal mode, with columnCount 3 and
     * maxLength 2: ".5" becomes "0.5", "1234" becomes "123", "05" becomes "0", "1.234" becomes
     * "1.23", and "1.2." becomes "1.2". In integer mode a lone "0" becomes empty and longer text
     * is cut to columnCount digits.
     */
    private void onKeyInput(String input) {
        String value = input;
        if (value == null) {
            value = "";
        }

        placeholderViews[selectedIndex].setVisibility(View.GONE);

        int maxInputSize = tabDatas.get(selectedIndex).columnCount;
        int maxDecimalSize = tabDatas.get(selectedIndex).maxLength;
        if (maxDecimalSize > 0) {
            if (value.startsWith(".")){
                value = '0'+value;
            }
            int numOfDot = countDots(value);
            if (numOfDot == 0) {
                if (value.length() > maxInputSize) {
                    currentValue = value.substring(0, maxInputSize);
                } else {
                    // A leading zero followed by one more character keeps only the zero, so "05"
                    // cannot be typed.
                    if ((value.startsWith("0") && value.length() == 2)){
                        if ((value.endsWith("."))){
                            currentValue = value;
                        }else{
                            currentValue = value.substring(0, value.length() - 1);
                        }

                    }else{
                        currentValue = value;
                    }

                }
            } else if (numOfDot == 1) {
                // 是否包含小数点
                String part1 = value.substring(value.indexOf('.') + 1);
                if (part1.length() > maxDecimalSize) {
                    currentValue = value.substring(0, value.indexOf('.') + 1
                            + maxDecimalSize);
                } else {
                    currentValue = value;
                }
            } else if (numOfDot > 1) {
                // A second dot is removed by dropping the last character.
                currentValue = value.substring(0, value.length() - 1);
            }
        } else {
            //检查在点“0”之后是否有内容（避免0，0，0，01,02,03这法格式的输入！）
            if ("0".equals(value)){
                currentValue = "";
            }else {
                if (value.length() > maxInputSize) {
                    currentValue = value.substring(0, maxInputSize);
                } else {
                    currentValue = value;
                    // The hint is reset only in this integer branch, when the text fits.
                    applyTabHint(selectedIndex);
                }
            }

        }

        //通过keyboard输入，一定需要改变currentIndex的颜色
        unitViews[selectedIndex].setVisibility(View.VISIBLE);
        // Every keystroke marks the active field blue and mirrors currentValue into it and into
        // the tab's stored value.
        editTexts[selectedIndex].setTextColor(mContext.getResources().getColor(R.color.dialig_number_content_blue));
        editTexts[selectedIndex].setText(currentValue);
        // An empty field shows the blinking underline as its cursor. Any text hides it.
        if (currentValue.length() == 0) {
            startBlink(underlineViews[selectedIndex]);
        } else {
            underlineViews[selectedIndex].clearAnimation();
            underlineViews[selectedIndex].setVisibility(View.GONE);
        }
        editTexts[selectedIndex].setSelection(currentValue.length());

        tabDatas.get(selectedIndex).defaultValue = currentValue;
    }

    /**
     * Searches only after the active tab. With 4 tabs, tab 1 active, tab 2 filled and tab 3 empty,
     * it returns 3. It returns -1 when the last tab is active or no later tab is empty.
     */
    private int findNextEmptyTab() {
        // 存在比当前View靠后的为空（不是从头找）
        if (selectedIndex < tabDatas.size() - 1) {
            int i = selectedIndex;
            while (true) {
                i++;
                if (i >= tabDatas.size()) {
                    break;
                }
                if (TextUtils.isEmpty(tabDatas.get(i).defaultValue)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Switches by clicking the tab's layout, so the click handler's validation and restyling
     * apply. Index 0 and indexes out of range are ignored.
     */
    private void selectTab(int index) {
        if (index <= 0 || index >= tabDatas.size()) {
            return;
        }
        itemLayouts[index].performClick();
        selectedIndex = index;
    }

    /**
     * Resets the hint line to the tab's dataKey in grey, without the warning icon.
     */
    private void applyTabHint(int index) {
        hintText.setText(tabDatas.get(index).dataKey);
        hintText.setTextColor(mContext.getResources().getColor(R.color.dialig_number_hint_grey));

        hintIcon.setVisibility(View.GONE);

    }

    /**
     * Fades the view from 0 to 1 alpha over 500 ms, then back, repeating until clearAnimation is
     * called.
     */
    private void startBlink(View view) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        view.setAnimation(animation);
        animation.start();
    }

    private int countDots(String value) {
        int result = 0;
        char[] chars = value.toCharArray();
        for (char k : chars) {
            if (k == '.') {
                result++;
            }
        }
        return result;
    }

    @Override
    public boolean onTransitionDialogBack() {
        return false;
    }

    @Override
    public void showAfterAnimation() {

    }
}
