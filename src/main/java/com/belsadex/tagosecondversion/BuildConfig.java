package com.belsadex.tagosecondversion;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
