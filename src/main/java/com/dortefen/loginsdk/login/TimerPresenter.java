/*
 * Wraps an Android CountDownTimer with a one-second interval that pushes the remaining whole
 * seconds to the action under ACTION_TICK. Only one timer runs at a time, and detaching stops it.
 */
package com.dortefen.loginsdk.login;

import android.os.CountDownTimer;

import com.dortefen.loginsdk.mvp.UIAction;

/**
 * Resend countdown: ticks the remaining seconds to the page every second, 0 at the end.
 */
public class TimerPresenter extends LoginRxBasePresenter {
    private static final int ACTION_TICK = 1;
    private CountDownTimer timer;

    public void addTimerCountDownAction(UIAction<Integer> action) {
        addActionWith(ACTION_TICK, action);
    }

    public void startCounting(long millis) {
        // Any running timer is cancelled first, so a second start restarts the count instead of
        // running two timers.
        stopCounting();
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so a tick with 4,300 ms left shows 5 where integer division would
                // show 4.
                callActionWith(ACTION_TICK, (int) Math.ceil(millisUntilFinished / 1000.0));
            }

            @Override
            public void onFinish() {
                callActionWith(ACTION_TICK, 0);
            }
        };
        timer.start();
    }

    public void stopCounting() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void detach() {
        // Stopped before the page is dropped, so no timer keeps running once the page is gone.
        stopCounting();
        super.detach();
    }
}
