package com.dortefen.xxzl.ianus.fastlogin;

import android.os.Bundle;

/**
 * Result of a carrier one-tap step: code 0 is success, payload the JSON answer.
 */
public interface IanusV2CallBack {
    void onResult(int code, String msg, Object payload, Bundle bundle);
}
