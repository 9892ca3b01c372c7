/*
 * A FrameLayout overlay that centres one message text and stays hidden until a state other than
 * Normal is set. Every state method goes through show, which sets the state, the text (empty for
 * null) and the visibility together. Clicks anywhere on the overlay reach the listener with the
 * current state, and the listener decides what each state means.
 */
package com.dortefen.loginsdk.views.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Loading overlay of the login pages: hidden (Normal), a message while a request runs (Loading),
 * a result text (Success / Error). A click in the Error state goes to the button listener.
 */
public class RequestLoadingView extends FrameLayout {
    public enum State {
        Normal, Loading, Success, Error
    }

    public interface OnButClickListener {
        void onClick(State state);
    }

    private State state = State.Normal;
    private final TextView messageView;
    private OnButClickListener butClickListener;

    public RequestLoadingView(Context context) {
        this(context, null);
    }

    public RequestLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setBackgroundColor(0xCC333333);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(32, 24, 32, 24);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // While hidden the overlay gets no clicks, so the listener only hears about Loading,
        // Success or Error.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (butClickListener != null) {
                    butClickListener.onClick(state);
                }
            }
        });
        // Starts hidden, matching the initial Normal state.
        setVisibility(GONE);
    }

    public void setOnButClickListener(OnButClickListener listener) {
        this.butClickListener = listener;
    }

    public State getState() {
        return state;
    }

    private void show(State newState, String message) {
        state = newState;
        messageView.setText(message == null ? "" : message);
        setVisibility(newState == State.Normal ? GONE : VISIBLE);
    }

    public void stateToLoading() {
        stateToLoading("加载中...");
    }

    public void stateToLoading(String message) {
        show(State.Loading, message);
    }

    public void stateToSuccess(String message) {
        show(State.Success, message);
    }

    public void stateToError(String message) {
        show(State.Error, message);
    }

    public void stateToNormal() {
        // Hides the overlay and clears its text.
        show(State.Normal, null);
    }
}
