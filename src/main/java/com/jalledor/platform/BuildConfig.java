package com.jalledor.platform;

/**
 * 自动生成的构建配置常量。
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.jalledor.platform";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 181605;
  public static final String VERSION_NAME = "1.0";
}
