package com.dortefen.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

/**
 * An input field for typed or spoken text. While speech is being recognised (showProgress) a
 * small ProgressBar sits at the cursor, placed by updateProgressPosition. With a maximum length
 * set, longer input is cut and the LimitListener is told (onLimitExceeded; stop while speech is
 * running, so the recogniser can end).
 */
public class ProgressEditText extends EditText {

    /** How the progress is placed; 0 is one line with the progress at the cursor. */
    protected int mProgressMode;
    /** The text offset the progress sits at, -1 while there is none. */
    protected int mProgressIndex = -1;
    protected ProgressBar mProgressBar;
    private boolean mInProgress;
    private int mMaxLength;
    private LimitListener mLimitListener;
    private boolean mAllowBlank;

    public interface LimitListener {
        void onLimitExceeded();

        void stop();
    }

    public ProgressEditText(Context context) {
        super(context);
    }

    public ProgressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    public void setLimitListener(LimitListener limitListener) {
        mLimitListener = limitListener;
    }

    /** Applies the maximum length: longer input is cut and the listener told. */
    public void initLimit() {
        if (mMaxLength <= 0) {
            return;
        }
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (result != null && mLimitListener != null) {
                    mLimitListener.onLimitExceeded();
                    if (mInProgress) {
                        mLimitListener.stop();
                    }
                }
                return result;
            }
        }});
    }

    /** initLimit, plus keeping the progress at the cursor while the text changes. */
    public void initProgress() {
        initLimit();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mInProgress) {
                    mProgressIndex = getSelectionEnd();
                    updateProgressPosition();
                }
            }
        });
    }

    /** Whether input of only blanks is kept; otherwise callers clear it. */
    public boolean isAllowBlank() {
        return mAllowBlank;
    }

    public void setAllowBlank(boolean allowBlank) {
        mAllowBlank = allowBlank;
    }

    public boolean isInProgress() {
        return mInProgress;
    }

    /** Shows the progress at the cursor while speech is recognised. */
    public void showProgress() {
        mInProgress = true;
        mProgressIndex = Math.max(getSelectionEnd(), 0);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        updateProgressPosition();
    }

    public void hideProgress() {
        mInProgress = false;
        mProgressIndex = -1;
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /** Moves the progress to mProgressIndex; subclasses place it for their layout. */
    protected void updateProgressPosition() {
    }
}
