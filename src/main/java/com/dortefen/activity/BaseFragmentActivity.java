/*
 * FragmentActivity counterpart of the AppCompat base: lifecycle steps, finish and
 * startActivityForResult go to a delegate made lazily by ActivityLifeCycleFactory, touches are
 * swallowed while paused, and fontScale is pinned to its default. A back press first checks every
 * registered fragment tag for a visible BackPressGuard that refuses. It then offers the press to
 * the delegate, and finally hands it to the framework only while instance state has not been
 * saved.
 */
package com.dortefen.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.baseui.ActivityLifeCycleFactory;
import com.dortefen.baseui.ActivityLifeCycleFactory.ActivityLifeCycle;

import java.util.ArrayList;

/**
 * 使用FragmentActivity 的基类
 *
 */
public class BaseFragmentActivity extends FragmentActivity {

    private ActivityLifeCycle mActivityLifeCycle;
    private boolean isPause;
    private boolean isDestroy = false;
    /**
     * Goes true in onSaveInstanceState and onStop, and back to false in onCreate, onStart and
     * onResume.
     */
    private boolean mStateSaved;
    /**
     * Fragment tags to consult on back; filled only by addBackPressedFragmentByTag and never
     * cleared.
     */
    private ArrayList<String> mBackPressedList = new ArrayList<>();

    public interface BackPressGuard {
        public boolean isAllowBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStateSaved = false;
        // The getter creates the delegate here, so init and onCreate reach it before any other
        // hook.
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().init(this);
            getActivityLifeCycle().onCreate(savedInstanceState);
        }
    }

    /**
     * Null-safe lazy creation: a null factory result is not cached, so the factory is retried on
     * each call.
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
        // Returning true marks the event as consumed, so views get no touches between onPause and
        // onResume.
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
        // Reports only this class's flag, which is set after super.onDestroy returns.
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
            // A tag blocks the press only if its fragment exists, is visible, implements
            // BackPressGuard and answers false; a missing or hidden fragment is skipped.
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
            // When state is saved the press is dropped, since the framework's back handling may
            // pop the fragment back stack, which is refused after saving.
            if (!mStateSaved) {
                super.onBackPressed();
            }
        }
    }

    /**
     * 为了android系统的配置更改导致fontScale的值改变而导致的字体大小和标准的大小不符,
     * 重写getResources来保证字体无论怎么去改变,fontScale值也不会变
     * @return 返回resources之前检查一下
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Example: fontScale 0.85 differs from 1, so defaults are applied and the returned
        // resources report fontScale 1.0.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
