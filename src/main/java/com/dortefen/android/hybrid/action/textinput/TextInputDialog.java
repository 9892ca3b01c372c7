/*
 * Bottom-anchored text entry dialog that reports the typed text to a TextInputListener. setData
 * applies the length limit, placeholder and starting value. It can run before onCreate, in which
 * case the data is stored and applied once bindViews has the views. Each edit toggles the confirm
 * button and switches between a single-line field with hint and a wrapping field of up to five
 * lines. The confirm button, the send key, a tap on the panel, the back key and a cancel each end
 * with onSubmit or onCancel on the listener, mostly followed by onDismiss.
 */
package com.dortefen.android.hybrid.action.textinput;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.widget.WubaInputEditText;
import com.dortefen.wmda.autobury.WmdaAgent;

public class TextInputDialog extends Dialog
    implements DialogInterface.OnCancelListener, DialogInterface.OnShowListener, View.OnClickListener, TextWatcher {

  /**
   * Starts false, so the applyLineMode(true) call in bindViews passes the equality guard and
   * really sets up single-line mode.
   */
  private boolean singleLine;
  private Button confirmButton;
  private WubaInputEditText inputEdit;
  private TextInputListener listener;
  private InputMethodManager inputMethodManager;

  /**
   * Set once the limit toast has shown, so it appears once per limit hit. It is cleared on show
   * and when text at the limit is deleted.
   */
  private boolean sizeLimitReached;

  private TextInputData data;

  public TextInputDialog(@NonNull Context context) {
    super(context, 2131886301);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    View view = LayoutInflater.from(getContext()).inflate(2131493004, null, false);
    setContentView(view);
    bindViews(view);
    Window window = getWindow();
    // full-width panel anchored to the bottom of the screen
    if (window != null) {
      window.getDecorView().setPadding(0, 0, 0, 0);
      WindowManager.LayoutParams localLayoutParams = window.getAttributes();
      if (localLayoutParams != null) {
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        localLayoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(localLayoutParams);
      }
    }

    setCancelable(true);
    setCanceledOnTouchOutside(true);
    setOnShowListener(this);
    setOnCancelListener(this);
  }

  private void bindViews(View view) {
    confirmButton = (Button)view.findViewById(R.id.btn_confirm);
    inputEdit = (WubaInputEditText)view.findViewById(R.id.edt_input);

    inputEdit.addTextChangedListener(this);
    inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The send key with non-empty text behaves like pressing confirm. Returning true even for
        // empty text consumes the key, so nothing else happens.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          if (inputEdit.getText().length() > 0) {
            onClick(confirmButton);
          }
          return true;
        } else {
          return false;
        }
      }
    });
    inputEdit.setOnPressedBackListener(new WubaInputEditText.OnPressedBackListener() {
      @Override
      public boolean onPressedBack() {
        // This path dismisses directly, so the listener gets onCancel here but no onDismiss.
        dismiss();
        if (listener != null) {
          listener.onCancel(inputEdit.getText().toString());
        }
        return false;
      }
    });

    applyLineMode(true);
    confirmButton.setOnClickListener(this);
    // A tap on the panel itself reaches onClick with an id other than the confirm button's, so it
    // counts as a cancel.
    view.setOnClickListener(this);

    inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (data != null) {
      setData(data);
    }
  }

  @Override
  public void dismiss() {
    // Focus is cleared and the keyboard hidden before super.dismiss, while the edit's window token
    // is still attached.
    inputEdit.clearFocus();
    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    super.dismiss();
  }

  @Override
  public void onClick(View v) {
    WmdaAgent.onViewClick(v);
    if (listener == null) {
      return;
    }
    String value = inputEdit.getText().toString();
    // Any view other than the confirm button reports a cancel, and both branches then call
    // onDismiss.
    if (v.getId() == R.id.btn_confirm) {
      listener.onSubmit(value);
    } else {
      listener.onCancel(value);
    }
    listener.onDismiss();
  }

  @Override
  public void afterTextChanged(Editable editable) {
    // For example, typing the first character enables confirm and switches to wrapping mode, and
    // deleting the last one switches back to single line with the hint.
    boolean isEmpty = editable.length() == 0;
    confirmButton.setEnabled(!isEmpty);
    applyLineMode(isEmpty);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  private void applyLineMode(boolean singleLine) {

    // The guard skips the reconfiguration on keystrokes that do not change the mode.
    if (this.singleLine == singleLine) {
      return;
    }
    if (singleLine) {
      inputEdit.setHint(data != null ? data.getPlaceholder() : "");
      inputEdit.setSingleLine(true);

      inputEdit.setMaxLines(1);
      // Keeps the cursor at the end after the mode change.
      inputEdit.setSelection(inputEdit.getText().length());

      inputEdit.setEllipsize(TextUtils.TruncateAt.END);

    } else {
      inputEdit.setHint("");
      inputEdit.setSingleLine(false);
      inputEdit.setMaxLines(5);
      inputEdit.setSelection(inputEdit.getText().length());

    }
    this.singleLine = singleLine;
    // Runs after setSingleLine, which changes horizontal scrolling itself, so text always wraps.
    // The send IME action is set again after each switch, and the editor listener handles it.
    inputEdit.setHorizontallyScrolling(false);
    inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);

  }

  @Override
  public void onShow(DialogInterface dialog) {
    sizeLimitReached = false;
    // Focus and the keyboard are requested 100 ms after the dialog shows, once its window is on
    // screen.
    inputEdit.postDelayed(new Runnable() {
      @Override
      public void run() {
        inputEdit.requestFocus();
        showKeyboard(inputEdit);
      }
    }, 100);
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Reached by the back key or a touch outside, because the dialog is cancelable with
    // canceledOnTouchOutside. It reports the current text as a cancel and then closes.
    if (listener != null) {
      listener.onCancel(inputEdit.getText().toString());
      listener.onDismiss();
    }
  }

  public void setListener(TextInputListener listener) {
    this.listener = listener;
  }

  public void setData(@NonNull final TextInputData data) {
    this.data = data;
    if (inputEdit == null) {
      return;
    }
    // Stays -1 when max_length is empty, missing or not numeric, so no limit is applied. A zero or
    // negative limit clears all filters.
    int maxLength = -1;
    try {
      if (!TextUtils.isEmpty(data.getMaxLength())) {
        maxLength = Integer.parseInt(data.getMaxLength());
      }
    } catch (NumberFormatException e) {
    }

    if (maxLength > 0) {
      final int limit = maxLength;
      // shows a toast once when input hits the length limit
      InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength) {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
          // With limit 5, typing a sixth character shows the toast once, and further typing stays
          // silent. Deleting while the text is at 5 clears the flag, so the next overflow shows
          // the toast again.
          if (source.length() > 0 && dest.length() == limit && !sizeLimitReached) {
            sizeLimitReached = true;
            String message = data.getMaxMessage();
            String defaultMessage = getContext().getResources().getString(2131820936);
            // An empty max_message falls back to the default string resource.
            if (TextUtils.isEmpty(message)) {
              message = defaultMessage;
            }
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
          } else if (source.length() == 0 && dest.length() == limit) {
            sizeLimitReached = false;
          }
          // The parent LengthFilter does the actual truncation to the limit.
          return super.filter(source, start, end, dest, dstart, dend);
        }
      };

      inputEdit.setFilters(new InputFilter[]{lengthFilter});
    } else {
      inputEdit.setFilters(new InputFilter[]{});
    }
    inputEdit.setHint(data.getPlaceholder());
    // setText runs the input filters and afterTextChanged, so a non-empty value switches to
    // wrapping mode and clears the hint just set.
    inputEdit.setText(data.getValue());
    int len = data.getValue() != null ? data.getValue().length() : 0;
    inputEdit.setSelection(len);
  }

  private void showKeyboard(final EditText editText) {
    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
  }

  /**
   * Receives the text on submit or cancel. The click and cancel paths follow either call with
   * onDismiss.
   */
  public interface TextInputListener {

    public void onSubmit(String value);

    public void onDismiss();

    public void onCancel(String value);

  }
}
