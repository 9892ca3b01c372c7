/*
 * A per-instance gate that rejects any call coming less than 400 ms after the last accepted one,
 * by wall-clock time.
 */
package com.dortefen.town.supportor.util2;

public class TimeGate {
    private static final int MIN_INTERVAL = 400; //最小限制间隔，小于这个时间间隔则屏蔽
    private long lastTime = 0;

    /**
     * 设置限定时间间隔小于MIN_INTERVAL时 点击无效
     *
     * @return 判断是否是快速点击
     */
    public boolean isRapidCall() {
        long curTime = System.currentTimeMillis();
        // Rejected calls leave lastTime unchanged: accepted at 1000, rejected at 1300, accepted at
        // 1450.
        if (curTime - lastTime < MIN_INTERVAL) {
            return true;
        }
        lastTime = curTime;
        return false;
    }
}
