package com.dortefen.commons.animation.rotate;

/** Told when a turn reaches its edge-on point, where the content is swapped. */
public interface RotateListener {
    void rotate();
}
