/*
 * Dialog for entering a rent amount on a custom keyboard, with a suggestion line and a row of
 * rent-type radio buttons built from the bound bean. Each keystroke goes through applyValue, which
 * limits the text, stores it in value and echoes it in the field, and then refreshSuggest redraws
 * the suggestion. bind must run before any key press, because the keyboard callbacks read rentBean
 * and value, which stay null until then. On Done, an amount of two or more characters is wrapped
 * with state "1" and the chosen type into an InputResultBean for the callback. Shorter input turns
 * the suggestion line into a red error instead.
 */
package com.dortefen.hybrid.publish.inputdialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.KeyboardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.hybrid.beans.PublishHouseRentBean;
import com.dortefen.hybrid.publish.inputdialog.result.InputResultBean;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.utils.SecureKeyboardHelper;
import com.dortefen.views.TransitionDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * Extends the raw base type, so bind takes a plain ActionBean and the callback receives its result
 * as an Object.
 */
public class HouseRentInputDialog extends BaseInputDialog{

    private RadioGroup typeGroup;
    private EditText editText;
    private TextView suggestView;
    private TextView hintView;
    private SecureKeyboardHelper keyboard;

    /**
     * Input longer than this is cut down to its first seven characters.
     */
    public static final int MAX_LENGTH = 7;
    private String value;
    private PublishHouseRentBean rentBean;
    /**
     * first is the type id, which is compared with the bean's default id. second is the label
     * shown on the radio button.
     */
    private Pair<String, String> selectedType;

