package com.pelmerel.theatre;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
