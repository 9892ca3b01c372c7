/*
 * Builds a log tag pointing at the source line that made a logging call, but only while the GATE
 * switch from WLogSwitcherManager exists and is on. tag() captures the current thread's stack,
 * getStackOffset finds the first frame after the WLog or LOGGER frames, and that frame's file and
 * line become the tag.
 */
package com.dortefen.commons.wlog.tag;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.wlog.WLog;
import com.dortefen.commons.wlog.switcher.WLogSwitcherKey;
import com.dortefen.commons.wlog.switcher.WLogSwitcherManager;
import com.dortefen.commons.wlog.switcher.atom.WLogSwitcher;

public class StackTagProvider extends ITagProvider {
    private static final String DEFAULT_TAG = "wuba";

    private static final int MAX_STACK_OFFSET = 7;

    @Override
    public String tag() {
        final WLogSwitcher gate = WLogSwitcherManager.getInstance().getSwitcher(WLogSwitcherKey.GATE);
        // A missing or off gate yields an empty tag; a gate that is on but finds no caller frame
        // yields DEFAULT_TAG.
        if (gate != null && gate.state()) {
            final StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
            int stackOffset = getStackOffset(stackTraces);
            if (stackOffset != -1 && stackOffset < stackTraces.length) {
                final StackTraceElement caller = stackTraces[stackOffset];
                String callerClassName = caller.toString();
                // 截取调用处的文件名和行号，
                // 这样每打印一条日志就能在控制台看到是哪个类的哪一行打印了
                return callerClassName.substring(callerClassName.lastIndexOf('('), callerClassName.length());
            }
            return DEFAULT_TAG;
        } else {
            return "";
        }
    }

    /**
     * 获取执行堆偏移offset
     * 循环从执行堆中获取最接近执行代码的那个一个堆栈元素的index
     *
     * @param traces
     * @return
     */
    private int getStackOffset(StackTraceElement[] traces) {
        // Only pairs up to index MAX_STACK_OFFSET - 1 are checked; for example, WLog at index 3
        // followed by LOGGER at 4 returns 5, while WLog at 3 followed by another class returns 4.
        for (int i = 0; i < MAX_STACK_OFFSET - 1; i++) {
            final StackTraceElement t1 = traces[i];
            final StackTraceElement t2 = traces[i + 1];

            final String t1ClassName = t1.getClassName();
            final String t2ClassName = t2.getClassName();
            if (t1ClassName.equals(WLog.class.getName())
                    && t2ClassName.equals(LOGGER.class.getName())) {
                // 跳过LOGGER，返回其后一个元素的index
                return i + 2;
            }

            if (t1ClassName.equals(WLog.class.getName())) {
                if (!t2ClassName.equals(WLog.class.getName())
                        && !t2ClassName.equals(LOGGER.class.getName())) {
                    return i + 1;
                }
            }
        }
        return -1;
    }
}
