/*
 * Declares one camera operation: passing the visible area's width and height.
 */
package com.dortefen.utils.camera;

public interface ICameraManager {


    /**
     * 设置可视区域宽高
     */
    void setSize(int viewWidth, int viewHeight);
}
