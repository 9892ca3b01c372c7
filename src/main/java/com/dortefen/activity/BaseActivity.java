/*
 * Base activity that forwards each lifecycle step, finish and startActivityForResult to a delegate
 * from ActivityLifeCycleFactory, always after the framework's own step. It also blocks touch input
 * while paused and passes fixed transition values on finish, on starting an activity for result
 * and on backEvent. Whenever resources are read, it forces fontScale back to its default. The
 * delegate may be null, so every forward is guarded.
 */
package com.dortefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import com.dortefen.baseui.ActivityLifeCycleFactory;
import com.dortefen.baseui.ActivityLifeCycleFactory.ActivityLifeCycle;

/**
 * 应用基类
 *
 */
public class BaseActivity extends Activity {

    /**
     * Created once in onCreate; if the factory returns null it stays null, and every delegate call
     * becomes a no-op.
     */
    private ActivityLifeCycle mActivityLifeCycle;
    /**
     * True between onPause and onResume; read by dispatchTouchEvent and isPause.
     */
    private boolean isPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityLifeCycle = ActivityLifeCycleFactory.create();
        if (mActivityLifeCycle != null) {
            mActivityLifeCycle.init(this);
            mActivityLifeCycle.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mActivityLifeCycle) {
            mActivityLifeCycle.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onResume() {
        isPause = false;
        super.onResume();
        if (null != mActivityLifeCycle) {
            mActivityLifeCycle.onResume();
        }
    }

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
        if (null != mActivityLifeCycle) {
            mActivityLifeCycle.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mActivityLifeCycle) {
            mActivityLifeCycle.onStop();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (null != mActivityLifeCycle) {
            mActivityLifeCycle.finish();
        }

        overridePendingTransition(2130771980,
                2130771981);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (null != mActivityLifeCycle) {
            mActivityLifeCycle.startActivityForResult(intent, requestCode);
        }
        this.overridePendingTransition(2130771982,
                2130771983);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While paused, touch events are reported as consumed and never reach the views.
        if (isPause) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mActivityLifeCycle) {
            mActivityLifeCycle.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // A true result from the delegate replaces the default back behaviour entirely.
        if (mActivityLifeCycle != null && mActivityLifeCycle.onBackPressed()) {
            return;
        }

        // If the framework's back handling throws, the activity is finished directly instead.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    public void backEvent() {
        if (null != mActivityLifeCycle) {
            mActivityLifeCycle.backEvent();
        }
        // finish already forwards to the delegate and sets its own transition pair; the call that
        // follows replaces it with a different pair.
        finish();
        this.overridePendingTransition(2130772069, 2130772074);
    }

    /**
     * Returns true if we're paused
     *
     * @see android.app.Activity#onResume
     * @see android.app.Activity#onPause
     */
    public boolean isPause() {
        return isPause;
    }

    /**
     * 为了android系统的配置更改导致fontScale的值改变而导致的字体大小和标准的大小不符,
     * 重写getResources来保证字体无论怎么去改变,fontScale值也不会变
     * @return 返回resources之前检查一下
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Example: a system fontScale of 1.3 triggers a reset to the default configuration, after
        // which later calls see 1.0 and skip the update. setToDefaults resets every configuration
        // field, not only fontScale.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
