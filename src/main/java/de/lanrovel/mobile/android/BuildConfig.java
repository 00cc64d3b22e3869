package de.lanrovel.mobile.android;

public final class BuildConfig {

    public final static boolean DEBUG = false;
}
