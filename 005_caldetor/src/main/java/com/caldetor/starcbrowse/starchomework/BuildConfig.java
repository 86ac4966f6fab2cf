package com.caldetor.starcbrowse.starchomework;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
