/*
 * Watches an activity's decor view through a global layout listener and estimates the soft
 * keyboard from the visible window frame. It tells the two optional listeners only when the shown
 * or hidden state flips. The listener is added in the constructor and must be removed with
 * destroy.
 */
package com.dortefen.loginsdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard of a login page: tells the page when it goes up or down (and its
 * height), so the page can move its agreement line and logo.
 */
public class FollowKeyboardProtocolController {
    public static final int KEYBOARD_UP = 1;
    public static final int KEYBOARD_DOWN = 0;

    public enum KeyboardStatus {
        SHOW, HIDE
    }

    public interface keyboardListener {
        void onAction(int actionId);
    }

    public interface KeyboardStatusListener {
        void onKeyboardStatusChanged(KeyboardStatus status, int keyboardHeight);
    }

    private final Activity activity;
    private Bundle bundle;
    private int tipsType;
    private keyboardListener actionListener;
    private KeyboardStatusListener statusListener;
    /**
     * Starts as HIDE, so a first check with the keyboard down notifies nobody.
     */
    private KeyboardStatus status = KeyboardStatus.HIDE;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            check();
        }
    };

    public FollowKeyboardProtocolController(Activity activity, Bundle bundle, int tipsType) {
        this.activity = activity;
        this.bundle = bundle;
        this.tipsType = tipsType;
        View root = root();
        if (root != null) {
            root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private View root() {
        return activity == null || activity.getWindow() == null ? null : activity.getWindow().getDecorView();
    }

    private void check() {
        View root = root();
        if (root == null) {
            return;
        }
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // Keyboard height is the root height minus the visible frame's bottom. Example: root 2000
        // and bottom 1200 give 800, above 2000 / 5 = 400, so SHOW. Bottom 1900 gives 100, so HIDE,
        // and a small gap at the bottom does not count as a keyboard.
        int height = root.getRootView().getHeight() - visible.bottom;
        KeyboardStatus now = height > root.getRootView().getHeight() / 5 ? KeyboardStatus.SHOW : KeyboardStatus.HIDE;
        // Only a change of state reaches the listeners; the status listener gets 0 as the height
        // on HIDE.
        if (now != status) {
            status = now;
            if (actionListener != null) {
                actionListener.onAction(now == KeyboardStatus.SHOW ? KEYBOARD_UP : KEYBOARD_DOWN);
            }
            if (statusListener != null) {
                statusListener.onKeyboardStatusChanged(now, now == KeyboardStatus.SHOW ? height : 0);
            }
        }
    }

    public void setKeyBoardActionListener(keyboardListener listener) {
        this.actionListener = listener;
    }

    public void setKeyboardStatusListener(KeyboardStatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * Runs the same check at once, without waiting for a layout pass.
     */
    public void refreshOnResume() {
        check();
    }

    public void refreshProtocol(Bundle bundle, int tipsType) {
        this.bundle = bundle;
        this.tipsType = tipsType;
    }

    /**
     * Removes the listener from the same activity's decor view and drops both listeners, so no
     * callback runs afterwards.
     */
    public void destroy() {
        View root = root();
        if (root != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        actionListener = null;
        statusListener = null;
    }
}
