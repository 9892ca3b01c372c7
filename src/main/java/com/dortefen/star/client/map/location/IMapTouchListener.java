package com.dortefen.star.client.map.location;

/**
 * Description 地图触摸操作回调
 */
public interface IMapTouchListener {
    /**
     * 开始触摸地图进行相关操作
     */
    public void onTouch();

    /**
     * 手指离开地图屏幕
     */
    public void onLeaveTouch();
}
