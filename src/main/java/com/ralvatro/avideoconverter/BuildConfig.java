package com.ralvatro.avideoconverter;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
