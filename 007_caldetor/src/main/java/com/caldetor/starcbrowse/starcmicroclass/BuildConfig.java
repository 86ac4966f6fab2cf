package com.caldetor.starcbrowse.starcmicroclass;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
