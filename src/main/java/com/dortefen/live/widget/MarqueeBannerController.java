/*
 * Drives a dismissible scrolling banner built from views looked up in a given layout: a
 * MarqueeTextView, a close button, a see button and two containers. display() is the entry point.
 * The first call fills the banner, starts scrolling and arms a CountDownTimer. Later calls swap
 * the text and re-arm the timer only when one already exists. When the timer finishes, or the text
 * or close button is clicked, the banner layout plays a disappear animation and the see button
 * appears. Clicking the see button plays the show animation and restores the text. The Activity is
 * held weakly and is needed for loading animations; onDestroy cancels the timer, the scroller and
 * the animations.
 */
package com.dortefen.live.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;

public class MarqueeBannerController implements View.OnClickListener {
    /**
     * Both fields are static, so the hide delay last set by any instance is shared by all
     * instances. autoHideDuration is in milliseconds, and 0 turns auto-hide off in show().
     */
    private static int tickInterval = 1 * 1000;
    private static int autoHideDuration = 30 * 1000;

    private RelativeLayout rootLayout;
    private RelativeLayout bannerLayout;
    private MarqueeTextView marqueeView;
    private TextView closeButton;
    private TextView showButton;
    private Animation showAnimation;
    private Animation hideAnimation;
    private Animation dismissAnimation;
    private CountDownTimer mCountDownTimer;
    /**
     * Held weakly so that the controller does not keep the Activity reachable on its own.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set by the first display() call and never reset. It decides between full setup and a
     * text-only update.
     */
    private boolean initialized;

    /**
     * When the Activity is already gone, the view fields stay null and the null checks in the
     * other methods skip their view work. Otherwise every listed id must exist in the given view,
     * because listeners are attached without checks.
     */
    public MarqueeBannerController(Activity activity, View view) {
        activityRef = new WeakReference<>(activity);
        if (activityRef.get() == null) {
            return;
        }

        marqueeView = view.findViewById(R.id.marquee_left_banner);
        showButton = view.findViewById(R.id.banner_see);
        closeButton = view.findViewById(R.id.banner_close);
        bannerLayout = view.findViewById(R.id.marquee_banner_layout);
        rootLayout = view.findViewById(R.id.marquee_root_layout);

        marqueeView.setOnClickListener(this);
        showButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void setVisibility(int visibility) {
        if (rootLayout != null) {
            rootLayout.setVisibility(visibility);
        }
    }

    /**
     * forbidden forces time to 0, which switches off auto-hide, and on the first call it also
     * makes the banner views unclickable. For example, a first display(5000, text, false) shows
     * the text and hides it after 5 s. A later display(0, text2, false) swaps the text and only
     * cancels the existing timer.
     */
    public void display(int time, String content, boolean forbidden) {
        if (forbidden) {
            time = 0;
        }

        if (!initialized) {
            initialized = true;
            setupContent(time, content, forbidden);
            startMarquee();
            show();
        } else {
            updateText(time, content);
        }
        LOGGER.d("LiveSurfaceFragment-jdoe:time=" + time + ",content=" + content + ",mIsInit = " + initialized);
    }

    /**
     * autoHideDuration is assigned before the null check, so show() uses the new delay even when
     * the views are missing. The see button starts GONE and appears only once the banner hides.
     */
    private void setupContent(int time, String content, boolean forbidden) {
        autoHideDuration = time;

        if (marqueeView == null || showButton == null || closeButton == null) {
            return;
        }
        rootLayout.setVisibility(View.VISIBLE);
        marqueeView.setText(content);
        marqueeView.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        showButton.setVisibility(View.GONE);


        // Clickability is removed here and never restored in this class, so a forbidden first
        // display leaves the banner unresponsive to clicks from then on.
        if (forbidden) {
            marqueeView.setClickable(false);
            showButton.setClickable(false);
            closeButton.setClickable(false);
        }
    }

    public void startMarquee() {
        if (marqueeView != null) {
            marqueeView.start();
        }
    }

    /**
     * Empty content makes the root INVISIBLE, which keeps its layout space, and leaves the old
     * text in place. With content, running animations are stopped before the text changes, and the
     * see button becomes INVISIBLE rather than GONE.
     */
    private void updateText(int time, String content) {
        if (rootLayout != null) {
            rootLayout.setVisibility(TextUtils.isEmpty(content) ? View.INVISIBLE : View.VISIBLE);
        }
        if (!TextUtils.isEmpty(content) && marqueeView != null && showButton != null && closeButton != null) {
            marqueeView.clearAnimation();
            marqueeView.cancelAnimators();
            marqueeView.setText(content);
            marqueeView.setVisibility(View.VISIBLE);
            showButton.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }

        autoHideDuration = time;

        // The timer restarts only if one was armed before. A first display with time 0 never
        // creates one, so a later positive time does not start auto-hide.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();

            if (time > 0) {
                show();
            }
        }
    }

