/*
 * Decides for each captured video frame whether to drop it, by comparing how fast frames leave a
 * queue with how fast they arrive. shouldDropFrame() counts each captured frame, and
 * onFrameDequeued() counts each dequeued frame and records the queue size it is given. Every two
 * seconds, the window's rates are compared and a drop level from 0 to 5 is chosen. That level then
 * drops frames by their running input count, and init() resets everything for a new recording.
 */
package com.zenvelor.recorder.video;

import com.zenvelor.core.util.LogUtils;

/**
 * 降帧策略
 */

public class RecorderStrategy {
    /**
     * 丢帧因子
     */
    private int dropLevel = 0;
    /**
     * 上个统计时间段结束时队列中的帧数
     */
    private int lastDequeued = 0;
    /**
     * 当前队列中的帧数
     */
    private int dequeuedTotal = 0;
    /**
     * 捕获帧总帧数，从开始记录至今
     */
    private int inputTotal = 0;
    /**
     * 统计时间段内捕获总帧数
     */
    private int inputInWindow = 0;
    /**
     * 统计时间段内出队帧数
     */
    private int dequeuedInWindow = 0;
    /**
     * 捕获帧率
     */
    private float inputRate;
    /**
     * 出队帧率
     */
    private float dequeueRate;
    /**
     * 统计窗口开始时间
     */
    private long windowStart = 0;

    /**
     * 初始化成员变量
     */
    protected void init() {
        lastDequeued = 0;
        dequeuedTotal = 0;
        inputTotal = 0;
        inputInWindow = 0;
        dequeuedInWindow = 0;
        inputRate = 0;
        dequeueRate = 0;
        windowStart = 0;
        dropLevel = 0;
    }

    /**
     * 是否需要丢弃此帧
     */
    protected boolean shouldDropFrame() {
        boolean drop = false;
        inputTotal++;
        inputInWindow++;

        // The first frame only opens the window; levels are updated from the second frame on.
        if (windowStart == 0) {
            windowStart = System.currentTimeMillis();
        } else {
            updateDropLevel();
        }
        if (dropLevel != 0) {
            drop = decideDrop();
        }
        return drop;
    }

    /**
     * 更新丢帧因子
     */
    private void updateDropLevel() {
        long cur = System.currentTimeMillis();
        long elapsed = cur - windowStart;
        if (elapsed >= 2000) {
            LogUtils.d("RecorderStrategy","update drop video frame strtegy");
            // A queue of 10 frames or fewer counts as keeping up, so dropping is switched off.
            if (dequeuedTotal <= 10) {
                // 丢帧码率正常
                resetWindow();
                dropLevel = 0;
                return;
            }
            // Integer division truncates before the float store: 61 frames over 2034 ms gives
            // 61000 / 2034 = 29.
            inputRate = inputInWindow * 1000 / elapsed;
            // 出队帧数加上队列的缩减量
            dequeueRate = (dequeuedInWindow + lastDequeued - dequeuedTotal) * 1000 / elapsed;
            LogUtils.d("RecorderStrategy","Video Frame Input Speed Speed: "+inputRate+",Video Frame DeQueue Speed: "+dequeueRate);
            if (inputRate != 0 && inputRate > dequeueRate) {
                float rate = dequeueRate / inputRate;
                // Picks the highest level whose kept share of inputRate still reaches 10 fps; with
                // inputRate 30 and rate 0.55, 30 * 0.5 = 15, so the level is 4. If no threshold is
                // met, or rate is 0.2 or less, the previous level stays.
                if (rate > 0.8) {
                    dropLevel = 0;
                } else if (rate > 0.7) {
                    if (inputRate * 0.75 >= 10.0) dropLevel = 2;
                    else if (inputRate * 0.8 >= 10.0) dropLevel = 1;
                } else if (rate > 0.6) {
                    if (inputRate * 0.667 >= 10.0) dropLevel = 3;
                    else if (inputRate * 0.75 >= 10.0) dropLevel = 2;
                    else if (inputRate * 0.8 >= 10.0) dropLevel = 1;
                } else if (rate > 0.5) {
                    if (inputRate * 0.5 >= 10.0) dropLevel = 4;
                    else if (inputRate * 0.667 >= 10.0) dropLevel = 3;
                    else if (inputRate * 0.75 >= 10.0) dropLevel = 2;
                    else if (inputRate * 0.8 >= 10.0) dropLevel = 1;
                } else if (rate > 0.2) {
                    // 设备相当卡顿
                    if (inputRate * 0.4 >= 10.0) dropLevel = 5;
                    else if (inputRate * 0.5 >= 10.0) dropLevel = 4;
                    else if (inputRate * 0.667 >= 10.0) dropLevel = 3;
                    else if (inputRate * 0.75 >= 10.0) dropLevel = 2;
                    else if (inputRate * 0.8 >= 10.0) dropLevel = 1;
                }
                LogUtils.e("RecorderStrategy", "rate: " + rate);
                resetWindow();
            } else {
                // Input no faster than output, so dropping stops.
                resetWindow();
                dropLevel = 0;
            }
        }
    }

    /**
     * 重设统计时间窗口
     */
    private void resetWindow() {
        windowStart = System.currentTimeMillis();
        dequeuedInWindow = 0;
        inputInWindow = 0;
        // The queue size at this reset becomes the baseline for the next window's shrink.
        lastDequeued = dequeuedTotal;
    }

    /**
     * 是否应该丢帧
     */
    private boolean decideDrop() {
        if (dropLevel == 0) {
            return false;
        }
        boolean drop = false;
        // Levels 1 to 4 drop every 5th, 4th, 3rd and 2nd frame by running count, and level 5 keeps
        // only every 3rd; at level 2, frames 4, 8 and 12 are dropped.
        if (dropLevel == 1 && inputTotal % 5 == 0) {
            drop = true;
        } else if (dropLevel == 2 && inputTotal % 4 == 0) {
            drop = true;
        } else if (dropLevel == 3 && inputTotal % 3 == 0) {
            drop = true;
        } else if (dropLevel == 4 && inputTotal % 2 == 0) {
            drop = true;
        } else if (dropLevel == 5 && inputTotal % 3 != 0) {
            drop = true;
        }
        LogUtils.d("RecorderStrategy","drop video frame strtegy : "+dropLevel);
        LogUtils.d("RecorderStrategy","is drop this video frame : "+drop);
        return drop;
    }

    /**
     * The size passed in replaces dequeuedTotal, so the field holds the latest reported queue
     * size.
     */
    protected void onFrameDequeued(int frameQueueSize) {
        dequeuedInWindow++;
        dequeuedTotal = frameQueueSize;
    }

}
