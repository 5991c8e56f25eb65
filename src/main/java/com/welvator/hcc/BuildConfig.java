package com.welvator.hcc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
