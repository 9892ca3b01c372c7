/*
 * Activity base that creates its presenter once, in onCreate, and exposes it through getPresenter.
 * getPresenter throws a RuntimeException if it is called before onCreate has run.
 */
package com.dortefen.mvp;

import android.os.Bundle;

import com.dortefen.activity.BaseActivity;

/**
 * 基于Activity的MVP基类
 * @param <Present> Presenter类
 */
public abstract class WubaMvpActivity<Present extends Destroyable> extends BaseActivity {

    private Present presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(presenter == null){
            presenter = createPresenter();
        }
    }

    protected Present getPresenter() {
        if (presenter == null) {
            throw new RuntimeException("The Present cannot be null");
        }
        return presenter;
    }

    protected abstract Present createPresenter();
}
