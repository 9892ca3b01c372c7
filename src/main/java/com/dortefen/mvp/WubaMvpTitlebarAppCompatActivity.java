/*
 * Title-bar AppCompat activity base that creates its presenter once, in onCreate, and hands it out
 * through getPresenter. getPresenter throws a RuntimeException if it is called before onCreate has
 * run.
 */
package com.dortefen.mvp;

import android.os.Bundle;

import com.dortefen.activity.TitlebarAppCompatActivity;

/**
 * 基于TitlebarAppCompatActivity的MVP基类
 * @param <Present> Presenter类
 */
public abstract class WubaMvpTitlebarAppCompatActivity<Present extends Destroyable> extends TitlebarAppCompatActivity {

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
