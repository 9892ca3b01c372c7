package com.dortefen.commons.network.iheader;

import android.content.Context;

/** Whether a URL belongs to the app's own servers (and so gets its headers and cookies). */
public interface IAuthorityCheck {
    boolean isWubaAuthority(Context context, String url);
}
