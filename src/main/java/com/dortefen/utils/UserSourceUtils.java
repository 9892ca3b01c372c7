package com.dortefen.utils;

import com.dortefen.commons.AppCommonInfo;

public class UserSourceUtils {
    /** Where the user came from: the install channel. */
    public static String getUserSource() {
        return AppCommonInfo.sChannelId;
    }
}
