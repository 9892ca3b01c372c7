package com.dortefen.android.hybrid.external;

import com.dortefen.android.hybrid.CommonWebDelegate;

public interface IBackPressHandler {
    /**
     * 拦截/处理返回的请求
     *
     * @param onKeyDown 键盘事件，onKeyDown还是onKeyUp
     * @param delegate Delegate 容器
     * @return 是否拦截
     */
    boolean handleBackPress(boolean onKeyDown, CommonWebDelegate delegate);
}
