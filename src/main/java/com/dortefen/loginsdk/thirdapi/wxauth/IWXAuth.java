package com.dortefen.loginsdk.thirdapi.wxauth;

import androidx.annotation.NonNull;

/**
 * WeChat sign-in, handed in by the host (WXAuthImpl).
 */
public interface IWXAuth {
    /** code 0 ok, 1 cancelled, 2 failed; authCode is WeChat's one-time code. */
    interface Callback {
        void onResult(int code, String authCode, String state);
    }

    void auth(String state, @NonNull Callback callback);

    boolean checkInsert();

    String getOpenId();

    boolean openWXApp();
}
