/*
 * Dialog for entering a house area on the same custom keyboard as the rent dialog. Each keystroke
 * goes through applyValue, which limits the text, echoes it in the field and resets the message
 * line to the size hint from string resources. Done passes the plain string value to the callback
 * when at least one character is present, and otherwise shows a red error. bindHouseSize shows the
 * dialog and loads the bean's default value, and it must run before any key press because value is
 * null until then.
 */
package com.dortefen.hybrid.publish.inputdialog;

import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.hybrid.beans.PublishInputHouseSizeBean;
import com.dortefen.utils.SecureKeyboardHelper;
import com.dortefen.views.TransitionDialog;

public class HouseSizeInputDialog extends BaseInputDialog {

    /**
     * Longer input is cut down, so "123456" becomes "12345".
     */
    public static final int MAX_LENGTH = 5;
    private TextView messageView;
    private EditText editText;
    private TextView hintView;
    private SecureKeyboardHelper keyboard;
    private String value;


    public HouseSizeInputDialog(Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.rd_household_input_house_size;
    }

    @Override
    public void setupDialog(TransitionDialog dialog) {
        KeyboardView keyboardView = (KeyboardView) dialog.findViewById(R.id.keyboard_view);
        keyboard = new SecureKeyboardHelper(mContext, keyboardView);
        keyboard.setListener(new SecureKeyboardHelper.KeyboardListener() {
            @Override
            public void onTextChanged(String text) {
                // Unlike the rent dialog, the suggestion is not rebuilt here. applyValue resets
                // the message line itself.
                applyValue(text);
            }

            @Override
            public void onClose() {
                dialog.dismissOut();
            }

            @Override
            public void onDone() {
                // A lone "0" is stored as "", so it fails this check as well.
                if (TextUtils.isEmpty(value)) {
                    showError("面积最少输入一位");
                } else {
                    if(resultCallback != null){
                        // The result is the raw string, not an InputResultBean.
                        resultCallback.onResult(value);
                    }

                    dialog.dismissOut();
                }
            }
        });
        editText = (EditText) dialog.findViewById(R.id.message);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboard.attachEditText(editText);
                // Returning true consumes the touch, so only the custom keyboard handles input for
                // the field.
                return true;
            }
        });
        messageView = (TextView) dialog.findViewById(R.id.suggest);
        hintView = (TextView) dialog.findViewById(2131297763);

    }

    /**
     * Null becomes "", a lone "0" becomes "", and text over five characters is truncated.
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
        if (value.length() > 0) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }

        // Every keystroke puts the gray hint back, which clears any error shown by showError.
        showHint(mContext.getResources().getString(R.string.hybrid_publish_house_size_suggest));
        editText.setText(value);
        editText.setSelection(value.length());

    }

    private void showHint(String hintText) {
        messageView.setText(hintText);
        messageView.setTextColor(Color.parseColor("#999999"));
        messageView.setBackgroundColor(mContext.getResources().getColor(R.color.publish_gray));
    }

    private void showError(String message) {
        messageView.setText(message);
        messageView.setTextColor(Color.parseColor("#FFFFFF"));
        messageView.setBackgroundColor(mContext.getResources().getColor(R.color.publish_red));
    }

    public void bindHouseSize(PublishInputHouseSizeBean houseSizeBean) {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Attaches the keyboard to the field each time the dialog is bound.
        keyboard.attachEditText(editText);
        applyValue(houseSizeBean.getDefaultValue());
    }

    @Override
    public void bind(ActionBean actionBean) {
        // Any bean other than a PublishInputHouseSizeBean fails with a ClassCastException.
        bindHouseSize((PublishInputHouseSizeBean) actionBean);
    }
}