    public HouseRentInputDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.rd_householding_change_rent_amount;
    }

    @Override
    public void setupDialog(TransitionDialog dialog) {
        KeyboardView keyboardView = (KeyboardView) dialog.findViewById(R.id.keyboard_view);
        keyboard = new SecureKeyboardHelper(mContext, keyboardView);
        keyboard.setListener(new SecureKeyboardHelper.KeyboardListener() {
            @Override
            public void onTextChanged(String text) {
                applyValue(text);
                // Redrawing the suggestion after each key also restores the gray style, which
                // clears any error shown by showError.
                refreshSuggest();
            }

            @Override
            public void onClose() {
                dialog.dismissOut();
            }

            @Override
            public void onDone() {
                // Requires more than one character, so "5" is rejected and "50" passes. A lone "0"
                // is stored as "", so it never passes.
                if (value.length() > 1) {
                       if(resultCallback != null){
                           InputResultBean resultBean = new InputResultBean();
                           resultBean.setState("1");
                           resultBean.setValue(value);
                           // With no type selected, the result keeps the empty-string type id and
                           // name that InputResultBean starts with.
                           if (selectedType != null) {
                               resultBean.setTypeId(selectedType.first);
                               resultBean.setTypeName(selectedType.second);
                           }
                           resultCallback.onResult(resultBean);
                       }

                    // The dialog closes on valid input even when no callback is set.
                    dialog.dismissOut();
                }else {
                    showError("最少输入两位");
                }
            }
        });
        editText = (EditText) dialog.findViewById(R.id.message);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboard.attachEditText(editText);
                // Returning true consumes the touch, so the EditText's own touch handling does not
                // run and only the custom keyboard is attached.
                return true;
            }
        });
        suggestView = (TextView) dialog.findViewById(R.id.suggest);
        hintView = (TextView) dialog.findViewById(R.id.hint);
        typeGroup = (RadioGroup) dialog.findViewById(R.id.type_group);
    }

    /**
     * Normalizes the keyboard text. Null becomes "", a lone "0" becomes "", and anything longer
     * than MAX_LENGTH is cut, so "123456789" becomes "1234567".
     */
    private void applyValue(String text) {
        if (text == null) {
            text = "";
        }
        if ("0".equals(text)) {
            value = "";
        } else if (text.length() > MAX_LENGTH) {
            value = text.substring(0, MAX_LENGTH);
        } else {
            value = text;
        }
        refreshInput();
    }

    public void bindHouseRent(PublishHouseRentBean publishHouseRentBean) {
        // rentBean must be assigned before the calls below, because resetToDefault,
        // buildTypeButtons and refreshSuggest all read it.
        this.rentBean = publishHouseRentBean;
        if (!dialog.isShowing()) {
            dialog.show();
        }
        resetToDefault();
        buildTypeButtons();
        refreshSuggest();
    }

    private void resetToDefault() {
        keyboard.attachEditText(editText);
        // A null default value ends up as an empty field.
        applyValue(rentBean.getDefaultValue());
    }

    private void refreshInput() {
        // The hint view is shown only while some amount has been entered.
        if (value.length() > 0) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
        editText.setText(value);
        // Puts the cursor after the last character.
        editText.setSelection(value.length());
    }

    private void refreshSuggest() {
        String text = rentBean.getSuggestText();
        if (TextUtils.isEmpty(text)) {
            // Fallback text used when the bean gives no suggestion.
            text = "系统推荐租金，需将其它信息填写完整";
        }
        // The clickable part of the suggestion is wrapped in a pair of '#'
        int start = text.indexOf("#");
        if (start >= 0) {
            int end = text.indexOf("#", start + 1);
            if (end >= 0) {
                // This show event is logged on every refresh with a link, which includes every
                // keystroke.
                ActionLogUtils.writeActionLogNC(mContext, "newpost",
                        "tuijianzujinshow");
                // Example: "abc#def#gh" gives start 3 and end 7, and temp becomes "abcdefgh". The
                // span covers 3 to 6, which is "def". end is reduced by one because removing the
                // first '#' shifts the later characters left.
                String temp = text.replaceAll("#", "");
                SpannableStringBuilder style = new SpannableStringBuilder(temp);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        ActionLogUtils.writeActionLogNC(mContext, "newpost",
                                "tuijianzujinclick");
                        // Tapping the link opens the bean's jump action.
                        TransferHandler.jump(mContext, rentBean.getJumpAction());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#FF552E"));
                        ds.setUnderlineText(true);
                    }
                };
                style.setSpan(clickableSpan, start, end - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod, the TextView would not pass taps to the
                // ClickableSpan.
                suggestView.setMovementMethod(LinkMovementMethod.getInstance());
                suggestView.setText(style);
            }
        } else {
            suggestView.setText(text);
        }
        // The gray colors are set on every path, which undoes the red style from showError.
        suggestView.setTextColor(Color.parseColor("#999999"));
        suggestView.setBackgroundColor(mContext.getResources().getColor(R.color.publish_gray));
    }

    /**
     * The error stays until the next keystroke calls refreshSuggest.
     */
    private void showError(String message) {
        suggestView.setText(message);
        suggestView.setTextColor(Color.parseColor("#FFFFFF"));
        suggestView.setBackgroundColor(mContext.getResources().getColor(R.color.publish_red));
    }

    private void buildTypeButtons() {
        String defaultId = rentBean.getDefaultTypeId();
        final ArrayList<Pair<String, String>> typeList = rentBean.getList();
        // With a null or empty list, the buttons and listener from an earlier bind stay in place.
        if (typeList == null || typeList.size() == 0) {
            return;
        }
        // Detaches the previous listener, which holds the old list, so it cannot fire while the
        // buttons are rebuilt.
        typeGroup.setOnCheckedChangeListener(null);
        typeGroup.removeAllViews();
        int size = typeList.size();
        for (int index = 0; index < size; index++) {
            Pair<String, String> type = typeList.get(index);
            RadioButton rb = new RadioButton(mContext);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) mContext.getResources().getDimension(R.dimen.button_height));
            params.leftMargin = params.rightMargin = (int) mContext.getResources().getDimension(R.dimen.rent_margin_h);
            rb.setLayoutParams(params);
            rb.setText(type.second);
            rb.setTextSize(14);
            rb.setSingleLine();
            rb.setGravity(Gravity.CENTER);
            // 去掉单选按钮的样式
            rb.setButtonDrawable(new BitmapDrawable());
            // Each button's id is its list index, so onCheckedChanged can use checkedId directly
            // as the index into typeList.
            rb.setId(index);
            // 设置单选按钮的选择器
            rb.setBackgroundResource(R.drawable.radiobuttom_select_bg);
            // 设置单选按钮文字的颜色
            rb.setTextColor(mContext.getResources().getColorStateList(R.color.renthouse_red_gray_txt_selector));
            // A null default id never matches, so in that case no button starts checked.
            if (type.first.equals(defaultId)) {
                rb.setChecked(true);
                selectedType = type;
            }
            // 添加单选按钮
            typeGroup.addView(rb, -1, params);
        }

        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks up the checked button's type by its index-based id.
                selectedType = typeList.get(checkedId);
            }
        });
    }

    @Override
    public void bind(ActionBean actionBean) {
        // Any bean other than a PublishHouseRentBean fails with a ClassCastException.
        bindHouseRent((PublishHouseRentBean)actionBean);
    }
}
