package com.dortefen.umeng;

import android.content.Context;

import com.dortefen.commons.third.IThirdCommon;

/** The Umeng statistics library as registered under "umeng": its lifecycle hooks. */
public interface IThirdCommonUMeng extends IThirdCommon {
    void initUmeng(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void destroy(Context context);
}
