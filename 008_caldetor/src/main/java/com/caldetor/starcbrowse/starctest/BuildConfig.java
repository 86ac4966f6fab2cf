package com.caldetor.starcbrowse.starctest;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