    /**
     * Any pending countdown is cancelled first, so only one runs at a time. Its ticks do nothing;
     * only onFinish acts.
     */
    public void show() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        if (autoHideDuration == 0) {
            return;
        }

        mCountDownTimer = new CountDownTimer(autoHideDuration, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // onFinish can fire after the Activity is gone. No animation can be loaded without
                // it, so the callback stops here.
                if (activityRef.get() == null) {
                    return;
                }
                showAnimation = AnimationUtils.loadAnimation(activityRef.get().getBaseContext(),
                        R.anim.disappear);
                showAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (marqueeView != null) {
                            marqueeView.setVisibility(View.GONE);
                            marqueeView.clearAnimation();
                        }

                        if (closeButton != null) {
                            closeButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // The see button appears as soon as the fade starts. The text and close button are
                // hidden only when the animation ends.
                bannerLayout.startAnimation(showAnimation);
                if (showButton != null) {
                    showButton.setVisibility(View.VISIBLE);
                }
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);

        int viewId = v.getId();
        // Clicking the scrolling text or the close button collapses the banner. Scrolling stops,
        // the see button shows at once, and the text and close button are hidden when the
        // disappear animation ends.
        if (viewId == R.id.marquee_left_banner || viewId == R.id.banner_close) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (showButton != null && marqueeView != null && closeButton != null) {
                showButton.setVisibility(View.VISIBLE);
                marqueeView.cancel();
                hideAnimation = AnimationUtils.loadAnimation(activityRef.get()
                        .getBaseContext(), R.anim.disappear);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        marqueeView.setVisibility(View.GONE);
                        closeButton.setVisibility(View.INVISIBLE);
                        bannerLayout.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                bannerLayout.startAnimation(hideAnimation);
            }

        } else if (viewId == R.id.banner_see) {
            if (showButton != null && marqueeView != null && closeButton != null) {
                showButton.setVisibility(View.GONE);

                dismissAnimation = AnimationUtils.loadAnimation(activityRef.get().getBaseContext(),
                        R.anim.show);
                dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        marqueeView.cancel();
                        bannerLayout.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The text and close button are made visible before the show animation starts, so
                // the animation brings them in.
                marqueeView.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                bannerLayout.startAnimation(dismissAnimation);
            }
        }
    }

    /**
     * Stops everything that could call back into the views after teardown. Nulling the timer also
     * keeps a later updateText from restarting it.
     */
    public void onDestroy() {
        if (marqueeView != null) {
            marqueeView.cancel();
        }

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        if (showAnimation != null) {
            showAnimation.cancel();
            showAnimation = null;
        }

        if (hideAnimation != null) {
            hideAnimation.cancel();
            hideAnimation = null;
        }

        if (dismissAnimation != null) {
            dismissAnimation.cancel();
            dismissAnimation = null;
        }
    }

}
