package com.dortefen.commons.network.iheader;

import android.content.Context;

import java.util.Map;

/** The app's base request parameters. */
public interface IOriginalHeaders {
    Map<String, String> generateParamMap(Context context);
}
