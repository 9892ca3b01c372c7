/*
 * Controls a scrolling announcement banner inside a given layout. The first showAnnouncement call
 * fills and shows the banner, starts the marquee and begins a countdown. Later calls only swap the
 * text and restart an existing countdown. When the countdown finishes, the content area plays the
 * hide animation and the "more" text appears; tapping the message or close text collapses it the
 * same way, and tapping "more" animates the message back in. A time of 0, which isPerpetual
 * forces, starts no countdown, so the banner stays until tapped, and a perpetual first call also
 * disables the taps.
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
import com.dortefen.live.R;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;

public class AnnouncementView implements View.OnClickListener {

    private MarqueeTextView marqueeText;
    private TextView moreText;
    private TextView closeText;
    private RelativeLayout contentLayout;
    private RelativeLayout rootLayout;

    /**
     * This field is static, so every AnnouncementView shares one duration, and each
     * showAnnouncement call overwrites it.
     */
    private static int displayDuration = 30 * 1000;
    /**
     * The tick callback does nothing, so only the end of the countdown matters.
     */
    private static int tickInterval = 1000;
    private CountDownTimer mCountDownTimer;
    private boolean initialized;
    private WeakReference<Activity> activityRef;

    private Animation hideAnimation;
    private Animation showAnimation;
    private Animation expandAnimation;

    public AnnouncementView(Activity activity, View view) {
        activityRef = new WeakReference<>(activity);

        // With a null activity every view field stays null, and the null checks in the other
        // methods then skip their view work.
        if (activityRef.get() == null) {
            return;
        }

        marqueeText = (MarqueeTextView) view.findViewById(R.id.announcement_msg);
        moreText = (TextView) view.findViewById(R.id.announcement_more);
        closeText = (TextView) view.findViewById(R.id.announcement_close);
        contentLayout = (RelativeLayout) view.findViewById(R.id.animation_layout);
        rootLayout = (RelativeLayout) view.findViewById(R.id.announcement_panel);

        marqueeText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        closeText.setOnClickListener(this);
    }

    public void setVisibility(int visibility) {
        if (rootLayout != null) {
            rootLayout.setVisibility(visibility);
        }
    }

    public void showAnnouncement(int time, String content, boolean isPerpetual) {
        // A time of 0 makes show() return before creating a countdown, so the banner never hides
        // by itself.
        if (isPerpetual) {
            time = 0;
        }

        // Only the first call does full setup. Every later call, perpetual or not, goes through
        // updateAnnouncement, which leaves clickability unchanged.
        if (!initialized) {
            initialized = true;
            initAnnouncement(time, content, isPerpetual);
            startMarquee();
            show();
        } else {
            updateAnnouncement(time, content);
        }

        LOGGER.d("LiveSurfaceFragment-jsmith:time=" + time + ",content=" + content + ",mIsInit = " + initialized);
    }

    private void initAnnouncement(int time, String content, boolean isPerpetual) {
        displayDuration = time;
        if (marqueeText != null && moreText != null && closeText != null) {
            rootLayout.setVisibility(View.VISIBLE);
            marqueeText.setText(content);
            marqueeText.setVisibility(View.VISIBLE);
            closeText.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.GONE);

            // This runs after setOnClickListener, which turns clicking on, so these calls win. A
            // perpetual banner then cannot be collapsed by tapping.
            if (isPerpetual) {
                marqueeText.setClickable(false);
                moreText.setClickable(false);
                closeText.setClickable(false);
            }
        }
    }

    public void startMarquee() {
        if (marqueeText != null) {
            marqueeText.start();
        }
    }

    private void updateAnnouncement(int time, String content) {
        if (rootLayout != null) {
            // Empty content hides the panel but keeps its layout space, and the previous text is
            // left in place.
            rootLayout.setVisibility(TextUtils.isEmpty(content) ? View.INVISIBLE : View.VISIBLE);
        }

        if (!TextUtils.isEmpty(content) && marqueeText != null && moreText != null && closeText != null) {
            marqueeText.clearAnimation();
            marqueeText.cancelAnimators();
            marqueeText.setText(content);
            marqueeText.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.INVISIBLE);
            closeText.setVisibility(View.VISIBLE);
        }

        displayDuration = time;
        // A timer exists only if an earlier show() created one. With time 0 the old countdown is
        // cancelled and none replaces it.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            if (time > 0) {
                show();
            }
        }
    }

    public void show() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // The earlier cancel still runs, so a zero duration stops any previous countdown.
        if (displayDuration == 0)
            return;
        mCountDownTimer = new CountDownTimer(displayDuration, tickInterval) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (activityRef.get() == null) {
                    return;
                }
                // The hide animation hides the message and close text when it ends. The "more"
                // text is shown right away at the end of onFinish, without waiting for the
                // animation.
                hideAnimation = AnimationUtils.loadAnimation(activityRef.get().getBaseContext(), R.anim.announcement_hide);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (marqueeText != null) {
                            marqueeText.setVisibility(View.GONE);
                            marqueeText.clearAnimation();
                        }

                        if (closeText != null) {
                            closeText.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                contentLayout.startAnimation(hideAnimation);

                if (moreText != null) {
                    moreText.setVisibility(View.VISIBLE);
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);

        switch (v.getId()) {
            // Message and close taps share this collapse path. The countdown is not cancelled
            // here, so if it is still running, its onFinish later replays the hide animation.
            case R.id.announcement_msg:
            case R.id.announcement_close:
                if (activityRef == null || activityRef.get() == null) {
                    return;
                }

                if (moreText == null || marqueeText == null || closeText == null) {
                    return;
                }

                moreText.setVisibility(View.VISIBLE);
                marqueeText.cancel();

                // Loads R.anim.announcement_hide, the same resource onFinish uses, so both
                // collapse paths look alike.
                showAnimation = AnimationUtils.loadAnimation(activityRef.get().getBaseContext(), R.anim.announcement_hide);
                showAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        marqueeText.setVisibility(View.GONE);
                        closeText.setVisibility(View.INVISIBLE);
                        contentLayout.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                contentLayout.startAnimation(showAnimation);
                break;
            // Reverses the collapse. The message and close text are made visible before the show
            // animation starts, so they animate in with the content area.
            case R.id.announcement_more:
                if (moreText == null || marqueeText == null || closeText == null) {
                    return;
                }

                moreText.setVisibility(View.GONE);
                expandAnimation = AnimationUtils.loadAnimation(activityRef.get().getBaseContext(), R.anim.announcement_show);
                expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        marqueeText.cancel();
                        contentLayout.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                marqueeText.setVisibility(View.VISIBLE);
                closeText.setVisibility(View.VISIBLE);
                contentLayout.startAnimation(expandAnimation);
                break;
        }
    }

    /**
     * Cancelling the countdown stops a pending onFinish from starting the hide animation after
     * teardown. initialized is not reset.
     */
    public void onDestroy() {
        if (marqueeText != null) {
            marqueeText.cancel();
        }

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        if (hideAnimation != null) {
            hideAnimation.cancel();
            hideAnimation = null;
        }

        if (showAnimation != null) {
            showAnimation.cancel();
            showAnimation = null;
        }

        if (expandAnimation != null) {
            expandAnimation.cancel();
            expandAnimation = null;
        }
    }
}
