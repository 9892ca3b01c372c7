/*
 * Groups permission-name strings in a nested holder class so callers can use a named constant
 * instead of a literal. The classes hold only static final String values and have no behavior.
 */
package com.dortefen.star.client;

public final class Permissions {

    public static final class PermissionNames {

        public static final String processPushMsg = "com.dortefen.star.client.permission.PROCESS_PUSH_MSG";
        public static final String accessLoginState = "com.dortefen.star.client.permission.ACCESS_LOGIN_STATE";
        public static final String pushWriteProvider = "com.dortefen.star.client.permission.PUSH_WRITE_PROVIDER";
        public static final String pushProvider = "com.dortefen.star.client.permission.PUSH_PROVIDER";
        public static final String mipushReceive = "com.dortefen.star.client.permission.MIPUSH_RECEIVE";
        public static final String getuiService = "getui.permission.GetuiService.com.wuba.star.client";
    }
}
