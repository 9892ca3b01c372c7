/*
 * Holds one of three int states, set by show, hide and end and read by getState; before any of
 * these calls it reads 0, which matches none of the constants.
 */
package com.dortefen.live.model.state;

public class ViewStateHolder {
    public static final int STATE_SHOW = 1;
    public static final int STATE_HIDE = 2;
    public static final int STATE_END = 3;

    private int state;

    public void show() {
        this.state = STATE_SHOW;
    }

    public void hide() {
        this.state = STATE_HIDE;
    }

    public void end() {
        this.state = STATE_END;
    }

    public int getState() {
        return state;
    }
}
