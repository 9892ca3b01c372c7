/*
 * Static helpers that build and start view animations: a flip and its reverse, a slide, an endless
 * pulse, a fade out, a combined shrink-and-slide with a completion callback, and a fade-in
 * returned unstarted for the caller. The methods share no state. Those that use fill-after keep
 * the view drawn in its end state until clearAnimation runs, which the rotate methods and
 * cancelAnimations call.
 */
package com.dortefen.home;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 动画辅助类
 * 
 * 
 */
public class AnimationUtils2 {
  
  /**
   * 
   * 垂直旋转一个View
   * 
   */
  public static void rotateToFlipped(View view) {
    // Clearing first drops any running or filled-after animation, so the rotation starts from the
    // untransformed view rather than stacking on an earlier one.
    view.clearAnimation();
    
    // Pivots at half the view's own width and height, so it turns 0 to 180 degrees about its
    // centre.
    Animation flipAnim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
        0.5f);
    flipAnim.setDuration(700);
    // Fill-after keeps the view drawn at 180 degrees once the 700 ms end; rotateToOriginal turns
    // it back.
    flipAnim.setFillAfter(true);
    view.startAnimation(flipAnim);
  }
  
  /**
   * 
   * 恢复View的垂直旋转变化
   * 
   */
  public static void rotateToOriginal(View view) {
    view.clearAnimation();
    
    // Mirrors rotateToFlipped: 180 back to 0 about the centre, in 500 ms.
    Animation anim = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    anim.setDuration(500);
    anim.setFillAfter(true);
    view.startAnimation(anim);
  }
  
  public static void slideUp(View view) {
    // Offsets are fractions of the parent size, relative to the view's own position. In a
    // 1000x2000 parent, the offset moves from (500, 1000) to (0, 2000) over 200 ms and stays
    // there.
    Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0f,
        Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 1f);
    translate.setDuration(200);
    translate.setFillAfter(true);
    view.startAnimation(translate);
  }
  
  /**
   * 
   * 循环放大/缩小
   * 
   */
  public static void pulseScale(View view) {
    Animation scaleAnim = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    scaleAnim.setDuration(200);
    // With INFINITE and REVERSE the view grows from 1x to 1.5x in 200 ms, shrinks back, and
    // repeats until clearAnimation, for example through cancelAnimations.
    scaleAnim.setRepeatCount(Animation.INFINITE);
    scaleAnim.setRepeatMode(Animation.REVERSE);
    view.startAnimation(scaleAnim);
  }
  
  /**
   * 
   * 取消所有动画
   * 
   */
  public static void cancelAnimations(View view) {
    view.clearAnimation();
  }
  
  /**
   * 
   * 淡出动画
   * 
   */
  public static void fadeOut(final View view) {
    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
    animation.setDuration(300);
    
    animation.setAnimationListener(new Animation.AnimationListener() {
      
      @Override
      public void onAnimationStart(Animation anim) {
      }
      
      @Override
      public void onAnimationRepeat(Animation anim) {
      }
      
      @Override
      public void onAnimationEnd(Animation anim) {
        // The fade is not filled after, so once it ends the view is drawn fully opaque again; only
        // its background stays cleared.
        view.setBackgroundColor(Color.TRANSPARENT);
      }
    });
    
    view.startAnimation(animation);
  }
  
  public static void playShrinkAndSlide(final View view, final OnFinishListener listener) {
    // Passing true shares the set's interpolator, and the 700 ms set on the set applies to both
    // child animations.
    AnimationSet set = new AnimationSet(true);
    // Moves right by 0.2 and down by the full height of the parent.
    Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
        0.2f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
    set.addAnimation(translate);
    // Scales to nothing about a pivot placed by parent fractions (0.2 of the width, the full
    // height), so the view shrinks toward that point while it moves.
    Animation scale = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT,
        1f);
    set.addAnimation(scale);
    set.setDuration(700);
    set.start();
    set.setAnimationListener(new Animation.AnimationListener() {
      
      @Override
      public void onAnimationStart(Animation animation) {
      }
      
      @Override
      public void onAnimationRepeat(Animation animation) {
      }
      
      @Override
      public void onAnimationEnd(Animation animation) {
        // The listener must be non-null; it is called when the set ends.
        listener.onFinish();
      }
    });
    view.startAnimation(set);
    
  }
  
  /**
   * @return 渐显动画
   */
  public static AlphaAnimation createFadeInAnimation() {
    AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
    alphaAnim.setDuration(300);
    // The accelerate interpolator makes the 300 ms fade from 0 to 1 start slowly and speed up. The
    // caller has to start the returned animation.
    alphaAnim.setInterpolator(new AccelerateInterpolator());
    return alphaAnim;
  }
  
  public interface OnFinishListener {
    void onFinish();
  }
}
