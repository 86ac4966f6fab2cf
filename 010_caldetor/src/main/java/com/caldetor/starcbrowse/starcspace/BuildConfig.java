package com.caldetor.starcbrowse.starcspace;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
