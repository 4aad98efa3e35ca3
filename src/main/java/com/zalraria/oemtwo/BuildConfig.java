package com.zalraria.oemtwo;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
