/*
 * Base activity that forwards lifecycle callbacks, back handling and startActivityForResult to an
 * optional IActivityLifeCycle delegate built by the WubaShareInitializer builder. It also adds
 * fixed slide transitions on open and close, swallows touches while paused and pins the font
 * scale. The delegate is created in onCreate, and every hook null-checks it, so the activity
 * behaves normally when no builder is registered or creation fails.
 */
package com.dortefen.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import com.dortefen.share.R;
import com.dortefen.share.api.IActivityLifeCycle;
import com.dortefen.share.api.IActivityLifeCycleInstanceBuilder;
import com.dortefen.share.api.WubaShareInitializer;

public class BaseActivity extends Activity {

  /**
   * Null when no builder is registered or when building the delegate threw.
   */
  private IActivityLifeCycle mActivityLifeCycle;

  /**
   * Set before the super call in onPause and onResume, so touch blocking starts and stops together
   * with the pause state.
   */
  private boolean isPause;

  /**
   * Returns null instead of throwing, because a missing builder or a failed construction only
   * disables forwarding.
   */
  private static IActivityLifeCycle newActivityLifeCycle() {
    try {
      IActivityLifeCycleInstanceBuilder builder = WubaShareInitializer.instance().getActivityLifeCycleInstanceBuilder();
      if (builder != null) {
        return builder.newInstance();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivityLifeCycle = newActivityLifeCycle();
    if (mActivityLifeCycle != null) {
      // The delegate is bound to this activity before its own onCreate runs.
      mActivityLifeCycle.init(this);
      mActivityLifeCycle.onCreate(savedInstanceState);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (mActivityLifeCycle != null) {
      mActivityLifeCycle.onSaveInstanceState(outState);
    }
  }

  @Override
  protected void onResume() {
    isPause = false;
    super.onResume();
    if (mActivityLifeCycle != null) {
      mActivityLifeCycle.onResume();
    }
  }

  @Override
  protected void onPause() {
    isPause = true;
    super.onPause();
    if (mActivityLifeCycle != null) {
      mActivityLifeCycle.onPause();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (mActivityLifeCycle != null) {
      mActivityLifeCycle.onStop();
    }
  }

  @Override
  public void finish() {
    super.finish();
    if (mActivityLifeCycle != null) {
      mActivityLifeCycle.finish();
    }
    // Called after finish, so this pair replaces the default exit animation.
    overridePendingTransition(R.anim.left_close_in, R.anim.right_close_out);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    super.startActivityForResult(intent, requestCode);
    if (mActivityLifeCycle != null) {
      mActivityLifeCycle.startActivityForResult(intent, requestCode);
    }
    overridePendingTransition(R.anim.left_open_in, R.anim.right_open_out);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // While paused, every touch is reported as consumed and never reaches the views.
    if (isPause) {
      return true;
    }
    return super.dispatchTouchEvent(event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mActivityLifeCycle != null) {
      mActivityLifeCycle.onDestroy();
    }
  }

  @Override
  public void onBackPressed() {
    if (mActivityLifeCycle != null) {
      // A true result means the delegate handled back, and the default behaviour is skipped.
      boolean consume = mActivityLifeCycle.onBackPressed();
      if (consume) {
        return;
      }
    }
    try {
      super.onBackPressed();
    } catch (Exception e) {
      finish();
    }

  }

  public void backEvent() {
    if (mActivityLifeCycle != null) {
      mActivityLifeCycle.backEvent();
    }
    finish();
    // finish already set the slide-out pair; this call after it replaces that pair with the alpha
    // and close animations.
    overridePendingTransition(R.anim.bg_alpha_open, R.anim.bg_close);
  }

  public boolean isPause() {
    return isPause;
  }

  @Override
  public Resources getResources() {
    Resources res = super.getResources();
    Configuration config = res.getConfiguration();
    // A non-default system font scale is dropped. The configuration is replaced by defaults, which
    // have font scale 1 and reset every other field as well, and it is written into the shared
    // Resources, so text sizes ignore the user's font setting.
    if (config.fontScale != 1) {
      config = new Configuration();
      config.setToDefaults();
      res.updateConfiguration(config, res.getDisplayMetrics());
    }
    return res;
  }
}
