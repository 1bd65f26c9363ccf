package com.renribex.reliableiptvpro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
