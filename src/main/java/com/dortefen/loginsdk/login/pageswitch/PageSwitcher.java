/*
 * Runs a two-half Y-axis flip on the container. The first half turns from startDegree to
 * endDegree, the listener then swaps the page, and the second half turns from -endDegree back to
 * startDegree. The running flag blocks a new switch until the second half ends, and the listener
 * hears start, then the swap, then finish. onDestroy cancels the container's animation and drops
 * the listener.
 */
package com.dortefen.loginsdk.login.pageswitch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Turns the page container like a card: it rotates from the start angle to the end angle, the
 * page is swapped at the edge (direction 0 to register, -1 to login), then it turns back.
 */
public class PageSwitcher {
    private static final long HALF_MILLIS = 200;
    private final ViewGroup container;
    private PageSwitchListener listener;
    private boolean running;

    public PageSwitcher(ViewGroup container, Context context) {
        this.container = container;
        if (container != null && context != null) {
            // Moves the camera back by 8000 density-scaled pixels to soften the perspective of the
            // rotation; this is skipped when either argument is null.
            container.setCameraDistance(8000 * context.getResources().getDisplayMetrics().density);
        }
    }

    public void setPageSwitchListener(PageSwitchListener listener) {
        this.listener = listener;
    }

    public void startSwitch(final int direction, final float startDegree, final float endDegree) {
        // A null container makes every call do nothing, and a call made during a switch is
        // dropped, not queued.
        if (container == null || running) {
            return;
        }
        running = true;
        if (listener != null) {
            listener.onSwitchStarted();
        }
        container.setRotationY(startDegree);
        container.animate().rotationY(endDegree).setDuration(HALF_MILLIS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    // Any direction other than 0 goes to login, not only -1.
                    if (direction == 0) {
                        listener.onSwitchToRegister();
                    } else {
                        listener.onSwitchToLogin();
                    }
                }
                // Jumping to the mirrored angle makes the new page carry on the turn. With start 0
                // and end 90, the view goes 0 to 90, jumps to -90, then turns back to 0.
                container.setRotationY(-endDegree);
                container.animate().rotationY(startDegree).setDuration(HALF_MILLIS).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        running = false;
                        if (listener != null) {
                            listener.onSwitchFinished();
                        }
                    }
                }).start();
            }
        }).start();
    }

    public void onDestroy() {
        if (container != null) {
            container.animate().cancel();
        }
        // The end callbacks check for a null listener, so once it is cleared they can no longer
        // reach the page.
        listener = null;
    }
}
