/*
 * Fragment base that owns one Presenter and forwards its lifecycle to it. onCreate creates the
 * presenter and calls its onCreate, onResume attaches this fragment as the view, and onPause
 * detaches it. onDestroy and onActivityResult are passed on. Because of the null check,
 * createPresent runs only once per instance.
 */
package com.dortefen.mvp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dortefen.baseui.fragment.BaseFragment;

@Deprecated
public abstract class MVPFragment<View extends AttachableView, Present extends Presenter<View>> extends BaseFragment {
    private Present mPresent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresent == null) {
            mPresent = createPresent();
        }
        mPresent.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast is unchecked for the generic View type, so the subclass is expected to
        // implement the View it declares.
        mPresent.attachView((View) this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresent.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresent.onDestroy();
    }

    @NonNull
    protected Present currentPresent() {
        // This throws if it is called before onCreate has created the presenter.
        if (mPresent == null) {
            throw new RuntimeException("The Present cannot be null");
        }
        return mPresent;
    }

    protected abstract Present createPresent();
}
