package com.caldetor.imageplug;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
