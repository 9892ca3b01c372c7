package com.dortefen.sift.base;

/**
 * A part of the filter popup that can take the back key.
 */
public abstract class ControllerBase {

    /** @return true when back was handled here */
    public abstract boolean onBack();
}
