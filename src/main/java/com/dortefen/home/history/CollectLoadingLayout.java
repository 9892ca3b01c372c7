/*
 * A horizontal row of four small colored dots that hop up and down in a staggered wave as a
 * loading indicator. The constructors build the dots once from circleColors. startAnimation builds
 * one AnimatorSet on first use and attaches a listener that restarts the set after each round
 * while the animating flag stays true. stopAnimation clears that flag before ending the set, so
 * the listener does not start another round.
 */
package com.dortefen.home.history;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dortefen.commons.animation.listviewanimations.BaseEasingMethod;
import com.dortefen.commons.animation.listviewanimations.Skill;
import com.dortefen.commons.log.LOGGER;

public class CollectLoadingLayout extends LinearLayout {

    private View circle1;

    private View circle2;

    private View circle3;

    private View circle4;

    private float mDensity;

    private AnimatorSet animatorSet;

    private boolean animating = false;

    /**
     * One color per dot, left to right. init reads this array while the constructor runs, so the
     * dots take the colors held at that moment.
     */
    private String[] circleColors = {"#ff6a22", "#ff9822", "#ae6e3b", "#d35b4b"};

    public void setCircleColors(String[] circleColors) {
        // Exactly four colors are required because indexes 0 to 3 map to the four dots. Null or
        // any other length throws.
        if (circleColors == null || circleColors.length != 4) {
            throw new IllegalArgumentException("please input color array with four colors");
        }
        this.circleColors = circleColors;
    }

    public CollectLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public CollectLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public CollectLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        mDensity = ctx.getResources().getDisplayMetrics().density;
        circle1 = createCircle(ctx, circleColors[0]);
        circle2 = createCircle(ctx, circleColors[1]);
        circle3 = createCircle(ctx, circleColors[2]);
        circle4 = createCircle(ctx, circleColors[3]);
        addView(circle1);
        addView(circle2);
        addView(circle3);
        addView(circle4);
    }

    private View createCircle(Context ctx, String clr) {
        View view = new View(ctx);

        OvalShape ovalShape = new OvalShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);
        shapeDrawable.getPaint().setColor(Color.parseColor(clr));
        view.setBackgroundDrawable(shapeDrawable);
        // Each dot is 7dp square with a 6dp right margin. At density 2.0 that is a 14 by 14 pixel
        // dot followed by a 12 pixel gap.
        LayoutParams params = new LayoutParams((int) (7 * mDensity), (int) (7 * mDensity));
        params.setMargins(0, 0, (int) (6 * mDensity), 0);
        view.setLayoutParams(params);

        return view;
    }

    public void startAnimation() {
        LOGGER.d("maolei", "startAnimation");
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();

            // Vertical offsets in raw pixels, not scaled by density: up 10, down to 20, then
            // smaller swings back to rest at 0.
            float[] values = {0, -10, 20, -10, 10, -5, 5, 0};

            BaseEasingMethod method = Skill.QuadEaseInOut.getMethod(1120);

            ObjectAnimator yObjectAnimator1 = ObjectAnimator.ofFloat(circle1, "translationY", values);
            yObjectAnimator1.setDuration(1120);
            yObjectAnimator1.setEvaluator(method);

            ObjectAnimator yObjectAnimator2 = ObjectAnimator.ofFloat(circle2, "translationY", values);
            yObjectAnimator2.setDuration(1120);
            // Each later dot starts 80 ms after the one before, which makes the wave. The last dot
            // ends at 240 + 1120 = 1360 ms, and that is when the whole set finishes.
            yObjectAnimator2.setStartDelay(80);
            yObjectAnimator2.setEvaluator(method);

            ObjectAnimator yObjectAnimator3 = ObjectAnimator.ofFloat(circle3, "translationY", values);
            yObjectAnimator3.setDuration(1120);
            yObjectAnimator3.setStartDelay(160);
            yObjectAnimator3.setEvaluator(method);

            ObjectAnimator yObjectAnimator4 = ObjectAnimator.ofFloat(circle4, "translationY", values);
            yObjectAnimator4.setDuration(1120);
            yObjectAnimator4.setStartDelay(240);
            yObjectAnimator4.setEvaluator(method);

            animatorSet.playTogether(yObjectAnimator1, yObjectAnimator2, yObjectAnimator3, yObjectAnimator4);
        }

        animating = true;
        // Reset to zero because the listener raises the delay to 800 ms between rounds. Without
        // this reset, a fresh start would also wait.
        animatorSet.setStartDelay(0);
        // stopAnimation removes all listeners, so attaching here on each start is what lets a
        // restarted indicator loop again.
        animatorSet.addListener(animatorListener);
        animatorSet.start();
    }

    public void stopAnimation() {
        // Cleared before end() because end() reports onAnimationEnd to the listener, which would
        // otherwise start another round.
        animating = false;
        if (animatorSet != null) {
            LOGGER.d("maolei", "stopAnimation");
            animatorSet.end();
            animatorSet.removeAllListeners();
        }
    }

    private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            LOGGER.d("maolei", "animaitonEnd");
            // Each 1360 ms round is followed by an 800 ms pause, so a new wave begins about every
            // 2.16 seconds.
            if (animating) {
                LOGGER.d("maolei", "animaitonRepeat");
                animatorSet.setStartDelay(800);
                animatorSet.start();
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
}
