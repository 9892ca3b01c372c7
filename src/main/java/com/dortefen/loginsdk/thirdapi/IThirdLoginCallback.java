package com.dortefen.loginsdk.thirdapi;

/**
 * End of a social login or bind started through ThirdManager.
 */
public interface IThirdLoginCallback {
    void onFinish(boolean isSuccess, String msg);
}
