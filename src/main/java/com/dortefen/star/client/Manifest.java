/*
 * Holds permission name strings as compile-time String constants so code can name each permission
 * by field instead of repeating the literal. The nested permission class groups them, so
 * references read as Manifest.permission.NAME.
 */
package com.dortefen.star.client;

public final class Manifest {
  /**
   * Every member is a public static final String, so uses are inlined at compile time and can be
   * used in switch cases or annotations.
   */
  public static final class permission {
    /**
     * The permission PROCESS_PUSH_MSG
     */
    public static final String PROCESS_PUSH_MSG = "com.dortefen.star.client.permission.PROCESS_PUSH_MSG";
    /**
     * The permission MIPUSH_RECEIVE
     */
    public static final String MIPUSH_RECEIVE = "com.dortefen.star.client.permission.MIPUSH_RECEIVE";
    /**
     * The permission GETUI_SERVICE
     */
    public static final String GETUI_SERVICE = "getui.permission.GetuiService.com.wuba.star.client";
    /**
     * The permission PUSH_PROVIDER
     */
    public static final String PUSH_PROVIDER = "com.dortefen.star.client.permission.PUSH_PROVIDER";
    /**
     * The permission PUSH_WRITE_PROVIDER
     */
    public static final String PUSH_WRITE_PROVIDER = "com.dortefen.star.client.permission.PUSH_WRITE_PROVIDER";
    /**
     * The permission ACCESS_LOGIN_STATE
     */
    public static final String ACCESS_LOGIN_STATE = "com.dortefen.star.client.permission.ACCESS_LOGIN_STATE";
  }
}
