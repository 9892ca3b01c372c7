package com.dortefen.commons.animation.rotate;

/** Callbacks of a two-sided flip: ready to swap, then swapped, forwards or backwards. */
public interface RotateInterface {
    void rotateReadyPositive();

    void rotateReadyOpposite();

    void rotatePositive();

    void rotateOpposite();
}
