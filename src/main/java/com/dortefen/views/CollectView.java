/*
 * Plays a collect animation in which three arc images fly off one after another and fade out, then
 * settles into a done, normal or disabled look. The constructors inflate one layout into this
 * RelativeLayout and look up its icon and three arcs by id. startCollectAnimation starts the first
 * arc. The start callback of each arc animation bumps a shared counter and posts that counter to a
 * handler 120 ms later. The handler then starts the next arc or, on the third message, calls
 * setDoneState, so the counter must be zero when the chain begins.
 */
package com.dortefen.views;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortefen.baseui.NoLeakHandler;
import com.dortefen.commons.log.LOGGER;

public class CollectView extends RelativeLayout implements Animation.AnimationListener {


    private View view;
    private ImageView icon;
    private ImageView arcOne;
    private ImageView arcTwo;
    private ImageView arcThree;

    /**
     * Set to false by startCollectAnimation and setNormalState and to true by setDoneState;
     * setDisabledState leaves it unchanged.
     */
    private boolean done; // 代表上次是否完成了动画；



    public CollectView(Context context) {
        super(context);
        initView(context);
    }

    public CollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CollectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every state method uses the views found here, so this must run first; each constructor calls
     * it once, and calling it again would add a second inflated layout and repoint the fields to
     * it.
     */
    public void initView(Context context) {
        view = View.inflate(context, R.layout.common_collect_view, null);
        addView(view);
        arcOne = (ImageView) view.findViewById(R.id.collect_arc_one);
        arcTwo = (ImageView) view.findViewById(R.id.collect_arc_two);
        arcThree = (ImageView) view.findViewById(R.id.collect_arc_three);
        icon = (ImageView) view.findViewById(R.id.collect_icon);
    }

    public void startCollectAnimation() {
        // Disables the inner view so taps are ignored until setDoneState re-enables it at the end
        // of the chain.
        setEnabled(false);
        done = false;
        icon.setImageResource(R.drawable.common_collect_done);
        arcOne.setVisibility(View.VISIBLE);
        arcTwo.setVisibility(View.VISIBLE);
        arcThree.setVisibility(View.VISIBLE);
        // Trace: arcOne starts and index becomes 1; message 1 after 120 ms starts arcTwo and index
        // becomes 2; message 2 starts arcThree and index becomes 3; message 3 calls setDoneState.
        index = 0;
        AnimationSet animationSet = createAnimation(-30f, -55f);
        arcOne.startAnimation(animationSet);
    }

    /**
     * Builds one arc's motion by pairing a ParabolicTranslateAnimation with the given x and y
     * values and a fade from full to zero alpha, both running 600 ms under the set's shared
     * interpolator. The listener is this view, which is how each arc's start drives the next step.
     */
    private AnimationSet createAnimation(float x,float y) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(600);
        ParabolicTranslateAnimation translateAnimation =new  ParabolicTranslateAnimation(x,y);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(this);
        return animationSet;
    }

    /**
     * isFinished reports true once the context is gone or is a finishing Activity, so
     * NoLeakHandler can tell that the host has closed. Message codes come from index, and any code
     * other than 1 to 3 is ignored.
     */
    private NoLeakHandler handler = new NoLeakHandler() {
        @Override
        public boolean isFinished() {
            if (getContext() == null) {
                return true;
            }
            if (getContext() instanceof Activity) {
                return ((Activity) getContext()).isFinishing();
            }
            return false;
        }

        @Override
        public void handleMessage(Message msg) {
            LOGGER.d("zzp", "handleMessage=" + msg.what);
            switch (msg.what) {
                case 1:
                    AnimationSet secondSet=  createAnimation(20f,-40f);
                    arcTwo.startAnimation(secondSet);
                    break;
                case 2:
                    AnimationSet thirdSet = createAnimation(-20f,-45f);
                    arcThree.startAnimation(thirdSet);
                    break;
                case 3:
                    setDoneState();
                    break;
            }
        }
    };

    public void setDoneState() {
        icon.setImageResource(R.drawable.common_collect_done);
        arcOne.setVisibility(View.GONE);
        arcTwo.setVisibility(View.GONE);
        arcThree.setVisibility(View.GONE);
        done = true;
        view.setEnabled(true);
    }

    public void setDisabledState(){
        icon.setImageResource(R.drawable.collect_detail_disabled);
        arcOne.setVisibility(View.GONE);
        arcTwo.setVisibility(View.GONE);
        arcThree.setVisibility(View.GONE);
        view.setEnabled(false);
        // The icon itself is disabled too, and neither setNormalState nor setDoneState re-enables
        // it.
        icon.setEnabled(false);
    }

    public void setNormalState(){
        icon.setImageResource(R.drawable.collect_detail_normal);
        arcOne.setVisibility(View.GONE);
        arcTwo.setVisibility(View.GONE);
        arcThree.setVisibility(View.GONE);
        done = false;
        view.setEnabled(true);
    }


    /**
     * Forwards only to the inflated child, so the RelativeLayout's own enabled flag is never
     * changed by this call.
     */
    @Override
    public void setEnabled(boolean enabled) {
        view.setEnabled(enabled);
    }

    /**
     * Counts the arc animation starts in the current sequence and doubles as the handler message
     * code.
     */
    private int index = 0;

    @Override
    public void onAnimationStart(Animation animation) {
        LOGGER.d("zzp", "on Animation Start");
        index++;
        handler.sendEmptyMessageDelayed(index, 120);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }
}
