/*
 * Records the latest of three states, set by show, hide and end. A new event returns 0 from
 * getState, which matches none of the constants, until one of these is called.
 */
package com.dortefen.live.model.event;

/**
 * 事件
 */
public class LiveEvent {

    public static final int STATE_SHOW = 1;

    public static final int STATE_HIDE = 2;

    public static final int STATE_END = 3;

    private int mState;

    public void show(){
        this.mState = STATE_SHOW;
    }

    public void hide(){
        this.mState = STATE_HIDE;
    }

    public void end(){
        this.mState = STATE_END;
    }

    public int getState() {
        return mState;
    }
}
