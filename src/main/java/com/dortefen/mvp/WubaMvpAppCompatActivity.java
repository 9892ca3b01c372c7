package com.dortefen.mvp;

import android.os.Bundle;

import com.dortefen.activity.BaseAppCompatActivity;

/**
 * AppCompat activity base that creates its presenter once, in onCreate, and returns it from
 * getPresenter. getPresenter throws a RuntimeException if it is called before onCreate.
 */
public abstract class WubaMvpAppCompatActivity<Present extends Destroyable> extends BaseAppCompatActivity {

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
