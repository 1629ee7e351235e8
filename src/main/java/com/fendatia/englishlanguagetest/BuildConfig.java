package com.fendatia.englishlanguagetest;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
