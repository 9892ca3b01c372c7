package com.dortefen.hybrid.publish.edit.cropper.cropwindow.edge;

/**
 * The four edges of the crop window, each holding its coordinate in view space (x for LEFT and
 * RIGHT, y for TOP and BOTTOM). There is one crop window at a time.
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public void offset(float distance) {
        coordinate += distance;
    }

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }
}
