package com.evvodex.LZ;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.evvodex.qyzkxhf";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 108282;
  public static final String VERSION_NAME = "1.108282.0";
  // Fields from default config.
  public static final String appid = "9001";
  public static final String channel_type = "QY_YR_ZK_AD_XHF";
}
