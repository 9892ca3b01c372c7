package com.dortefen.activity;

import android.os.Bundle;
import android.view.View;

import com.dortefen.R;
import com.dortefen.baseui.TitlebarHolder;

/**
 * A BaseActivity with the common title bar. onCreate reads the intent extras, lets the subclass
 * set its content view (which includes titlebar_layout), looks up the title bar and then lets the
 * subclass fill it. The left button goes back.
 */
public abstract class TitlebarActivity extends BaseActivity implements View.OnClickListener {

    private TitlebarHolder mTitlebarHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromIntent(getIntent() == null ? null : getIntent().getExtras());
        inflateView();
        mTitlebarHolder = new TitlebarHolder(this);
        if (mTitlebarHolder.mLeftBtn != null) {
            mTitlebarHolder.mLeftBtn.setOnClickListener(this);
        }
        initTitle();
        setCustomTitle();
    }

    public TitlebarHolder getTitlebarHolder() {
        return mTitlebarHolder;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_titlebar_left_btn) {
            back();
        }
    }

    /** What the title bar's left button does; the back event unless the screen says otherwise. */
    public void back() {
        backEvent();
    }

    /** Reads what the screen needs from the intent extras (may be null). */
    public abstract void getDataFromIntent(Bundle extras);

    /** Sets the content view and looks up the screen's views. */
    public abstract void inflateView();

    /** Shows the title bar buttons the screen uses. */
    public abstract void initTitle();

    /** Sets the title text. */
    public abstract void setCustomTitle();
}
