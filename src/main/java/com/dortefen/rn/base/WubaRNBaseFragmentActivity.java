/*
 * Base activity that tracks lifecycle flags to gate touches and back navigation, and applies
 * configurable transition animations on open and close. mStateSaved is set on save and on stop,
 * and cleared on create, start and resume. onBackPressed goes ahead only while that flag is clear
 * and no registered, visible interceptor fragment refuses. isPause swallows touch events from
 * onPause until onResume.
 */
package com.dortefen.rn.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.provider.AnimationProvider;

import java.util.ArrayList;

public class WubaRNBaseFragmentActivity extends FragmentActivity {
    private boolean mStateSaved;
    private boolean isPause;
    private boolean isDestroy = false;
    /**
     * Filled by addBackPressedFragmentByTag; duplicate tags are kept, and each entry is checked on
     * every back press.
     */
    private ArrayList<String> mBackPressedList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStateSaved = false;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mStateSaved = true;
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
    }

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Treated like saved state, so back presses are ignored after onStop until onStart clears
        // the flag.
        mStateSaved = true;
    }

    @Override
    public void finish() {
        super.finish();
        int closeEnterAnimId;
        int closeExitAnimId;
        // Provider animations are used only when both the manager config and its provider exist;
        // otherwise the bundled slide resources apply. The override comes right after super.finish
        // so it applies to this close.
        if (WubaRNManager.getInstance().getConfig() != null && WubaRNManager.getInstance().getConfig().getAnimationProvider() != null) {
            AnimationProvider animationProvider = WubaRNManager.getInstance().getConfig().getAnimationProvider();
            closeEnterAnimId = animationProvider.getActivityCloseEnterAnim();
            closeExitAnimId = animationProvider.getActivityCloseExitAnim();
        } else {
            closeEnterAnimId = R.anim.activity_finish_left_in;
            closeExitAnimId = R.anim.activity_finish_right_out;
        }
        overridePendingTransition(closeEnterAnimId, closeExitAnimId);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        int openEnterAnimId;
        int openExitAnimId;
        // The same config fallback as finish, here for the opening transition.
        if (WubaRNManager.getInstance().getConfig() != null && WubaRNManager.getInstance().getConfig().getAnimationProvider() != null) {
            AnimationProvider animationProvider = WubaRNManager.getInstance().getConfig().getAnimationProvider();
            openEnterAnimId = animationProvider.getActivityOpenEnterAnim();
            openExitAnimId = animationProvider.getActivityOpenExitAnim();
        } else {
            openEnterAnimId = R.anim.activity_open_right_in;
            openExitAnimId = R.anim.activity_open_left_out;
        }
        overridePendingTransition(openEnterAnimId, openExitAnimId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While paused, each touch is reported as consumed and reaches no view.
        if (isPause) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }

    @Override
    public boolean isDestroyed() {
        return isDestroy;
    }

    public void addBackPressedFragmentByTag(String tag) {
        mBackPressedList.add(tag);
    }

    @Override
    public void onBackPressed() {
        boolean allowBackPressed = true;
        // Only a visible fragment that implements BackPressInterceptor can block; the first one
        // that returns false ends the scan, and a hidden one returning false does not block.
        for (String tag : mBackPressedList) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment.isVisible() && fragment instanceof BackPressInterceptor &&
                    !((BackPressInterceptor) fragment).isAllowBackPressed()) {
                allowBackPressed = false;
                break;
            }
        }
        if (allowBackPressed && !mStateSaved) {
            try {
                // Exceptions thrown by the framework back handling are logged and not rethrown.
                super.onBackPressed();
            } catch (Exception e) {
                WubaRNLogger.e(e);
            }
        }
    }

    /**
     * Implemented by fragments whose tags were registered; returning false vetoes back navigation.
     */
    public interface BackPressInterceptor {
        boolean isAllowBackPressed();
    }

    public void changeSource(String srcId) {

    }

}
