/*
 * AppCompat base activity that forwards lifecycle steps, finish and startActivityForResult to a
 * lazily created delegate from ActivityLifeCycleFactory. It also blocks touches while paused and
 * pins fontScale to its default. Back presses pass through three stages: registered fragment tags
 * can veto them, then the delegate may consume them, and only then does the framework handle them,
 * unless instance state has already been saved. mStateSaved tracks that window across
 * onSaveInstanceState, onStop, onStart and onResume.
 */
package com.dortefen.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dortefen.baseui.ActivityLifeCycleFactory;
import com.dortefen.baseui.ActivityLifeCycleFactory.ActivityLifeCycle;

import java.util.ArrayList;

/**
 * 使用AppCompatActivity 的基类
 *
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    private ActivityLifeCycle mActivityLifeCycle;
    private boolean isPause;
    /**
     * Set in onDestroy and returned by the isDestroyed override in place of the framework's own
     * answer.
     */
    private boolean isDestroy = false;
    /**
     * True after onSaveInstanceState or onStop, and false again after onCreate, onStart or
     * onResume; while true, onBackPressed does not call super.
     */
    private boolean mStateSaved;
    /**
     * Tags registered through addBackPressedFragmentByTag. Entries are never removed and
     * duplicates are kept, which only repeats the same check.
     */
    private ArrayList<String> mBackPressedList = new ArrayList<>();

    /**
     * Implemented by a fragment that wants to veto back presses; it is consulted only if the
     * fragment's tag was registered and the fragment is visible.
     */
    public interface BackPressGuard {
        public boolean isAllowBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStateSaved = false;
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().init(this);
            getActivityLifeCycle().onCreate(savedInstanceState);
        }
    }

    /**
     * Creates the delegate on first use; if the factory returns null, each later call asks the
     * factory again.
     */
    public ActivityLifeCycle getActivityLifeCycle() {
        if (mActivityLifeCycle == null) {
            mActivityLifeCycle = ActivityLifeCycleFactory.create();
        }
        return mActivityLifeCycle;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mStateSaved = true;
        if (null != getActivityLifeCycle()) {
            getActivityLifeCycle().onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStateSaved = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        mStateSaved = false;
        if (null != getActivityLifeCycle()) {
            getActivityLifeCycle().onResume();
        }
    }

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
        if (null != getActivityLifeCycle()) {
            getActivityLifeCycle().onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStateSaved = true;
        if (null != getActivityLifeCycle()) {
            getActivityLifeCycle().onStop();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (null != getActivityLifeCycle()) {
            getActivityLifeCycle().finish();
        }
        overridePendingTransition(2130771980, 2130771981);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (null != getActivityLifeCycle()) {
            getActivityLifeCycle().startActivityForResult(intent, requestCode);
        }
        overridePendingTransition(2130771982, 2130771983);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isPause) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        if (null != getActivityLifeCycle()) {
            getActivityLifeCycle().onDestroy();
        }
    }

    @Override
    public boolean isDestroyed() {
        return isDestroy;
    }

    public void addBackPressedFragmentByTag(String fmTag) {
        mBackPressedList.add(fmTag);
    }

    @Override
    public void onBackPressed() {

        boolean isSubFisAllBack = true;
        for (String fmTag : mBackPressedList) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fmTag);
            // Example: tags a and b are registered, a is hidden and b is a visible guard returning
            // false. b stops the loop, and the press is dropped with no further handling.
            if (fragment != null && fragment.isVisible() && fragment instanceof BackPressGuard && !((BackPressGuard) fragment).isAllowBackPressed()) {
                isSubFisAllBack = false;
                break;
            }
        }
        if (isSubFisAllBack) {
            // 最终返回  lifecycle 处理 ， 判断条件 主Activity 是否处理 , 子Fragment 是否处理
            if (getActivityLifeCycle() != null && getActivityLifeCycle().onBackPressed()) {
                return;
            }
            // super.onBackPressed may pop the fragment back stack, which the fragment manager
            // rejects once state is saved, so the press is ignored in that window.
            if (!mStateSaved) {
                super.onBackPressed();
            }
        }
    }

    public void backEvent() {
        // Reads the field directly rather than through getActivityLifeCycle, so nothing is created
        // here if the delegate is still absent.
        if (null != mActivityLifeCycle) {
            mActivityLifeCycle.backEvent();
        }
        finish();
       overridePendingTransition(2130772069, 2130772074);
    }

    /**
     * 为了android系统的配置更改导致fontScale的值改变而导致的字体大小和标准的大小不符,
     * 重写getResources来保证字体无论怎么去改变,fontScale值也不会变
     * @return 返回resources之前检查一下
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
